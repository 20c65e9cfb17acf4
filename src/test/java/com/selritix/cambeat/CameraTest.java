/*
 * Drives TakePhotoActivity under Robolectric. Each test gets a fresh activity, taps its buttons by
 * id and checks the camera view, the overlays and the editor intent a shot starts. click and
 * choose call Ui.idle after acting so posted work is done before the checks. choose opens the size
 * popup before picking a ratio, then the filter list.
 */
package com.selritix.cambeat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.selritix.cambeat.activity.PicEditorActivity;
import com.selritix.cambeat.activity.TakePhotoActivity;
import com.zero.magicshow.common.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * JUnit makes a new instance for each test, so these initializers give every test its own
     * activity and camera.
     */
    private final TakePhotoActivity activity = Robolectric.setupActivity(TakePhotoActivity.class);
    /**
     * The camera is found as fl_camera's first child, so the layout must keep it there.
     */
    private final MagicCameraView camera = (MagicCameraView) ((FrameLayout) activity.findViewById(R.id.fl_camera)).getChildAt(0);

    private void click(int id) {
        activity.findViewById(id).performClick();
        Ui.idle(0);
    }

    /** Picks a ratio in the size popup and a filter in the filter list. */
    private void choose(String ratio, MagicFilterType filter) {
        click(R.id.ib_size);
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ratio);
        click(R.id.ib_filter);
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // Filter rows follow MagicFilterType order, so the ordinal is the adapter position; a row
        // not yet laid out has no holder and this throws.
        filters.findViewHolderForAdapterPosition(filter.ordinal()).itemView.performClick();
        Ui.idle(100);
    }

    @Test
    public void controlsDriveTheCameraAndTheScreen() {
        click(R.id.ib_switch);
        assertTrue(camera.isFrontCamera());
        click(R.id.ib_flashing);
        assertTrue(camera.isLightOn());
        click(R.id.ib_flashing);
        assertFalse(camera.isLightOn());
        click(R.id.ib_grid);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_grid).getVisibility());
        click(R.id.ib_countdown);
        assertTrue(activity.findViewById(R.id.ib_countdown).isSelected());

        choose("1:1", MagicFilterType.GRAY);
        assertEquals(MagicFilterType.GRAY, camera.getFilter());
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        assertTrue(filters.findViewHolderForAdapterPosition(MagicFilterType.GRAY.ordinal()).itemView.isSelected());
        // At 1:1 the camera and its grid overlay are both squares whose side is fl_main2's width.
        int width = activity.findViewById(R.id.fl_main2).getWidth();
        for (int id : new int[]{R.id.fl_camera, R.id.v_grid}) {
            View view = activity.findViewById(id);
            assertEquals(width, view.getWidth());
            assertEquals(width, view.getHeight());
        }
        click(R.id.ib_filter);
        assertEquals(View.GONE, filters.getVisibility());
    }

    /** The intent that opened the editor on the picture just taken. */
    private Intent editorIntent() {
        Intent intent = Ui.started(PicEditorActivity.class);
        // TYPE 0 opens the editor with no tool selected; the shutter must be clickable again after
        // the shot.
        assertEquals(0, intent.getIntExtra("TYPE", -1));
        assertTrue(activity.findViewById(R.id.ib_take_photo).isClickable());
        return intent;
    }

    @Test
    public void squarePhotoIsTrimmedFilteredSavedAndEdited() {
        choose("1:1", MagicFilterType.GRAY);
        click(R.id.ib_take_photo);
        Bitmap photo = BitmapFactory.decodeFile(editorIntent().getStringExtra("PATH"));
        int width = camera.getWidth();
        assertEquals(width, photo.getWidth());
        // The photo keeps the camera's width but loses 20 dp at top and bottom: a 400 px square at
        // density 2 gives 400 - 2 * 40 = 320 px high.
        assertEquals(width - 2 * QMUIDisplayHelper.dp2px(activity, 20), photo.getHeight());
        int pixel = photo.getPixel(width / 2, photo.getHeight() / 2);
        // The stand-in camera's frame is bluish: only the grey filter makes red and blue meet.
        assertEquals(Color.red(pixel), Color.blue(pixel), 4);
    }

    @Test
    public void countdownShowsThreeTwoOneThenShoots() {
        // Countdown is switched on first, so the shutter tap starts the count instead of shooting.
        click(R.id.ib_countdown);
        click(R.id.ib_take_photo);
        TextView countdown = activity.findViewById(R.id.tv_countdown);
        for (String second : new String[]{"3", "2", "1"}) {
            assertEquals(second, countdown.getText().toString());
            // Nothing starts while a digit is on screen; each 1000 ms idle moves on to the next
            // digit.
            assertNull(Ui.nextStarted());
            Ui.idle(1000);
        }
        assertEquals(View.GONE, countdown.getVisibility());
        editorIntent();
    }
}
