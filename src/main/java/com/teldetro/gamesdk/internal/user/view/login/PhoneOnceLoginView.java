/*
 * Runs one-tap phone login each time the view becomes visible: it reads cached init data to set
 * regHidden, installs a listener on the OneLoginManager helper, and requests a token. The
 * listener's callbacks turn operation types into LoginEvent posts on EventBus. They also shrink or
 * restore the window of the "logindialog" fragment, and on a token they show a loading dialog and
 * pass vendor, token and data to PhoneOneLoginViewModel. narrow and reset share dialogWidth and
 * dialogHeight, which are captured once from that dialog's window, so restoring returns it to the
 * first measured size.
 */
package com.teldetro.gamesdk.internal.user.view.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.internal.user.model.login.PhoneOneLoginViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.teldetro.gamesdk.onelogin.OneLoginManager;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShLogUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.NofSDK;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PhoneOnceLoginView extends FrameLayout {

    private PhoneOneLoginViewModel mOneLoginViewModel;

    /**
     * Full size of the login dialog window, taken the first time narrow runs while either value is
     * still zero; both animations scale from this base.
     */
    private int dialogHeight;
    private int dialogWidth;


    private FragmentManager manager;
    /**
     * The activity is held weakly, but the FragmentManager taken from it in the constructor is
     * kept in a strong field.
     */
    private WeakReference<Activity> weakReference;

    /**
     * Starts false and only ever becomes true, when the cached config has RegHidden equal to 1; it
     * is passed to every requestToken call.
     */
    private boolean regHidden = false;
    private boolean showBack = false;

    public PhoneOnceLoginView(Activity context,boolean showBack) {
        super(context);
        this.showBack = showBack;
        weakReference = new WeakReference<>(context);
        manager = weakReference.get().getFragmentManager();
        inflate(context, ShUtils.addRInfo("layout", "nof_view_phone_one_login"), this);
        // The view model is built after inflation and is given this view.
        mOneLoginViewModel = new PhoneOneLoginViewModel(this);
    }

    private void dialogAnimation(BaseDialogFragment baseDialogFragment, ValueAnimator valueAnimator) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object currentValue = valueAnimator.getAnimatedValue();
                // The animated value is turned into a Float through its string form; for example,
                // 0.85 becomes "0.85" and then 0.85f.
                Float currentValueFloat = Float.valueOf("" + currentValue);
                // Each frame scales the stored full size, so a 1000x600 dialog shrinks to 700x420
                // at 0.7 and grows back to 1000x600 at 1.0; the int casts truncate.
                baseDialogFragment.getDialog().getWindow().setLayout((int) (dialogWidth * currentValueFloat), (int) (dialogHeight * currentValueFloat));
            }
        });
        valueAnimator.setTarget(baseDialogFragment);
        valueAnimator.setDuration(10);
        valueAnimator.start();
    }

    private void initView() {
        try {
            // Any exception while parsing or walking getData().getUiConfig() is caught, so bad or
            // missing config leaves regHidden as it was and the token request below still runs.
            String share_login_json_info = (String) NofUtils.get(weakReference.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(share_login_json_info)) {
                InitBean initBean = (InitBean) JsonUtils.fromJson(share_login_json_info, InitBean.class);
                if (initBean != null) {
                    if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                        regHidden = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is replaced on every call, so callbacks go to the view most recently made
        // visible.
        OneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {

            @Override
            public void onOperationEvent(int operationType) {
                // Types 1 to 4 restore the dialog to full size before posting their event; type 5
                // only posts dismiss, and any other type is ignored.
                if (operationType == 1) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if (operationType == 2) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if (operationType == 3) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if (operationType == 4) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if (operationType == 5) {
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));
                }
            }

            @Override
            public void onPreGetTokenSuccess(String vendor, boolean canAuth) {
                LogUtil.e("预取号成功 = " + vendor + " 是否需要拉起授权 = " + canAuth);

                // If authorization cannot be shown, no token is requested; otherwise the request
                // uses the same arguments as the first call.
                if (!canAuth) {
                    return;
                }
                OneLoginManager.getInstance().getHelper().requestToken(weakReference.get(), BaseService.XIEYIHTML, regHidden, showBack);
            }

            @Override
            public void onPreGetTokenFail(int code, String msg) {
                LogUtil.e("预取号失败");

            }

            @Override
            public void onRequestTokenSuccess(String vendor, String token, String data) {
                postLogin(vendor, token, data);

            }

            @Override
            public void onRequestTokenFail(int code, String msg) {
                super.onRequestTokenFail(code, msg);

            }

            @Override
            public void onAuthActivityCreate() {
                // While the authorization screen is open, the login dialog is shrunk to 70%; reset
                // grows it back when an operation event arrives.
                BaseDialogFragment phoneLoginFragment = (BaseDialogFragment) manager.findFragmentByTag("logindialog");
                if (phoneLoginFragment != null) {
                    narrow(phoneLoginFragment);
                }
            }
        });
        // The token request comes after the listener is set, so its callbacks reach the new
        // listener.
        OneLoginManager.getInstance().getHelper().requestToken(weakReference.get(),BaseService.XIEYIHTML,regHidden,showBack);
    }

    public void loginSuccess(LoginInfoBean infoBean){
        LoadingDialog.cancelDialogForLoading();
        // Saves the returned name and password, sets the auto-login and save-password flags,
        // stores the bean in the session, and then starts the float view service with
        // NofBaseInfo.gContext cast to Activity.
        LoginInfoUtils.addLoginInfoToSDCard(getContext(), infoBean.getData().getUname(), infoBean.getData().getPwd(), true);
        NofUtils.put(getContext(), "isautologin", true);
        NofUtils.put(getContext(), "savepsd", true);
        NofBaseInfo.gSessionObj.setInfoBean(getContext(), infoBean);
        NofLoginControl.getInstance().startFloatViewService((Activity) NofBaseInfo.gContext,infoBean.getData().getUname(),infoBean.getData().getPwd(),true,"1",infoBean.getData().getCancelResetLogin(),infoBean.getData().getCancelResetMsg(),infoBean.getData().isFcm());
    }

    /**
     * Closes loading, posts a dismiss event of type 1, shows the message, and reports the error
     * with type 1 and the given phone number and token.
     */
    public void requestFail(int code, String msg, String phoneNumber, String access_token){
        LoadingDialog.cancelDialogForLoading();
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(),msg);
        LogReportUtils.getDefault().onLoginErrorReport(1,code,msg,phoneNumber,access_token);
    }

    private void narrow(BaseDialogFragment baseDialogFragment) {
        WindowManager.LayoutParams layoutParams = baseDialogFragment.getDialog().getWindow().getAttributes();
        if (dialogWidth == 0 || dialogHeight == 0) {
            dialogWidth = layoutParams.width;
            dialogHeight = layoutParams.height;
        }
        dialogAnimation(baseDialogFragment, ValueAnimator.ofFloat(1.00f, 0.70f));
    }

    private void postLogin(String vendor, String token, String data) {
        // This loading dialog stays up until loginSuccess or requestFail cancels it.
        LoadingDialog.showDialogForLoading(NofSDK.getInstance().getContext(),"登陆中...",true);
        mOneLoginViewModel.oneLogin(vendor, token, data);
    }

    private void reset() {
        BaseDialogFragment phoneLoginFragment = (BaseDialogFragment) manager.findFragmentByTag("logindialog");
        if (phoneLoginFragment != null) {
            dialogAnimation(phoneLoginFragment, ValueAnimator.ofFloat(0.70f, 1.00f));
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        ShLogUtils.i("onVisibilityAggregated:" + isVisible);
        if (isVisible) {
            initView();
        }
    }
}
