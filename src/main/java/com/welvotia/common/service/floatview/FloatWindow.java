/*
 * Draws a 40dp draggable logo in its own system window and moves it by rewriting the
 * WindowManager.LayoutParams given through setParams. A press records the finger's screen position
 * and its offset inside the view, moves reposition the window, and a release snaps it to the
 * nearer side edge; if the finger barely moved, the release asks FloatWindowManager to toggle the
 * popup. setParams must come before any touch or updateInitWindow, since every position update
 * writes into mParams.
 */
package com.welvotia.common.service.floatview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.utils.ui.DimensionUtil;

public class FloatWindow extends LinearLayout {

	private static final String TAG = FloatWindow.class.getSimpleName();

	// 记录小悬浮窗的宽度
	public static int viewWidth;

	/**
	 * Static like viewWidth and set by each constructor; FloatWindowManager copies both sizes into
	 * its params, so a FloatWindow must be built before they are read.
	 */
	public static int viewHeight;

	// 记录系统状态栏的高度
	private static int statusBarHeight;

	// 用于更新小悬浮窗的位置
	private WindowManager windowManager;

	private WindowManager.LayoutParams mParams;;

	// 记录当前手指位置在屏幕上的横坐标值
	private float xInScreen;

	// 记录当前手指位置在屏幕上的纵坐标值
	private float yInScreen;

	// 记录手指按下时在屏幕上的横坐标的值
	private float xDownInScreen;

	// 记录手指按下时在屏幕上的纵坐标的值
	private float yDownInScreen;

	// 记录手指按下时在小悬浮窗的View上的横坐标的值
	private float xInView;

	// 记录手指按下时在小悬浮窗的View上的纵坐标的值
	private float yInView;

	// 记录屏幕的宽度
	private int screenWidth;
	private Activity mContext;
	private OnClickListener mListern;
	ImageView imageView;

	private long lastMillis;

	private String gameId;

	private String fromId;

	/**
	 * 小悬浮窗的构造函数
	 * 
	 * @param context
	 *            宿主Activity
	 */
	public FloatWindow(Activity context) {
		super(context);
		try {
			mContext = context;
			windowManager = FloatWindowManager.getWindowManager(context);

			viewWidth = DimensionUtil.dip2px(context, 40);
			viewHeight = DimensionUtil.dip2px(context, 40);
			// 初始化logo
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(viewWidth, viewHeight));
			imageView.setBackgroundResource(context.getResources()
					.getIdentifier("gowan_suspend_n", "drawable",
							context.getPackageName()));
			addView(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重写 View的onTouchEvent方法，来处理 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// The in-view offset keeps the window under the finger: pressed at (10, 12) in the view,
		// with the finger later at (300, 500) on screen, the window origin becomes (290, 488).
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录必要数据
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			// 手指移动的时候更新小悬浮窗的位置
			imageView.setBackgroundResource(mContext.getResources()
					.getIdentifier("gowan_suspend_n", "drawable",
							mContext.getPackageName()));
			// A move reported exactly at the press point leaves the window where it is.
			if (xInScreen == xDownInScreen && yInScreen == yDownInScreen) {
				return true;
			}
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			updateLogoWindow(screenWidth);
			// Taken after updateLogoWindow, so after a sideways drag distanceX runs from the press
			// point to the edge the logo snapped to; a tap needs under 35 px on both axes.
			float distanceX = Math.abs(xDownInScreen - xInScreen);
			float distanceY = Math.abs(yDownInScreen - yInScreen);
			if (distanceX < 35 && distanceY < 35) {
				createPopupWindow();
			}
			break;
		default:
			break;
		}
		return true;
	}
	public void updateInitWindow(int x, int y) {
		try {
			mParams.x = x;
			// Pushes y one pixel above the given value; with mParams still null the exception is
			// caught and only printed.
			mParams.y = y - 1;
			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据手指松开的位置，将悬浮logo贴靠到最近的屏幕左边或右边
	 * 
	 * @param screenWidth
	 */
	private void updateLogoWindow(int screenWidth) {
		try {
			// Both directions snap at the midpoint, and a release at the press column skips
			// snapping: with screenWidth 1080, x 400 goes to 0 and x 700 to 1080.
			if (xDownInScreen > xInScreen) {
				if (xInScreen <= screenWidth / 2) {
					xInScreen = 0f;
				} else {
					xInScreen = screenWidth;
				}
				updateViewPosition();
			} else if (xDownInScreen < xInScreen) {
				if (xInScreen <= screenWidth / 2) {
					xInScreen = 0f;
				} else {
					xInScreen = screenWidth;
				}
				updateViewPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹窗的创建
	 */
	private void createPopupWindow() {
		try {
			int[] location = new int[2];
			getLocationOnScreen(location);
			// Taps within 500 ms of the last accepted one stop here, before switchPopupWindow
			// applies its own 500 ms check.
			if ((System.currentTimeMillis() - lastMillis) > 500) {
				FloatWindowManager.switchPopupWindow(mContext);
				lastMillis = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setParams(WindowManager.LayoutParams mParams) {
		try {
			this.mParams = mParams;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		try {
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
