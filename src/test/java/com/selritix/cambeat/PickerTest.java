/*
 * Robolectric tests of the picture picker screen, run against a fake media store. Every test
 * starts the screen through open(), which loads the fake store with that test's rows, registers it
 * under the MediaStore authority and starts ChooseSimipicActivity with the extra type set to 2.
 * Storage must be granted through grantStorage() before open() for the grid to fill, which the
 * last test shows by opening without the grant and granting later. Taps and waits go through Ui,
 * which also runs the main looper so that posted work and dialogs happen before each assertion.
 */
package com.selritix.cambeat;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritix.cambeat.activity.ChooseSimipicActivity;
import com.selritix.cambeat.activity.PicEditorActivity;
import com.selritix.cambeat.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** The media store: it answers with the paths given, as the device's would, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself from the class, so open() sets
         * this before registering it. It starts empty, so a query then returns a cursor with no
         * rows.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the projection's columns, but each row holds a single value.
            // MatrixCursor rejects a row whose length differs from its column count, so these
            // tests pass only when the picker asks for exactly one column. The URI, selection and
            // sort order are ignored, and rows come back in the order of paths.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ActivityController<ChooseSimipicActivity> open(String... paths) {
        Media.paths = paths;
        // Registered again on every call, so each test's content resolver reaches a provider that
        // answers with that test's paths.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("type", 2);
        return Robolectric.buildActivity(ChooseSimipicActivity.class, intent).setup();
    }

    private static void grantStorage() {
        Ui.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void picksTheTappedPictureForTheEditor() {
        grantStorage();
        ChooseSimipicActivity activity = open("/pictures/b.jpg", "/pictures/a.jpg").get();
        RecyclerView grid = activity.findViewById(R.id.recycler_picker_video);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_empty).getVisibility());

        // Position 1 is the second path given, a.jpg. The 100 ms wait lets the click's posted work
        // run, after which the check mark must show on that cell alone.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Ui.idle(100);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_check).getVisibility());
        assertNotEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_check).getVisibility());
        // Done is found by its text inside the top bar. The editor must receive the tapped path
        // and the same type 2 that open() passed in, and the picker must finish.
        Ui.click(activity.findViewById(R.id.topBar), "完成");
        Intent intent = Ui.started(PicEditorActivity.class);
        assertEquals("/pictures/a.jpg", intent.getStringExtra("PATH"));
        assertEquals(2, intent.getIntExtra("TYPE", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPicturesShowsTheEmptyImage() {
        grantStorage();
        // With no paths the store returns an empty cursor, so the empty image must show.
        assertEquals(View.VISIBLE, open().get().findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void doneWithNothingPickedShowsAnErrorTip() {
        grantStorage();
        ChooseSimipicActivity activity = open("/pictures/a.jpg").get();
        // With nothing picked, Done must show the tip and start no activity.
        Ui.click(activity.findViewById(R.id.topBar), "完成");
        assertNotNull(Ui.byText(Ui.dialog(), "请选择照片"));
        assertNull(Ui.nextStarted());

        // A second tap within the second: each tip still closes.
        Ui.idle(500);
        Ui.click(activity.findViewById(R.id.topBar), "完成");
        // The second tap came 500 ms after the first. Waiting TIP_DURATION from the second tap
        // must close both tips, the older one included.
        Ui.idle(BaseActivity.TIP_DURATION);
        for (Dialog tip : ShadowDialog.getShownDialogs()) assertFalse(tip.isShowing());
    }

    @Test
    public void withoutPermissionItOpensTheSettingsThenLoadsOnReturn() {
        // Storage is not granted here, so empty_view must show the permission message and its
        // button instead of pictures.
        ActivityController<ChooseSimipicActivity> controller = open("/pictures/a.jpg");
        View empty = controller.get().findViewById(R.id.empty_view);
        assertNotNull(Ui.byText(empty, "未授予权限，无法访问媒体库！"));
        Ui.click(empty, "打开权限");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Ui.nextStarted().getAction());

        grantStorage();
        // The test expects the screen to check the permission again on resume. Once the grant is
        // set, the one path loads and empty_view hides.
        controller.pause().resume();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_picker_video);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
