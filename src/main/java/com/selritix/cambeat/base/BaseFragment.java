/*
 * Fragment counterpart of BaseActivity's helpers. onCreateView inflates the getLayoutId layout
 * with the host activity's inflater, binds it with ButterKnife and calls init before returning the
 * view. onViewCreated runs initKotlinWidget only the first time a view is created for this
 * instance. Tips and the loading dialog follow the same one-tip, timed-close rules, built on the
 * host activity as context. Permission requests use the same grant, retry and settings flow,
 * resolved through requireContext and requireActivity.
 */
package com.selritix.cambeat.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

public abstract class BaseFragment extends QMUIFragment {

    /**
     * Kept on the instance rather than the view, so a view created again for the same fragment
     * does not rerun initKotlinWidget.
     */
    private boolean isFirst = true;
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    /**
     * Set in onCreateView, so it is null until the first view is created.
     */
    protected Context mContext;

    @Override
    protected View onCreateView() {
        mContext = getContext();
        // With a null root the inflated view is not attached to any parent here and its root
        // layout parameters are not resolved against one.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // init runs each time a view is created, after binding, so it can touch bound fields.
        init();
        return view;
    }

    /**
     * Empty by default, unlike BaseActivity where init is abstract.
     */
    protected void init(){}

    protected abstract int getLayoutId();

    /**
     * 仅在首次onViewCreated时调用
     */
    protected void initKotlinWidget() {}

    protected void permissionSuc() {}

    protected void adCloseCallBack() {

    }

    /**
     * 回调，当广告dialog关闭时
     */
    protected void adDialogCloseCallBack() {

    }


    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing mirrors BaseActivity; a timer still pending afterwards holds its
        // own dialog and skips it once it is no longer showing.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void showLoading(String tip) {
        hideLoading();
        // Uses getActivity() as the dialog context, so call this while the fragment is attached.
        loadingDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tip)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        // Dismisses without clearing the field, as in BaseActivity.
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
        // Replacing the earlier tip first keeps one on screen; its own timer later finds it not
        // showing.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        // The duration is BaseActivity.TIP_DURATION, 1000 ms, so fragment tips and activity tips
        // stay up equally long.
        view.postDelayed(() -> this.dismissTip(shown), BaseActivity.TIP_DURATION);
    }

    /**
     * 出现正确提示
     *
     * @param view  用于延时关闭提示的view
     * @param tip   提示内容
     */
    public void showSuccessTip(View view, String tip) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> this.dismissTip(shown), BaseActivity.TIP_DURATION);
    }

    public void showNormalTip(View view, String tip) {
        // Same pattern with the info icon; the captured local ties each timer to its own tip.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> this.dismissTip(shown), BaseActivity.TIP_DURATION);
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
     * 获取权限
     */
    protected void getPermission(String... permissions) {
        if (permissions.length < 0) {
            return;
        }
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while attached.
        XXPermissions.with(requireContext())
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // A partial grant counts as failure and offers a retry instead of calling
                        // permissionSuc.
                        if (all) {
                            // 通过回调
                            permissionSuc();
                        } else {
                            showPermissionFailDialog(permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        // A permanent denial cannot be prompted again, so the settings page is
                        // offered.
                        if (never) {
                            showPermissionNeverDialog(permissions);
                        } else {
                            showPermissionFailDialog(permissions);
                        }
                    }
                });
    }

    /**
     * 获取权限失败，显示失败并重新获取
     */
    private void showPermissionFailDialog(String... permissions) {
        new QMUIDialog.MessageDialogBuilder(requireContext())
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
                        // Confirming restarts the request with the same permissions.
                        getPermission(permissions);
                    }
                })
                .show();
    }

    /**
     * 权限被禁止，显示失败并调到设置
     */
    private void showPermissionNeverDialog(String... permissions) {
        new QMUIDialog.MessageDialogBuilder(requireContext())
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
                        // requireActivity is read at click time, so the fragment must still be
                        // attached when the user confirms.
                        XXPermissions.startPermissionActivity(requireActivity(), permissions);
                    }
                })
                .show();
    }
}
