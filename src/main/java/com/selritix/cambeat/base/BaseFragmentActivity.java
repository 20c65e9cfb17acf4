/*
 * Base for QMUIFragmentActivity screens: onCreate plays the enter animation, sets the
 * getContentViewId layout, binds views with ButterKnife and then calls init, and finish plays the
 * back animation. It keeps one loading dialog and one transient tip in fields, with the same
 * close-previous-then-show rule and 1000 ms close posted on the given view as BaseActivity.
 * onDestroy cancels both and clears the fields.
 */
package com.selritix.cambeat.base;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.selritix.cambeat.R;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    /**
     * Each show*Tip call replaces this, so earlier tips are reachable only through their own
     * timers.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(getContentViewId());
        /* 绑定控件 */
        ButterKnife.bind(this);
        // init runs after ButterKnife.bind, which follows setContentView, so subclass setup sees
        // bound views.
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel and drop the dialogs so dismissTip() skips them afterwards.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    public void showLoading(String tip) {
        // One still shown from an earlier call is closed first.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(BaseFragmentActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tip)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        // Dismisses without clearing the field; onDestroy is what clears it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 出现错误提示
     * @param view  用于延时关闭提示的view
     * @param tip   提示内容
     */
    public void showErrorTip(View view, String tip) {
        // Closing the earlier tip first keeps a single tip on screen.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        // The Runnable captures this local, so its timer closes only the tip from this call, never
        // a newer one.
        QMUITipDialog shown = tipDialog;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes this tip, unless a newer tip has closed it already.
                dismissTip(shown);
            }
        }, BaseActivity.TIP_DURATION);
    }

    /**
     * 出现正确提示
     * @param view  用于延时关闭提示的view
     * @param tip   提示内容
     */
    public void showSuccessTip(View view, String tip) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        // Example: tips at 0 and 300 ms; the first timer at 1000 ms skips its dismissed dialog,
        // and the second closes at 1300 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTip(shown);
            }
        }, BaseActivity.TIP_DURATION);
    }

    /**
     * 出现常见提示
     * @param view  用于延时关闭提示的view
     * @param tip   提示内容
     */
    public void showNormalTip(View view, String tip) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        // Same timed close for the info tip.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTip(shown);
            }
        }, BaseActivity.TIP_DURATION);
    }

    /**
     * A tip already closed, or canceled in onDestroy(), is skipped.
     */
    private void dismissTip(QMUITipDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
