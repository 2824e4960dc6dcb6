/*
 * Shows a draggable floating button in a PopupWindow over an activity; dragging moves the popup,
 * and on release it snaps to the left or right edge and swaps its background image. A tap opens a
 * fixed deep-link URI after a SystemService call, or removes the float if a required package is
 * not installed. One shared instance holds all popup, drag and flag state, so createFloat must run
 * before the other public methods can act. After destroyLinkFloat, showLinkFloat does nothing
 * until createFloat runs again.
 */
package com.teldetro.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.ShUtils;

public class ShDeeplinkFloat implements View.OnTouchListener, View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

    private String TAG;
    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";
    private PopupWindow mFirstPop;

    private ImageButton mFloatView;
    private RelativeLayout mFloatLayout;

    private boolean mbFloatShow = false;//是否已经展示
    private boolean mbShowFloatEnd = false;

    private int mSreenHeight, mScreenWidth;
    private String mPosition = POSITION_LEFT;

    private Activity mActivity;


    private int lastX; //手指上一个落点
    private int lastY;
    private int dx; // the view needs to move , value of X
    private int dy; // the view needs to move , value of Y
    private int mScreenX;
    private int mScreenY;

    //the height and width of the float view
    private int mFloatView_height;
    private int mFloatView_width;

    //单例
    private static ShDeeplinkFloat mInstance = null;

    private final String mStrUri = "qqnews://article_9528?act=restore&from=tanwan";

    //单例
    public static ShDeeplinkFloat getInstance() {
        if(mInstance == null)
            mInstance = new ShDeeplinkFloat();
        return mInstance;
    }

    private ShDeeplinkFloat() {

    }


    public void createFloat(Activity activity) {

        // While the float is marked shown, a second call returns without building another popup;
        // hideLinkFloat clears this flag, so a later call rebuilds the popup, and the next check
        // dismisses the old one first.
        if(mbFloatShow)
            return;

        if(mFirstPop != null && mFirstPop.isShowing())
            mFirstPop.dismiss();

        mbShowFloatEnd = false;

        mActivity = activity;

        TAG = this.getClass().getSimpleName();
        initMeasure();
        initLayout();
    }


    //随手指滚动到屏幕
    private boolean touchLayoutFloatView(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new popup position is the finger's offset from the press point added to the
                // stored edge position. For example, with mScreenX 0, a press at rawX 100 and a
                // move to rawX 160, dx is 60.
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;
                mFirstPop.update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                mScreenY = dy;
                floatViewWhereToGo(view, event);

                // Movement under 5 px on both axes counts as a tap: returning false lets onClick
                // fire. For example, a press at x 100 and release at x 103 gives 3, so a click
                // follows.
                if (Math.abs((int) event.getRawX() - lastX) < 5 && Math.abs((int) event.getRawY() - lastY) < 5) {
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }


    //手指抬起位置
    private void floatViewWhereToGo(View view, MotionEvent event) {

        int[] location = new int[2]; //一个整型数组，用来存储按钮的位置
        view.getLocationOnScreen(location); //方法用来获取按钮在屏幕的坐标
        // Compares the button's left edge with half the screen width, for example 540 on a
        // 1080-wide screen, to pick the edge it snaps to.
        if (location[0] < mScreenWidth >> 1) { //判断按钮是位于偏右还是偏左。
            mScreenX = 0;
            mPosition = POSITION_LEFT;
            mFirstPop.update(-(int) event.getRawX(), mScreenY, -1, -1);
        } else { //偏右
            mPosition = POSITION_RIGHT;
            mScreenX = mScreenWidth;
            mFirstPop.update(mScreenWidth, mScreenY , -1, -1);
        }
        // Swaps the background to match the chosen edge.
        switchFloatImg(mPosition);

    }


    private void initLayout() {
        mbFloatShow = true;
        mFloatLayout = (RelativeLayout) ((LayoutInflater)mActivity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(ShUtils.addRInfo("layout","nof_deeplink_float"), null, false);


        View decorView = mActivity.getWindow().getDecorView();
        View contentView = ((ViewGroup) decorView).getChildAt(0);

        mFloatView = (ImageButton) mFloatLayout.findViewById(ShUtils.addRInfo("id","tanwan_deeplink_IB"));

        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        // The pre-draw listener records the button's measured size before each frame.
        mFloatView.getViewTreeObserver().addOnPreDrawListener(this);

        mFirstPop = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shows the popup against the activity's content view, at the left edge, 50 px down.
        mFirstPop.showAtLocation(contentView, Gravity.LEFT, 0, 50);
    }


    /*
  初始化屏幕的宽度和高度
   */
    private void initMeasure() {
        mScreenWidth = ShUtils.getScreenWidth(mActivity);
        mSreenHeight = ShUtils.getScreenHeight(mActivity);
    }


    //切换图片
    private void switchFloatImg(String mPosition) {
        // Resource IDs are looked up by name through ShUtils.addRInfo; any value other than the
        // right position falls back to the left image.
        int defBg = ShUtils.addRInfo("drawable", "nof_deeplink_left");
        int icon = defBg;
        if (mPosition.equals(POSITION_RIGHT)) {
            icon = ShUtils.addRInfo("drawable", "nof_deeplink_right");
        }

        Drawable drawable = mActivity.getResources().getDrawable(icon);
        mFloatView.setBackground(drawable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == mFloatView) {
            return touchLayoutFloatView(v, event);
        }

        return false;
    }

    @Override
    public void onClick(View v) {


        Log.d("nof","点击了");

        // If the named package is missing, the float is removed and nothing is launched.
        if(!CommonFunctionUtils.isAppInstalled(mActivity,"com.tencent.news"))
        {
            destroyLinkFloat();
            return;
        }
        SystemService.getInstance().zhtUpdate(CommonFunctionUtils.getAgentId(mActivity),CommonFunctionUtils.getSiteId(mActivity),NofBaseInfo.gAppId);

        // The intent carries only data and no action, so the system resolves it by the URI's
        // scheme.
        Intent i = new Intent();
        Uri data = Uri.parse(mStrUri);
        i.setData(data);
        mActivity.startActivity(i);

    }

    @Override
    public boolean onPreDraw() {
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();
        // Returning true lets the draw go ahead.
        return true;
    }

    public void destroyLinkFloat()
    {
        // The flags change only when a popup is actually showing. mbShowFloatEnd set to true
        // blocks showLinkFloat until createFloat resets it.
        if(mFirstPop != null && mFirstPop.isShowing())
        {
            mFirstPop.dismiss();

            mbFloatShow = false;
            mbShowFloatEnd = true;

        }

        // Clears the drag state so a rebuilt float starts from the origin.
        lastX = 0;
        lastY = 0;
        dx= 0;
        dy= 0;
        mScreenX= 0;
        mScreenY= 0;

    }


    public void hideLinkFloat()
    {
        if(mFloatView != null)
        {
            // Only hides the button; the popup stays attached and can be shown again.
            mFloatView.setVisibility(View.INVISIBLE);
            mbFloatShow = false;
        }
    }

    public void showLinkFloat()
    {
        if(mbShowFloatEnd)
            return;

        if(mFloatView != null)
        {
            mFloatView.setVisibility(View.VISIBLE);
            mbFloatShow = true;
        }
    }
}
