/*
 * Tests MainActivity under Robolectric: its three tabs and pages, the take-photo and tool buttons
 * that open the camera and the picker, and the dialogs shown when the camera permission is
 * refused. Each test builds a fresh activity through open; permissions are granted with Ui.grant
 * before that, so the activity finds them already set.
 */
package com.selritix.cambeat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.selritix.cambeat.activity.ChooseSimipicActivity;
import com.selritix.cambeat.activity.MainActivity;
import com.selritix.cambeat.activity.TakePhotoActivity;
import com.selritix.cambeat.fragment.Main1Fragment;
import com.selritix.cambeat.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity open() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void opensOnThreeTabsOverTheirPages() {
        MainActivity activity = open();
        QMUITabSegment tabs = activity.findViewById(R.id.tabs);
        QMUIViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are identified by their order in the fragment manager's list.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof Main1Fragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(2) instanceof MineFragment);
        tabs.selectTab(2);
        Ui.idle(0);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void takePhotoOpensTheCameraOnceGranted() {
        // The camera and storage permissions are both granted, so the tap goes straight to
        // TakePhotoActivity.
        Ui.grant(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        open().findViewById(R.id.btnTakePhoto).performClick();
        Ui.idle(0);
        Ui.started(TakePhotoActivity.class);
    }

    @Test
    public void eachToolOpensThePickerWithItsType() {
        Ui.grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity activity = open();
        int[] buttons = {R.id.ib_graffiti, R.id.ib_stickers, R.id.ib_filter, R.id.ib_crop};
        // The picker gets the same numbers the editor reads as TYPE, but under the lower-case key
        // type.
        int[] types = {1, 2, 3, 5};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = Ui.started(ChooseSimipicActivity.class);
            assertEquals(types[i], intent.getIntExtra("type", -1));
        }
    }

    @Test
    public void refusedPermissionOffersToAskAgainOrTheSettings() {
        Ui.grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity activity = open();
        // With the rationale flag set and the camera not granted, the tap shows the retry dialog
        // instead of starting the camera.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.findViewById(R.id.btnTakePhoto).performClick();
        Ui.idle(0);
        assertNotNull(Ui.byText(Ui.dialog(), "相关权限获取失败，是否重新获取权限?"));
        assertNull(Ui.nextStarted());

        // The flag is cleared before confirming; after two confirms the next started activity is
        // expected to be the app details settings screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        Ui.click(Ui.dialog(), "确认");
        Ui.click(Ui.dialog(), "确认");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Ui.nextStarted().getAction());
    }
}
