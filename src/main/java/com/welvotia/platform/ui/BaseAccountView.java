package com.welvotia.platform.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.ui.dialog.BaseHintDialog;

/**
 * 账户中心各页面的基类：页面放在 AccountActivity 的视图栈里，提供刷新回调和各页面共用的提示弹窗。
 */
public class BaseAccountView extends FrameLayout {

    /** 当前以网页展示的页面，返回键先在它的网页历史里后退。 */
    public static BaseAccountView webViewPage;

    /** 网页页面里的 WebView，其他页面为 null。 */
    public WebView webView;

    protected AccountActivity accountActivity;

    protected Dialog loadDialog;

    private OnRefreshView onRefreshView;

    public BaseAccountView(Context context) {
        super(context);
        init(context);
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof AccountActivity) {
            accountActivity = (AccountActivity) context;
        }
    }

    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    public void setOnRefreshView(OnRefreshView onRefreshView) {
        this.onRefreshView = onRefreshView;
    }

    /**
     * 页面离开视图栈时调用，交给页面设置的刷新回调。
     */
    public void refreshView() {
        if (onRefreshView != null) {
            onRefreshView.onRefreshView();
        }
    }

    public interface OnRefreshView {
        void onRefreshView();
    }

    /**
     * 提示弹窗关闭时回调。
     */
    public interface HintDialogCallback {
        void dismiss();
    }

    private BaseHintDialog showHint(String title, String content, final HintDialogCallback callback) {
        final BaseHintDialog dialog = new BaseHintDialog(getContext());
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setAction("确定");
        dialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    callback.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    protected void showBindPhoneOk(HintDialogCallback callback) {
        showHint("绑定成功", "手机绑定成功，可使用该手机号登录游戏。", callback);
    }

    protected void showBindPhoneErr() {
        showHint("绑定失败", "手机绑定失败，请稍后重试。", null);
    }

    protected void showUnBindPhoneOk(String userName, String password, HintDialogCallback callback) {
        showHint("解绑成功", "手机解绑成功，请牢记您的账号密码：\n账号：" + userName + "\n密码：" + password, callback);
    }

    protected void showUnBindPhoneErr() {
        showHint("解绑失败", "手机解绑失败，请稍后重试。", null);
    }

    /**
     * 解绑前的确认：左边按钮继续解绑，右边按钮去修改密码。
     */
    protected BaseHintDialog showUnBindPhoneHint(String userName, OnClickListener leftListener, OnClickListener rightListener) {
        BaseHintDialog dialog = new BaseHintDialog(getContext());
        dialog.setTitle("解绑手机");
        dialog.setContent("解绑后将无法使用手机号登录账号 " + userName + "，请确认已记住该账号的密码。");
        dialog.showBottomAction();
        dialog.setAction("继续解绑", "修改密码");
        dialog.setBottomActionClick(leftListener, rightListener);
        dialog.show();
        return dialog;
    }

    protected void showPasswordLengthShort() {
        showHint("提示", "密码长度不能少于6位", null);
    }

    protected void showUpdatePwdOk(HintDialogCallback callback) {
        showHint("修改成功", "密码修改成功，请牢记新密码。", callback);
    }

    protected void showUpdatePwdErr() {
        showHint("修改失败", "密码修改失败，请稍后重试。", null);
    }

    protected void showUpdatePwdErr(String msg) {
        showHint("修改失败", msg, null);
    }

    protected void showEmailDialogOk() {
        showHint("修改成功", "密码修改成功。", null);
    }

    protected void showRealNameErr() {
        showHint("认证失败", "实名认证失败，请稍后重试。", null);
    }
}
