/*
 * Base screen that fixes the order of setup steps for each subclass and shares dialog and
 * permission helpers. onCreate sets the status bar mode from isStatusTextBlack and plays the enter
 * animation. It then runs the setContentViewBefore hook, sets the getContentViewId layout, binds
 * views with ButterKnife and finally calls init. The show*Tip methods keep one transient tip in a
 * field, close the previous one and post a timed close on the given view, while the loading dialog
 * is held separately. getPermission sends a full grant to permissionSuc, a partial grant or plain
 * denial to a retry dialog, and a permanent denial to a dialog that opens the settings page.
 */
package com.selritix.cambeat.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.selritix.cambeat.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Milliseconds a tip stays up before its posted close runs; BaseFragment and
     * BaseFragmentActivity read this same value.
     */
    public static final int TIP_DURATION = 1000;

    /**
     * Both fields point at this activity and are set in onCreate before setContentViewBefore and
     * init, so those hooks can use them; before onCreate they are null.
     */
    protected Context mContext;
    protected Activity activity;

    /**
     * The tip from the latest show*Tip call; each call replaces it, so at most one tip is tracked
     * at a time.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置浅色或深色状态栏
        if (isStatusTextBlack()) {
            // Reached with the default isStatusTextBlack of true; a subclass that returns false
            // gets the dark mode below instead.
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        mContext = this;
        activity = this;
        // Enter animation; finish() plays the matching back animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        /* 需在setContentView()前调用 */
        setContentViewBefore();
        setContentView(getContentViewId());
        /* 绑定控件 */
        ButterKnife.bind(this);
        // init runs after ButterKnife.bind, which itself follows setContentView, so subclass setup
        // sees bound views.
        init();
    }

    /**
     * 在setContentView(contentViewId)之前调用的方法
     */
    protected void setContentViewBefore() {

    }

    protected void registerEventBus() {
        // The isRegistered check lets subclasses call this more than once, since EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    protected abstract int getContentViewId();

    protected boolean isStatusTextBlack() {
        return true;
    }

    protected abstract void init();


    @Override
    protected void onDestroy() {
        // Registration happens only through registerEventBus, so unregister only when it took
        // place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Cancel and drop the dialogs so they do not outlive the window; dismissTip() then skips
        // them.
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

    /**
     * Each call builds a new dialog; one still shown from an earlier call is closed first.
     */
    public void showLoading(String tip) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(BaseActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tip)
                .create();
        loadingDialog.show();
    }

    /**
     * Only dismisses; the field keeps the old dialog until the next showLoading replaces it or
     * onDestroy clears it.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 出现错误提示
     *
     * @param view  用于延时关闭提示的view
     * @param tip   提示内容
     */
    public void showErrorTip(View view, String tip) {
        // Closing the earlier tip first keeps one on screen; that tip's own pending close then
        // finds it not showing and does nothing.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        // The callback closes this tip after 1000 ms, unless a newer tip has closed it already.
        QMUITipDialog shown = tipDialog;
        // The callback captures the local rather than the field, so a newer tip stored in
        // tipDialog is never closed by an older timer.
        view.postDelayed(() -> this.dismissTip(shown), TIP_DURATION);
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
        // Example: a tip at 0 ms and another at 400 ms; the first timer at 1000 ms finds its
        // dialog already dismissed, and the second tip closes at 1400 ms.
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> this.dismissTip(shown), TIP_DURATION);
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
                .setTipWord(tip).create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> this.dismissTip(shown), TIP_DURATION);
    }

    /**
     * 出现无图标提示
     * @param view  用于延时关闭提示的view
     * @param tip   提示内容
     */
    public void showNoIconTip(View view, String tip) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> this.dismissTip(shown), TIP_DURATION);
    }

    /**
     * A tip already closed, or canceled in onDestroy(), is skipped.
     */
    private void dismissTip(QMUITipDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 回调，当广告关闭时
     */
    protected void adCloseCallBack() {

    }

    /**
     * 回调，当广告dialog关闭时
     */
    protected void adDialogCloseCallBack() {

    }

    /**
     * 获取权限
     */
    protected void getPermission(String... permissions) {
        if (permissions.length < 0) {
            return;
        }
        // The outcome arrives later in the callbacks below, not as a return value.
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // all is true only when every requested permission was granted; a partial
                        // grant is treated like a denial and offers a retry.
                        if (all) {
                            // 通过回调
                            permissionSuc();
                        } else {
                            showPermissionFailDialog(permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        // never marks a permission the system will no longer prompt for, so a
                        // retry would show no prompt and the settings page is offered instead.
                        if (never) {
                            showPermissionNeverDialog(permissions);
                        } else {
                            showPermissionFailDialog(permissions);
                        }
                    }
                });
    }

    /**
     * 获取权限成功的回调，请覆盖此方法
     */
    protected void permissionSuc() {
    }

    /**
     * 获取权限失败，显示失败并重新获取
     */
    private void showPermissionFailDialog(String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("相关权限获取失败，是否重新获取权限?")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Confirming re-requests the same array, so this dialog can reappear until
                        // the user grants or cancels.
                        getPermission(permissions);
                    }
                })
                .show();
    }

    /**
     * 权限被禁止，显示失败并调到设置
     */
    private void showPermissionNeverDialog(String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("相关权限被禁止，是否跳转设置界面开启权限?")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Opens the system settings page for these permissions; permissionSuc is
                        // not called on this path.
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                })
                .show();
    }
}
