/*
 * Hosts the game account centre as a dialog-sized Activity whose middle area shows one page at a
 * time. The static starters pack page_index, open_view, extend and orientation into the Intent.
 * onCreate sizes the window, finishes at once if GowanService.mSession is null, makes
 * AccountPageView the bottom of a view stack, and then changePage may push one more page.
 * pushView2Stack and popViewFromStack swap what centerView shows, and popping the last page
 * finishes the Activity. The back button and the hardware back key run the same checks in the same
 * order: page 4 closes, web history goes back, a sub-page opened through open_view closes with a
 * possible result, the main page closes, and any other page pops.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.platform.ui.CustomerServiceView;
import com.welvotia.platform.ui.UserInfoUpdateView;
import com.welvotia.platform.ui.accountview.AccountPageView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.platform.util.LogUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账户中心。
 */
public class AccountActivity extends Activity implements View.OnClickListener {
    private View mCurrentView;
    /**
     * Orientation recorded by a static starter; it is null until one sets it, and onCreate
     * replaces it with the Intent's isLands extra or a default of true.
     */
    private static Boolean isLanscp;
    /**
     * The most recently created instance, set in onCreate and returned by getInstance.
     */
    private static AccountActivity mInstance;
    /**
     * Filled in by initLayout from the display metrics and shared through statics with other code.
     */
    public static int screenWidth, screenHeight;
    // 中间部分的拉伸
    private RelativeLayout centerView;
    // 左侧返回按钮
    private LinearLayout backView;
    private String extend;
    private WindowManager windowManager;
    private LinearLayout account_parent;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Pages in display order; the top is what centerView shows, and after initViews the bottom is
     * always accountPageView.
     */
    private Stack<View> mViewStack = new Stack<View>();
    // 主页面
    private AccountPageView accountPageView;
    // 客服中心
    private CustomerView customerView;
    private UserInfoUpdateView userInfoUpdateView;
    // 弹出子页面
    boolean isOpenSubView = false;

    public static List<BaseAccountView.OnRefreshView> onRefreshViews = null;

    /**
     * 外部调用开启游戏账户中心
     *
     * @param activity
     */
    public static void startAccountActivity(Activity activity, int page_index, int open_view, String extend) {
        // Request code 0; the caller gets the result set by finishResult, or the default result
        // when the Activity just finishes.
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page_index", page_index);
        // Extras are added only when they carry a value, so onCreate falls back to open_view 0 and
        // leaves extend unset.
        if (open_view != 0) {
            intent.putExtra("open_view", open_view);
        }
        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 记录横竖屏后开启游戏账户中心
     *
     * @param activity
     * @param page_index
     * @param isLandscape
     */
    public static void startAccountActivity(Activity activity, int page_index, Boolean isLandscape) {
        // This overload sends no isLands extra, so the value stored here is what onCreate falls
        // back to.
        AccountActivity.isLanscp = isLandscape;
        startAccountActivity(activity, page_index, 0, null);
    }

    /**
     * Unlike startAccountActivity, this passes the orientation in the Intent and gets no result
     * back.
     */
    public static void showAccountView(Context activity, boolean isLands, int page_index, int open_view, String extend) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(activity.getPackageName(), AccountActivity.class.getName());
        intent.setComponent(componentName);
        intent.putExtra("isLands", isLands);
        intent.putExtra("page_index", page_index);

        if (open_view != 0) {
            intent.putExtra("open_view", open_view);
        }
        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }

        // Needed because the start goes through the application context, which is not an Activity
        // and so cannot start into an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance = this;
        isOpenSubView = false;
        // The layout has to be set before initLayout and findViews look up views by resource name.
        this.setContentView(getResources().getIdentifier("gowan_account", "layout", getPackageName()));
        // The extra replaces any value set by the static starters; when it is absent the recorded
        // value is kept, or true if none was recorded. It has to come before initLayout.
        isLanscp = getIntent().getBooleanExtra("isLands", isLanscp == null ? true : isLanscp);
        // 0 means no sub-page; openSubView acts only on 1 and 2.
        openViewId = getIntent().getIntExtra("open_view", 0);
        if (getIntent().hasExtra("extend")) {
            extend = getIntent().getStringExtra("extend");
        }
        // 获取屏幕分辨率
        // 初始化布局
        initLayout();
        // Without a session no page is built; returning here keeps findViews and initViews from
        // running on a finishing Activity.
        if (GowanService.mSession == null) {
            finish();
            return;
        }
        findViews();
        // 加载layout填充资源
        initViews();
        // Example: page_index 5 gives the stack [accountPageView, customerView], so the first back
        // pops to the main page.
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        changePage(pageIndex);
    }

    /**
     * Asks for the user's info and then calls openSubView. A null result shows a toast and returns
     * without opening anything, while a non-zero code or a parse error still reaches openSubView.
     */
    private void apiGetUserInfo() {
        AccountActivity context = this;
        ApiClientAccount.getInstance(context).userInfo(new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (result == null) {
                    ToastUtil.getToastUtil().showToast("获取用户信息失败");
                    return;
                }
                try {
                    if (result.code != 0) {
                        ToastUtil.getToastUtil().showToast(result.msg);
                    } else {
                        // The parsed object is not used afterwards; a malformed payload only gets
                        // to the catch below.
                        JSONObject json = new JSONObject(result.data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openSubView();
            }
        });
    }

    /**
     * 初始化窗口布局为对话框
     *
     */
    private void initLayout() {
        windowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        account_parent = (LinearLayout) this
                .findViewById(this.getResources().getIdentifier("gowan_account_parent_inner", "id", getPackageName()));

        // Page 4 (contact service) gets 80% of both screen dimensions plus 5dp of height, full
        // opacity and no centring rule. The other pages are 300dp tall, 500dp wide in landscape or
        // 80% of the width in portrait (864px on a 1080px-wide screen), centred and at 95%
        // opacity.
        if (getIntent().getIntExtra("page_index", 0) == 4) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth * 4 / 5, (screenHeight * 4 / 5 + getPixelsFromDp(5)));
            account_parent.setLayoutParams(layoutParams);
            account_parent.setAlpha(1.0F);
        } else {
            // isLanscp was given a non-null value in onCreate before this runs, so unboxing it
            // here is sound.
            if (isLanscp) {
                layoutParams = new RelativeLayout.LayoutParams(getPixelsFromDp(500), getPixelsFromDp(300));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(screenWidth * 4 / 5, getPixelsFromDp(300));
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            account_parent.setLayoutParams(layoutParams);
            account_parent.setAlpha(0.95f);
        }
    }

    private int getPixelsFromDp(int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplies before dividing so integer truncation happens only once: 300dp at 420dpi is
        // 126000 / 160 = 787px, and at 480dpi it is 900px.
        return size * metrics.densityDpi / (DisplayMetrics.DENSITY_DEFAULT);

    }

    public TextView accountTitle;

    private void findViews() {
        centerView = (RelativeLayout) this
                .findViewById(this.getResources().getIdentifier("gowan_center_view", "id", getPackageName()));
        backView = (LinearLayout) this
                .findViewById(this.getResources().getIdentifier("gowan_backView", "id", getPackageName()));
        accountTitle = (TextView) findViewById(this.getResources().getIdentifier("gowan_account_title", "id", getPackageName()));
        backView.setOnClickListener(this);
        int pageIndex = this.getIntent().getIntExtra("page_index", 0);
        // Only page 5 changes the title here; page 4 sets its own title in changePage, and the
        // other pages keep the title from the layout.
        if (pageIndex == 5)
            accountTitle.setText("客服中心");

    }

    private void initViews() {
        // The main page is always created and pushed first, so popViewFromStack can return to it
        // from any deeper page.
        accountPageView = new AccountPageView(this, this);
        accountPageView.setActivity(this);
        mCurrentView = accountPageView;
        this.pushView2Stack(mCurrentView);
    }

    private void initCustomerView() {

        // Created lazily and then reused, so returning to page 5 keeps the same view instance.
        if (customerView == null) {
            customerView = new CustomerView(this);
        }

        mCurrentView = customerView;
    }

    public void pushView2Stack(View newView) {
        // The centre holds only the top view; removing the old one first also frees it from its
        // parent so it can be added again when it becomes the top after a pop.
        centerView.removeAllViews();
        if (mViewStack.size() > 0) {
            View peek = mViewStack.peek();
            peek.clearFocus();
        }
        mViewStack.push(newView);
        mCurrentView = newView;
        centerView.addView(newView);
        newView.requestFocus();
    }

    public View popViewFromStack() {
        // With only one view left there is nothing to go back to, so the Activity finishes and
        // null is returned.
        if (mViewStack.size() > 1) {
            try {
                // Refreshes the page that is being left before it is popped; any exception is only
                // logged, so navigation still goes on.
                if (mCurrentView instanceof BaseAccountView) {
                    ((BaseAccountView) mCurrentView).refreshView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            View pop = mViewStack.pop();
            pop.clearFocus();
            View peek = mViewStack.peek();
            mCurrentView = peek;
            centerView.removeAllViews();
            centerView.addView(peek);
            peek.requestFocus();
            // Going back to the main page also resets its title and refreshes its content.
            if (mCurrentView == accountPageView) {
                accountTitle.setText("个人中心");
                accountPageView.refreshView();
            }
            return peek;
        } else {
            finish();
        }

        return null;
    }

    @Override
    public void onClick(View v) {

        if (backView == v) {
            // Page 4 has no inner navigation, so back closes the Activity straight away.
            if (getIntent().getIntExtra("page_index", 0) == 4) {
                super.onBackPressed();
                finish();
                return;
            }
            // While the shared web page is on screen and has history, back moves within that
            // history rather than leaving the page.
            if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage && AccountPageView.webViewPage.webView.canGoBack()) {
                AccountPageView.webViewPage.webView.goBack();
                return;
            }
            if (isOpenSubView) {
                // Only the real-name sub-page (open_view 1) reports a result, and only when the
                // session's realNameStatus is 1; every other case closes without setting one.
                if (openViewId != 1) {
                    finish();

                } else if (GowanService.mSession.realNameStatus == 1) {
                    finishResult(0);
                } else
                    finish();

                return;
            }
            if (mCurrentView == accountPageView) {
                super.onBackPressed();
                return;
            }
            // Unlike onBackPressed, this path does not reset isSubView or check the email view.
            popViewFromStack();
        }
    }
    private int openViewId;
    public void openSubView() {
        if (openViewId == 0) {
            return;
        }
        if (isOpenSubView) {
            return;
        }
        isOpenSubView = true;
        // Any id other than 1 or 2 still sets isOpenSubView, so back will then close the Activity
        // even though no page was opened.
        switch (openViewId) {
            case 1:
                if (accountPageView != null) {
                    accountPageView.gotoRealNameView(extend);
                }
                break;
            case 2:
                if (accountPageView != null) {
                    accountPageView.gotoRechargeLimitView();
                }
                break;
            default:
                break;
        }
    }

    public void gotoUpdatePWD() {
        if (accountPageView != null)
            accountPageView.gotoUpdatePWD();
    }

    public void finishResult(int code) {
        Intent mIntent = new Intent();
        mIntent.putExtra("code", code);
        // The result code is 0 and the outcome goes in the "code" extra, so callers have to read
        // the extra.
        setResult(0, mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getIntExtra("page_index", 0) == 4) {
            super.onBackPressed();
            finish();
            return;
        }
        if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage && AccountPageView.webViewPage.webView.canGoBack()) {
            AccountPageView.webViewPage.webView.goBack();
            return;
        }
        if (isOpenSubView) {
            if (openViewId != 1) {
                finish();

            } else if (GowanService.mSession.realNameStatus == 1) {
                finishResult(0);
            } else
                finish();

            return;
        }
        if (mCurrentView == accountPageView) {
            super.onBackPressed();
            return;
        }
        // Leaving a sub-page of the main page clears its flag before the pop.
        if (accountPageView != null && accountPageView.isSubView) {
            accountPageView.isSubView = false;
        }
        // The user-info request runs asynchronously, and the pop below happens without waiting for
        // its answer.
        if(accountPageView.accountCenterAdapter.isShowEmailView)
            apiGetUserInfo();
        popViewFromStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    // 根据传入的页面index切换
    private void changePage(int pageIndex) {
        // Any index other than 3, 4 or 5 leaves only the main page from initViews.
        switch (pageIndex) {
            case 3:
                // accountPageView is already on the stack from initViews, so this pushes it a
                // second time and also logs menu entry 3.
                this.pushView2Stack(accountPageView);
                LogUtil.setMenulog(this, 3);
                break;
            case 4: // 联系客服
                accountTitle.setText("联系客服");
                // The pushed view is the web view taken from a new CustomerServiceView.
                this.pushView2Stack(new CustomerServiceView(this).getprogressWebView());
                break;
            case 5: // 客服中心
                initCustomerView();
                this.pushView2Stack(customerView);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static AccountActivity getInstance() {
        return mInstance;
    }
}
