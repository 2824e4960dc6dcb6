/*
 * Collects a real name and an ID number for real-name verification, and has a second panel that
 * shows a message and an exit button in place of the form. The factory methods put an optional
 * "msg" and "canClose" into the arguments, and initView builds both panels; a non-empty msg
 * selects the message panel. The confirm button sends the inputs to AuthenticationViewModel, and
 * onConfirmed receives the result: it marks the session as verified, posts an AntiOauthEvent and
 * dismisses. Customer-service data comes from the init data stored under "INITLOGINDATA", and the
 * overridden show returns without showing when that data's auth-config skip flag is 1.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.event.AntiOauthEvent;
import com.teldetro.gamesdk.internal.user.model.AuthenticationViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.FcmBean;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.SDKPlugin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import de.greenrobot.event.EventBus;

/**
 * 实名信息填写界面
 */
public class AuthenticationDialog extends AbsDialogFragmentViewController<AuthenticationViewModel>
        implements View.OnClickListener {

    private ImageView mImageViewClose;
    private ImageView mImageViewBack;

    /**
     * 填写实名信息布局
     */
    private LinearLayout authenticationInfoLL;
    private EditText infoNameEv;
    private EditText infoVerificationNumber;
    private Button infoConfirmBtn;
    private Button infoForHelpBtn;
    private LinearLayout mLinearQrCustomer;
    private ImageView mImageViewCustomerBack;
    private TextView mTextViewCustomerText;
    /**
     * Online-service URL that the help button opens in NofCommonWebActivity when the QR panel is
     * not used.
     */
    private String mServiceOnline;
    private String mServiceKzh;
    /**
     * QR image URL. When it is empty, the help button opens the web page even if third-party login
     * is available.
     */
    private String mServiceKzhUrl;
    private String mServiceKzhTips;
    private ImageView mImageViewCustomerQr;
    private Button mButtonCopyWx;

    /**
     * 提示信息布局
     */
    private LinearLayout authenticationExitLL;
    private Button exitBtn;
    private TextView exitAlterTv;

    /**
     * Finds the form views, and finds the QR customer panel only when third-party login is
     * available; otherwise mLinearQrCustomer and the related views stay null. This is why the help
     * button checks isHasThirdLogin again before it touches them.
     */
    private void initInfoView(View view) {
        mImageViewClose = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_close"));
        mImageViewBack = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));

        mImageViewClose.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);

        // Every factory method sets arguments, so the Bundle is present. Without "canClose" the
        // boolean reads false, and the layout's own visibility of the close and back icons stays
        // as it is.
        if (getArguments().getBoolean("canClose")) {
            mImageViewClose.setVisibility(View.VISIBLE);
            mImageViewBack.setVisibility(View.INVISIBLE);
        }

        authenticationInfoLL = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_include_authentication_info"));
        infoNameEv = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "tanwan_authentication_info_ev_name"));
        infoVerificationNumber = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "tanwan_authentication_info_ev_verification_number"));

        infoConfirmBtn = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                "id", "tanwan_authentication_info_confirm"));
        infoConfirmBtn.setOnClickListener(this);
        infoForHelpBtn = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id",
                "tanwan_authentication_info_for_help"));
        infoForHelpBtn.setOnClickListener(this);

        String initData = (String) NofUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean initBean = (InitBean) JsonUtils.fromJson(initData, InitBean.class);
            // When no init data is stored, these customer-service fields stay null.
            if (initBean != null && initBean.getData() != null) {
                mServiceOnline = initBean.getData().getCustomer().getOnkf();
                mServiceKzhUrl = initBean.getData().getCustomer().getGzh_url();
                mServiceKzh = initBean.getData().getCustomer().getGzh();
                mServiceKzhTips = initBean.getData().getCustomer().getFollow_tips();
            }
        }
        if (NofConnectSDK.getInstance().isHasThirdLogin()) {//判断是否有第三方登陆选项
            mLinearQrCustomer = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_ll_qr_customer"));
            mTextViewCustomerText = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                    "id", "tanwan_tv_customer_text"));
            mImageViewCustomerBack = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id",
                    "tanwan_iv_back_customer"));
            mImageViewCustomerQr = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                    "id", "tanwan_iv_qr_customer"));
            mButtonCopyWx = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                    "id", "tanwan_btn_copy_wx"));

            mImageViewCustomerBack.setOnClickListener(this);
            mButtonCopyWx.setOnClickListener(this);
            // The QR image and its tip text are set only when a QR URL exists.
            // DiskCacheStrategy.SOURCE caches the downloaded original image.
            if (!TextUtils.isEmpty(mServiceKzhUrl)) {
                Glide.with(getActivity()).load(mServiceKzhUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mImageViewCustomerQr);
                mTextViewCustomerText.setText(mServiceKzhTips);
            }
        }
    }

    private void initRefuseView(View view) {
        authenticationExitLL = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                "id", "tanwan_include_authentication_refuse"));

        exitBtn = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                "id", "tanwan_dialog_authentication_refuse_btn_exit"));
        exitBtn.setOnClickListener(this);
        exitAlterTv = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(),
                "id", "tanwan_dialog_authentication_refuse_tv_content"));
    }

    /**
     * The three factories differ only in which arguments they set. Without "msg" the form panel is
     * shown, and without "canClose" the close icon keeps its layout visibility.
     */
    public static AuthenticationDialog newInstance() {
        final Bundle args = new Bundle();
        final AuthenticationDialog fragment = new AuthenticationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static AuthenticationDialog newInstance(String msg) {
        final Bundle args = new Bundle();
        args.putString("msg", msg);
        final AuthenticationDialog fragment = new AuthenticationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static AuthenticationDialog newInstance(String msg, boolean canClose) {
        final Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("canClose", canClose);
        final AuthenticationDialog fragment = new AuthenticationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据msg是否为空来确定哪个布局显示，为空则显示填写实名，否则显示提示
     *
     * @param isEmpty
     */
    private void show(boolean isEmpty) {
        // Exactly one of the two panels is visible. Both panels must already be looked up, so this
        // runs after initInfoView and initRefuseView.
        authenticationExitLL.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        authenticationInfoLL.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getLayoutId() {
        // Third-party login picks the alternate layout, which must contain the QR customer panel
        // ids that initInfoView looks up under the same condition.
        if (NofConnectSDK.getInstance().isHasThirdLogin()) {
            //显示的布局和小号一致
            return "nof_dialog_authentication_xgame";
        } else {
            return "nof_dialog_authentication";
        }
    }

    @Override
    public void initView(View view) {
        initInfoView(view);
        initRefuseView(view);
        // Because the dialog is not cancelable, the back key and touches outside it do not dismiss
        // it. The user leaves only through the icons or the exit button.
        setCancelable(false);

        String msg = "";
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("msg")) {
            msg = bundle.getString("msg");
            if (!TextUtils.isEmpty(msg)) {//若自定义不为空则弹框显示
                exitAlterTv.setText(msg);
            }
        }

        // An empty or missing msg shows the form. For example, newInstance with a non-empty
        // message shows that text in the message panel instead.
        show(TextUtils.isEmpty(msg));
    }

    @Override
    public void onClick(View v) {
        if (v == infoConfirmBtn) {
            // Both fields must be non-empty. No format check is done here, so the inputs reach the
            // view model exactly as typed.
            if (TextUtils.isEmpty(infoNameEv.getText()) || TextUtils.isEmpty(infoVerificationNumber.getText())) {
                ToastUtils.toastShow(v.getContext(), "实名信息为空~");
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("360");
            viewModel.confirmInfo(infoNameEv.getText().toString(), infoVerificationNumber.getText().toString());
        } else if (v == infoForHelpBtn) {//如何填写
            // The form is set to INVISIBLE rather than GONE while the QR panel is shown, and
            // mImageViewCustomerBack reverses the swap.
            if (NofConnectSDK.getInstance().isHasThirdLogin() && !TextUtils.isEmpty(mServiceKzhUrl)) {
                authenticationInfoLL.setVisibility(View.INVISIBLE);
                mLinearQrCustomer.setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent(getActivity(), NofCommonWebActivity.class);
                intent.putExtra("url", mServiceOnline);
                startActivity(intent);
            }
        } else if (v == exitBtn) {//回到登陆界面
            // Exit notifies the plugin's result listener of a logout, whereas the back icon calls
            // sdkLogout on the SDK. The close icon, made visible by canClose, only dismisses.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        } else if (v == mImageViewClose) {
            dismiss();
        } else if (v == mImageViewBack) {
            NofConnectSDK.getInstance().sdkLogout(getActivity());
            dismiss();
        } else if (v == mImageViewCustomerBack) {
            mLinearQrCustomer.setVisibility(View.GONE);
            authenticationInfoLL.setVisibility(View.VISIBLE);
        } else if (v == mButtonCopyWx) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the account name from mServiceKzh on the clipboard as plain text under a fixed
            // label.
            ClipData mClipData = ClipData.newPlainText("tanwan_gzh", mServiceKzh);
            cmb.setPrimaryClip(mClipData);
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        }
    }

    /**
     * 实名认证响应回调,cancle有值代表取消或失败
     *
     * @param data
     * @param cancle
     */
    public void onConfirmed(FcmBean data, String cancle) {
        if (!TextUtils.isEmpty(cancle)) {
            ToastUtils.toastShow(getActivity(), cancle);
            return;
        }

        if (NofBaseInfo.gSessionObj != null && getActivity() != null && !getActivity().isFinishing()) {
            // The age is reported only when the response carries data. The session's fcm flag and
            // the stored value are set either way.
            if (data.getData() != null) {
                SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, data.getData().getAge());
            }

            NofBaseInfo.gSessionObj.setFcm("1");
            EventBus.getDefault().post(new AntiOauthEvent(true));
            ToastUtils.toastShow(getActivity(), "认证成功");
            // Stores 1 under the uid plus "_FCM"; e.g. uid 1001 gives the key "1001_FCM".
            NofUtils.put(getActivity(), NofBaseInfo.gSessionObj.getUid() + "_FCM", 1);
            LogReportUtils.getDefault().onReport("SDK_HEARD", null);
        }

        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (null != getDialog() && getDialog().getWindow() != null) {
            // The width comes from the tw_dp_330 dimension resource converted to pixels, and the
            // height wraps the content; the screen size read above is not used for this.
            int dimenId = ShUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width = (int) getActivity().getResources().getDimension(dimenId);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * true shows the shared LoadingDialog for this activity, and false cancels it.
     */
    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingDialog.showDialogForLoading(getActivity());
        } else {
            LoadingDialog.cancelDialogForLoading();
        }
    }

    @Override
    protected AuthenticationViewModel provide() {
        // Creates the view model with a reference to this dialog; confirmInfo is called through
        // it.
        return new AuthenticationViewModel(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Reads the stored init data on every show call. A skip value of 1 returns without
        // showing, so the caller gets no dialog and no later onConfirmed. Any exception while
        // reading or parsing is printed, and the dialog is then shown as usual.
        try {
            String initData = (String) NofUtils.get(NofConnectSDK.getInstance().getActivity(), "INITLOGINDATA", "");
            InitBean initBean = (InitBean) JsonUtils.fromJson(initData, InitBean.class);
            if (initBean != null && initBean.getData().getAuthConfig().getSkip() == 1) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.show(manager, tag);
    }
}
