/*
 * Tests the Mine pages under Robolectric: the Mine tab in MainActivity and MineActivity opening
 * the right pages, the feedback, about and privacy pages, My files with and without saved
 * pictures, and the back button on every page. Each test builds its activities fresh, and started
 * activities are checked through Ui once per tap.
 */
package com.selritix.cambeat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.selritix.cambeat.activity.AboutUsActivity;
import com.selritix.cambeat.activity.FeedbackActivity;
import com.selritix.cambeat.activity.MainActivity;
import com.selritix.cambeat.activity.MineActivity;
import com.selritix.cambeat.activity.MyFileActivity;
import com.selritix.cambeat.activity.PicEditorActivity;
import com.selritix.cambeat.activity.PrivacyActivity;
import com.selritix.cambeat.adapter.PickpicAdpter;
import com.selritix.cambeat.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private static void assertRule(int rule) {
        // The two privacy pages differ only by the rule extra, 0 policy and 1 agreement; the -1
        // default makes a missing extra fail.
        assertEquals(rule, Ui.started(PrivacyActivity.class).getIntExtra("rule", -1));
    }

    @Test
    public void mineTabOpensFeedbackAboutAndBothRules() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        Ui.idle(0);
        // The third fragment in the manager is taken as the Mine tab's page.
        View mine = main.getSupportFragmentManager().getFragments().get(2).getView();
        mine.findViewById(R.id.feedback).performClick();
        Ui.started(FeedbackActivity.class);
        mine.findViewById(R.id.about).performClick();
        Ui.started(AboutUsActivity.class);
        mine.findViewById(R.id.policy).performClick();
        assertRule(0);
        mine.findViewById(R.id.userAgreement).performClick();
        assertRule(1);
    }

    /**
     * Clicks the row at position in the given list; the row must already be laid out, or the
     * holder lookup gives null.
     */
    private static void tap(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void mineListsOpenTheirPagesInOrder() {
        MineActivity activity = Robolectric.setupActivity(MineActivity.class);
        // recycler_mine1 holds My files; recycler_mine2 holds, in order, feedback, privacy policy,
        // about and user agreement.
        tap(activity, R.id.recycler_mine1, 0);
        Ui.started(MyFileActivity.class);
        tap(activity, R.id.recycler_mine2, 0);
        Ui.started(FeedbackActivity.class);
        tap(activity, R.id.recycler_mine2, 1);
        assertRule(0);
        tap(activity, R.id.recycler_mine2, 2);
        Ui.started(AboutUsActivity.class);
        tap(activity, R.id.recycler_mine2, 3);
        assertRule(1);
    }

    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // Submit is tapped with nothing typed, so the toast and finish need no input.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("V1.1", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void privacyShowsTheRuleAskedFor() {
        String[] titles = {"隐私政策", "用户协议"};
        int[] texts = {R.string.privacy_policy, R.string.user_agreement};
        // Both rules go through the same activity, built with the rule extra directly rather than
        // through showRule.
        for (int rule = 0; rule < 2; rule++) {
            Intent intent = new Intent().putExtra("rule", rule);
            PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(titles[rule], ((QMUITopBar) activity.findViewById(R.id.topBar)).getTitle().toString());
            assertEquals(activity.getString(texts[rule]), ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void myFilesListsTheEditorsPicturesNewestFirst() throws Exception {
        File older = new File(ImageUtils.INSTANCE.getPictureDir(RuntimeEnvironment.getApplication()), "old.jpg");
        try (FileOutputStream out = new FileOutputStream(older)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An old timestamp makes the editor's save sort first however fast the test runs.
        assertTrue(older.setLastModified(1000));
        // TYPE 0 opens the editor with no tool, so saving writes the picture unchanged as a second
        // file.
        Intent intent = new Intent().putExtra("PATH", older.getPath()).putExtra("TYPE", 0);
        PicEditorActivity editor = Robolectric.buildActivity(PicEditorActivity.class, intent).setup().get();
        Ui.click(editor.findViewById(R.id.topBar), "保存");
        assertNotNull(Ui.byText(Ui.dialog(), "已保存到我的文件"));

        MyFileActivity files = Robolectric.setupActivity(MyFileActivity.class);
        RecyclerView list = files.findViewById(R.id.recycler_picker_video);
        // Two files: the one written here and the editor's save; the first row must be the newer
        // one, the editor's.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotEquals(older.getPath(), ((PickpicAdpter) list.getAdapter()).getItem(0).getPath());
    }

    @Test
    public void emptyMyFilesSaysSo() {
        // Nothing is written first, so the folder listing is empty and MyFileActivity shows its
        // empty text.
        MyFileActivity activity = Robolectric.setupActivity(MyFileActivity.class);
        assertNotNull(Ui.byText(activity.findViewById(R.id.empty_view), "暂无文件"));
    }

    @Test
    public void eachPageClosesWithItsBackButton() {
        // PrivacyActivity is built here with no extra, so it falls back to rule 0.
        for (Class<? extends Activity> page : new Class[]{MineActivity.class, MyFileActivity.class, FeedbackActivity.class,
                AboutUsActivity.class, PrivacyActivity.class}) {
            Activity activity = Robolectric.setupActivity(page);
            // qmui_topbar_item_left_back is the id of the top bar's back button; each page wires
            // it to finish().
            activity.findViewById(R.id.qmui_topbar_item_left_back).performClick();
            assertTrue(page.getName(), activity.isFinishing());
        }
    }
}
