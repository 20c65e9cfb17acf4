/*
 * Tests PicEditorActivity under Robolectric, opened as the picker opens it: a PATH to a 200 x 300
 * one-colour JPEG and a TYPE. Each test drives a tool through its own UI, then reads the result
 * back by tapping save and decoding the only file in the picture folder, so that folder must start
 * each test empty. Colours are compared channel by channel within 8 to allow for JPEG loss.
 */
package com.selritix.cambeat;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.selritix.cambeat.activity.PicEditorActivity;
import com.selritix.cambeat.adapter.FragmentAdapter;
import com.selritix.cambeat.util.ImageUtils;
import com.zero.magicshow.common.utils.MagicFilterType;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private static final int SOURCE_COLOR = Color.rgb(40, 80, 200);
    private PicEditorActivity activity;

    /** Opens the editor, as the picker does, on a 200 x 300 picture of one colour. */
    private void open(int type) throws Exception {
        Bitmap source = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(SOURCE_COLOR);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG error small enough for the one-colour checks to hold within
            // 8.
            source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent().putExtra("PATH", file.getPath()).putExtra("TYPE", type);
        activity = Robolectric.buildActivity(PicEditorActivity.class, intent).setup().get();
        Ui.idle(100);
    }

    /** Taps 保存 and reads the one picture it wrote. */
    private Bitmap save() {
        Ui.click(activity.findViewById(R.id.topBar), "保存");
        File[] saved = ImageUtils.INSTANCE.getPictureDir(activity).listFiles();
        // Exactly one file shows the editor wrote a single picture and nothing else was in the
        // folder.
        assertEquals(1, saved.length);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    private static int centre(Bitmap bitmap) {
        // For 200 x 300 this is (100, 150), the point the stroke, sticker and crop tests all
        // check.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsThePictureWithTheToolOfItsType() throws Exception {
        open(2);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertTrue(activity.findViewById(R.id.ib_stickers).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_stickers).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_filter).getVisibility());

        // A second open on TYPE 0 replaces activity; 0 matches no tool, so all four stay
        // unselected.
        open(0);
        for (int tool : new int[]{R.id.ib_graffiti, R.id.ib_stickers, R.id.ib_filter, R.id.ib_crop}) {
            assertFalse(activity.findViewById(tool).isSelected());
        }
    }

    @Test
    public void strokeIsDrawnOnThePicture() throws Exception {
        open(1);
        View picture = activity.findViewById(R.id.iv_picture);
        // Touches are given in view coordinates and the editor maps them to the picture; the test
        // relies on a stroke from 20 px above to 20 px below the view's centre crossing the
        // picture's centre.
        float x = picture.getWidth() / 2f;
        float y = picture.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down event records the start; without it the first segment would begin at
        // lastPoint's initial (0, 0).
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y - 20, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 20, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + 20, 0));
        // The stroke paint is red, so the centre of the saved JPEG should be red.
        assertColor(Color.RED, centre(save()));
    }

    @Test
    public void stickerOfTheThirdSetIsDrawnOnThePicture() throws Exception {
        open(2);
        ((QMUITabSegment) activity.findViewById(R.id.tabs_stickers)).selectTab(2);
        Ui.idle(100);
        FragmentAdapter pages = (FragmentAdapter) ((ViewPager) activity.findViewById(R.id.pager_stickers)).getAdapter();
        // The page fragment's view exists only after its tab is selected and the looper has run.
        RecyclerView stickers = pages.getItem(2).getView().findViewById(R.id.recycler_stickers);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The sticker is drawn centred, so the picture's centre takes the sticker image's centre
        // colour; the test expects ic_stickers_e_d01 as item 0 of the third set.
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_stickers_e_d01);
        assertColor(centre(sticker), centre(save()));
    }

    @Test
    public void eachFilterAppliesToThePictureAsTheToolFoundIt() throws Exception {
        open(3);
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // GRAY is picked first, then INVERT, which must be scrolled into view since an off-screen
        // row has no holder.
        filters.findViewHolderForAdapterPosition(MagicFilterType.GRAY.ordinal()).itemView.performClick();
        filters.scrollToPosition(MagicFilterType.INVERT.ordinal());
        Ui.idle(100);
        filters.findViewHolderForAdapterPosition(MagicFilterType.INVERT.ordinal()).itemView.performClick();
        // (215, 175, 55) is 255 minus each channel of (40, 80, 200): the invert applies to the
        // picture as the tool found it, not to the grey result.
        assertColor(Color.rgb(215, 175, 55), centre(save()));
    }

    @Test
    public void cropKeepsTheCentredSquare() throws Exception {
        open(5);
        // 1:1 on 200 x 300 keeps min(200, 300) = 200 in width and 200 in height.
        Ui.click(activity.findViewById(R.id.ll_crop), "1:1");
        Bitmap saved = save();
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }
}
