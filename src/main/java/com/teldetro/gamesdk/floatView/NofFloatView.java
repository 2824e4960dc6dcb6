/*
 * Shows a draggable floating button as a PopupWindow over the current activity, kept as one shared
 * instance. startFloatView must be called first, since it stores the activity that every other
 * method uses. It then builds and shows the popup, starts the shrink timer, registers the flip
 * sensor and requests an activity icon. Touch handling drags the popup, docks it to the nearer
 * screen edge on release, and restarts a timer that swaps in the smaller image after about three
 * seconds. Visibility is shared between lifecycle calls, the flip sensor and the server's show
 * setting, and EventBus events update the badge and open authentication dialogs.
 */
package com.teldetro.gamesdk.floatView;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.dialog.NofAntiOauthNoticeDialog;
import com.teldetro.gamesdk.event.FloatViewClickEvent;
import com.teldetro.gamesdk.event.RedPacketNumEvent;
import com.teldetro.gamesdk.internal.user.AuthenticationDialog;
import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.AuthenticationEvent;
import com.teldetro.gamesdk.net.model.GameEventBean;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.PersonalCenterConfig;
import com.teldetro.gamesdk.source.business.BusinessRepository;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.DisplayUtil;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.TurnHideSensorUtils;
import com.bumptech.glide.Glide;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球类
 * 悬浮球用单例的模式，方便管理
 * 功能介绍：
 * 1.一直在界面之上显示,位于界面的最上层，覆盖与界面之上
 */
public class NofFloatView extends PopupWindow implements View.OnTouchListener {
    private static NofFloatView mInstance;
    /**
     * Activity passed to startFloatView; it supplies resources and the Glide and dialog context,
     * and its window provides the popup's anchor.
     */
    private Activity mContext;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the drag origin and for the
     * tap-versus-drag test.
     */
    private int lastX, lastY;
    /**
     * dx/dy hold the popup position from the latest move. mScreenX/mScreenY are the resting
     * position the next drag is measured from; mScreenX equals the screen width while docked
     * right.
     */
    private int dx, dy, mScreenY = 0,mScreenX = 0;
    /**
     * Set by the timer thread on its 28th tick, just before the small image is applied;
     * ACTION_DOWN reads it to decide whether the normal image must be restored.
     */
    private boolean mIsFloatSmall = false;//是否需要缩小
    private View mParentView;
    private ImageButton mFloatView;
    private FrameLayout flRedPacket;
    private TextView tvRedPacketNum;
    private View mFloatLayout;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Timer ticks since startTimer, one every 100 ms.
     */
    private int mCnt;
    /**
     * While true, the click listener ignores taps.
     */
    private boolean mIsFloatViewSmall;
    /**
     * While docked right, x positions are computed from the right edge so the button's right side
     * stays on the screen edge when its width changes.
     */
    private boolean isPopInRight = false;//是否靠右
    /**
     * Set when the saved init data has showBuoy 0; resumePop, ondismiss and onResume then never
     * change the button's visibility.
     */
    private boolean isMandatoryHideFloatView;
    /**
     * Guards AuthenticationEvent handling so the existing-dialog check and the show happen as one
     * step.
     */
    final Object lock = new Object();
    /**
     * Activity icon URL from the personal-center config; while empty, the bundled drawables are
     * used instead of a GIF.
     */
    private String mIconUrl = "";
    private int mUseMixSdk;//0:不使用混合SDK页面  1：使用混合SDK页面
    private String mMixSdkUrl;//混合SDK页面链接

    private GameEventBean gameEventBean;

    public static NofFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new NofFloatView();
        }
        return mInstance;
    }

    /**
     * 计时，超时后缩小悬浮球
     */
    private void startTimer() {
        // Resets the shrink state and replaces any running timer, so each release restarts the
        // countdown from zero.
        mIsFloatSmall = false;
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 约3秒后悬浮球缩小
                mCnt++;
                // Ticks run every 100 ms starting at time zero, so tick 28 fires at 2.7 s and tick
                // 30 at 2.9 s, roughly the three seconds noted above.
                if (mCnt == 28) {
                    mIsFloatSmall = true;
                }
                if (mCnt >= 30) {
                    // The timer runs on its own thread, so the image and position changes are
                    // posted to the button's UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(mIconUrl)) {
                                mFloatView.setBackgroundResource(ShUtils.addRInfo("drawable", getFloatSmall()));
                            }else {
                                Glide.with(mContext)
                                        .load(mIconUrl)
                                        .asGif()
                                        .override(DisplayUtil.dip2px(mContext,35),DisplayUtil.dip2px(mContext,35)) //设置显示图片的大小
                                        .fitCenter()
                                        .into(mFloatView);
                            }
                            // The small image changes the width, so a right-docked popup is
                            // re-measured and placed at screen width minus the new width; for
                            // example, 1080 − 100 = 980 keeps it against the right edge.
                            if (isPopInRight){
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                update(
                                        ShUtils.getRealScreenWidth(mContext) - mFloatView.getMeasuredWidth(), mScreenY,
                                        -1,
                                        -1);
                            }

                        }
                    });
                    // Stops further ticks once the shrink is posted; cancelTimer also resets mCnt
                    // to 0.
                    cancelTimer();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCnt = 0;
    }

    /**
     * Registers the flip-to-hide callback only when the device supports the sensor and the stored
     * SUPPORTSENSOR setting is on; otherwise this method changes nothing.
     */
    public void initSensor(final boolean hideValue) {

        TurnHideSensorUtils instance = TurnHideSensorUtils.getInstance();
        if (instance.isSupportSensor(mContext)){
            boolean supports = (boolean) NofUtils.get(mContext, NofUtils.SUPPORTSENSOR, false);
            if (supports){
                instance.registerSensor(new TurnHideSensorUtils.SensorCallback() {
                    @Override
                    public void onReverseUp(boolean isHide) {
                        Log.e("nof","isHide:" + isHide);
                        if (isHide){
                            if (mFloatView!=null)
                                mFloatView.setVisibility(View.INVISIBLE);
                        }else {
                            // When the device is turned back, the button reappears only while a
                            // session user name is set, so it stays hidden before login.
                            if (!TextUtils.isEmpty(NofBaseInfo.gSessionObj.getUname())){
                                if (mFloatView!=null)
                                    mFloatView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // With hideValue true, the button is also hidden at once.
                instance.setHideValue(hideValue);
                if (hideValue && mFloatView != null)
                    mFloatView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resource names for the normal and shrunken images; a NofBaseInfo logo setting of "1" selects
     * the _qudao variants.
     */
    public String getFloatNormal() {
        if("1".equals(NofBaseInfo.gTanwanLogo)){
            return "nof_toolbar_normalbtn_qudao";
        }
        return "nof_toolbar_normalbtn";
    }

    public String getFloatSmall() {
        if("1".equals(NofBaseInfo.gTanwanLogo)){
            return "nof_toolbar_normalbtn_left_qudao";
        }
        return  "nof_toolbar_normalbtn_left";
    }

    /**
     * 显示悬浮球
     */
    private void initView() {
        // Guarded because EventBus rejects registering the same subscriber twice, and initView
        // runs again on each startFloatView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The layout, view ids and drawables are resolved by name at runtime through
        // ShUtils.addRInfo rather than through R constants.
        mFloatLayout = LayoutInflater.from(mContext).inflate(ShUtils.addRInfo(mContext, "layout", "nof_service_floatwindow"), null, false);
        mFloatView = mFloatLayout.findViewById(ShUtils.addRInfo(mContext, "id", "img_floatwindows"));
        flRedPacket = mFloatLayout.findViewById(ShUtils.addRInfo(mContext, "id", "flRedPacket"));
        tvRedPacketNum = mFloatLayout.findViewById(ShUtils.addRInfo(mContext, "id", "tvRedPacketNum"));
        mFloatView.setBackgroundResource(ShUtils.addRInfo(mContext, "drawable", getFloatNormal()));
        // The first child of the activity's decor view is kept as the anchor that showPop passes
        // to showAtLocation.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);

        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogReportUtils.getDefault().onIntervalReport("150");
                // Taps are ignored while mIsFloatViewSmall is set. Otherwise, useMixSdk 1 opens
                // the configured web page, and the ISREDPACKETFUNCTION metadata chooses between
                // posting a click event with code 1 and opening the home menu dialog.
                if (mIsFloatViewSmall) return;
                if (mUseMixSdk == 1){
                    mContext.startActivity(new Intent(mContext, NofCommonWebActivity.class)
                            .putExtra("url", mMixSdkUrl));
                }else {
                    if (ShHttpUtils.getBooleanFromMateData(mContext, "ISREDPACKETFUNCTION")){
                        FloatViewClickEvent event = new FloatViewClickEvent();
                        event.setCode(1);
                        EventBus.getDefault().post(event);
                    }else {
                        new NofHomeMenuDialogFragment().show(mContext, "HomeMenuDialogFragment");
                    }
                }
            }
        });
        //0 关闭   1 开启
        InitBean initBean = JsonUtils.fromJson((String) NofUtils.get(mContext, "INITLOGINDATA", ""), InitBean.class);
        // Without saved INITLOGINDATA, the show setting is not applied and the button keeps its
        // inflated visibility. showBuoy 0 hides the button and sets the mandatory-hide flag that
        // the lifecycle methods respect.
        if (initBean != null){
            mUseMixSdk = initBean.getData().getUiConfig().getUseMixSdk();
            mMixSdkUrl = initBean.getData().getUiConfig().getMixSdkUrl();
            int showBuoy = initBean.getData().getUiConfig().getShowBuoy();
            if (showBuoy == 0) {
                isMandatoryHideFloatView = true;
                mFloatView.setVisibility(View.INVISIBLE);
            } else {
                mFloatView.setVisibility(View.VISIBLE);
            }
        }

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        // Lets the popup be positioned in screen coordinates; it has to be set before showPop.
        setLayoutInScreenEnable(true);

        // On Android 9 and later, when the activity draws into the display cutout, clipping is
        // turned off so the popup may be placed in that area as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = mContext.getWindow().getAttributes();
            if (attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES ||
                    attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS) {
                setClippingEnabled(false);
            }
        }
        // Showing is the last step, after the content, size and window flags are set.
        showPop();
    }

    private void requestActivityData(){
        // Icon request: a non-empty activity icon replaces the button image with a 55 dp GIF and
        // clears the background drawable. A failure or a missing field resets mIconUrl, so the
        // timer and touch code fall back to the bundled drawables.
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                mIconUrl = "";
            }

            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if (personalCenterConfig.getData() != null && personalCenterConfig.getData().getHdConfig() != null && !TextUtils.isEmpty(personalCenterConfig.getData().getHdConfig().getIcon())){
                    mIconUrl = personalCenterConfig.getData().getHdConfig().getIcon();
                    Glide.with(mContext)
                            .load(mIconUrl)
                            .asGif()
                            .override(DisplayUtil.dip2px(mContext,55),DisplayUtil.dip2px(mContext,55)) //设置显示图片的大小
                            .fitCenter()
                            .into(mFloatView);
                    mFloatView.setBackground(null);
                }else {
                    mIconUrl = "";
                }
            }
        });
    }

    /**
     * 当手指离开屏幕的时候，悬浮球停靠在屏幕的边上
     */
    public void floatViewToGo() {
        // Returns early before initView has run, or once the activity is finishing or destroyed,
        // so no popup update is made against that activity.
        if (mFloatLayout == null || mContext == null) return;
        if (mContext.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 17 && mContext.isDestroyed()) {
            return;
        }
        int[] scales = new int[2];
        getContentView().getLocationOnScreen(scales);
        int start,end;
        // Docks to whichever half holds the popup's left edge. On a 1080 px wide screen, x 300 is
        // below 540 and docks at x 0, while x 700 docks at 1080 minus the content width.
        if (scales[0] < ShUtils.getRealScreenWidth(mContext) >> 1){
            mScreenX = 0;
            start = 0;
            end = mScreenY;
            update(start, end, -1, -1);
            isPopInRight = false;
        }else {
            // mScreenX is the full width here; the next drag in onTouch compensates by subtracting
            // the content width.
            mScreenX = ShUtils.getRealScreenWidth(mContext);
            start = mScreenX;
            end = mScreenY;
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            update(start - getContentView().getWidth(), end, -1, -1);
            isPopInRight = true;
        }
    }

    /**
     * 界面销毁的时候，关闭悬浮球并取消计时器
     */
    public void onDestroyFloatView() {
        // dismiss runs on the UI thread, and exceptions from it are printed rather than thrown.
        if (mContext != null) {
            if (isShowing()) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
             cancelTimer();
        }

        // Undoes the sensor and EventBus registrations made by initSensor and initView.
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)){
            TurnHideSensorUtils.getInstance().unRegisterSensor();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏悬浮球（未开启翻转隐藏且未被强制隐藏时）
     */
    public void ondismiss() {
        // ondismiss and resumePop leave visibility alone while the flip sensor controls it or the
        // server setting forced it hidden.
        if (mFloatView != null && !getIsSupportsFloating() && !isMandatoryHideFloatView) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void resumePop() {
        if (mFloatView != null && !getIsSupportsFloating() && !isMandatoryHideFloatView) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the shrink countdown; ACTION_UP restarts it.
                cancelTimer();//取消计时
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // A gameEventBean carrying an event address only clears mIsFloatViewSmall, and the
                // gesture continues normally.
                if (gameEventBean!=null&&gameEventBean.getData().getEventInfo()!=null&&!TextUtils.isEmpty(gameEventBean.getData().getEventInfo().getAddress())
                        ) {
                    mIsFloatViewSmall = false;
                } else if (mIsFloatSmall) {
                    if (TextUtils.isEmpty(mIconUrl)) {
                        mFloatView.setBackgroundResource(ShUtils.addRInfo("drawable", getFloatNormal()));
                    }else {
                        Glide.with(mContext)
                                .load(mIconUrl)
                                .asGif()
                                .override(DisplayUtil.dip2px(mContext,55),DisplayUtil.dip2px(mContext,55)) //设置显示图片的大小
                                .fitCenter()
                                .into(mFloatView);
                    }
                    mIsFloatViewSmall = false;
                    // Restoring the larger image widens a right-docked popup, so x is recomputed
                    // from the right edge.
                    if (isPopInRight){
                        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        update(
                                ShUtils.getRealScreenWidth(mContext) - mFloatView.getMeasuredWidth(), mScreenY,
                                -1,
                                -1);
                    }
                    // Returning true consumes the down event, so a tap on a shrunken button
                    // restores it instead of firing the click listener.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The new position is the resting position plus the finger's travel; for example,
                // resting x 0 with the touch down at raw x 50 and now at 120 gives dx 70. While
                // docked right, mScreenX is the screen width, so the content width is subtracted
                // to keep the popup's left edge under the finger.
                dx = (int) event.getRawX() - lastX + mScreenX;
                if (isPopInRight){
                    dx = dx - getContentView().getWidth();
                }
                dy = (int) event.getRawY() - lastY + mScreenY;
                //更新浮动窗口位置参数
                update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Only y is saved here; x is stored when floatViewToGo docks the popup. dy comes
                // from the last move, or from showPop if there was no move.
                mScreenY = dy; // 保存y坐标
                startTimer();
                final int sx = (int) event.getRawX();
                final int sy = (int) event.getRawY();
                final int diff = 10;
                //移动距离很小时视为点击，防误触
                if (Math.abs(sx - lastX) < diff && Math.abs(sy - lastY) < diff) {
                    return false;
                } else {
                    floatViewToGo();
                }
                return true;
        }
        return false;
    }

    /**
     * True only when the device has the sensor and the stored SUPPORTSENSOR setting is on, meaning
     * the flip sensor owns the button's visibility.
     */
    private boolean getIsSupportsFloating(){
        TurnHideSensorUtils instance = TurnHideSensorUtils.getInstance();
        if (instance.isSupportSensor(mContext)){
            return (boolean) NofUtils.get(mContext, NofUtils.SUPPORTSENSOR, false);
        }
        return false;
    }

    public void onResume() {
        // The button is shown only for a logged-in session, and only when neither the sensor nor
        // the server's hide setting controls it.
        if (!TextUtils.isEmpty(NofBaseInfo.gSessionObj.getUname())){
            if (getIsSupportsFloating() || isMandatoryHideFloatView){
                return;
            }
            if (mFloatView!=null){
                mFloatView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the button unconditionally; onResume decides whether it comes back.
     */
    public void onPause() {
        if (mFloatView!=null)
            mFloatView.setVisibility(View.INVISIBLE);
    }

    /**
     * 红包数量变化时更新悬浮球上的角标
     */
    public void onEventMainThread(RedPacketNumEvent event) {
        // Called by EventBus on the main thread for each posted RedPacketNumEvent. A positive
        // count shows the badge with the number; zero, a negative count or a null event hides it.
        if (event !=null){
            if (event.getNum() > 0){
                flRedPacket.setVisibility(View.VISIBLE);
                tvRedPacketNum.setText(""+event.getNum());
            }else {
                flRedPacket.setVisibility(View.GONE);
            }
        }else {
            flRedPacket.setVisibility(View.GONE);
        }

    }

    public void setLayoutInScreenEnable(boolean layoutInScreenEnable) {
        // On API 21 and later, PopupWindow's private mLayoutInScreen field is set by reflection; a
        // missing field or an access failure is printed and leaves the popup unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field field;
            try {
                field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(layoutInScreenEnable);
                field.set(this, layoutInScreenEnable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    public void showPop() {
        Log.i("nof","showPop");
        // Does nothing before initView has set the anchor, or while the popup is already showing.
        if (mParentView != null && !isShowing()) {
            //获取悬浮球的方向和位置
            String floatPosition = ShHttpUtils.getStringFromMateData(mContext, "NOF_FLOATVIEWSTATE");
            if (floatPosition.contains("top")) {
                mScreenY = 0;
                dy = 0;
            } else if (floatPosition.contains("bottom")) {
                mScreenY = ShUtils.getScreenHeight(mContext) / 5 * 4;
                dy = ShUtils.getScreenHeight(mContext) / 5 * 4;
            } else {
                mScreenY = ShUtils.getScreenHeight(mContext) / 3 * 2;
                dy = ShUtils.getScreenHeight(mContext) / 3 * 2;
            }
            // A value containing "right" starts x at the full screen width and sets the
            // right-docked flag that later position updates use.
            if (floatPosition.contains("right")){
                mScreenX = ShUtils.getRealScreenWidth(mContext);
                isPopInRight = true;
            }else {
                mScreenX = 0;
            }
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mScreenX, mScreenY);
            LogUtil.e("悬浮球 showPop");
            LogUtil.e("mScreenX = " + mScreenX);
            LogUtil.e("mScreenY = " + mScreenY);
            LogUtil.e("悬浮球是否展示 = "+(mFloatView.getVisibility() == View.VISIBLE));
        }
    }


    public void startFloatView(Activity context) {
        // Order matters: the activity must be stored before initView uses it, and initView must
        // create the button before the timer, sensor and icon request touch it.
        mContext = context;
        LogUtil.e("悬浮球创建");
        initView();
        startTimer();
        initSensor(false);
        requestActivityData();
    }

    public void onEventMainThread(AuthenticationEvent event) {
        // Delivered by EventBus on the main thread; the lock makes the existing-dialog check and
        // the show run as one step.
        synchronized (lock){
            //如果当前正在展示不再弹出实名认证弹窗
            Fragment preFragment = mContext.getFragmentManager().findFragmentByTag("authenticationDialog");
            if (preFragment != null){
                return;
            }
            //有防沉迷实名信息时展示实名认证弹窗，否则展示防沉迷提示弹窗
            AntiOauthContent antiOauthContent = event.getAntiOauthContent();
            // A non-empty getNameFcm value opens the authentication dialog; null content or an
            // empty value shows the notice dialog with the event message instead.
            if (antiOauthContent != null && !TextUtils.isEmpty(antiOauthContent.getNameFcm())){
                AuthenticationDialog.newInstance("").show(mContext.getFragmentManager(), "authenticationDialog");
            }else {
                NofAntiOauthNoticeDialog.show(mContext, antiOauthContent, event.getMsg());
            }
        }
    }

}
