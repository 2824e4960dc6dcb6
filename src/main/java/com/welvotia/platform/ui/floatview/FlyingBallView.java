/*
 * A draggable floating ball that sits in its own window over the host activity; it snaps to the
 * left or right screen edge when released and, when tapped in its full state, opens a popup menu
 * with account, switch-account and service items. The constructor converts sizes to pixels,
 * decodes the bitmaps, builds the window params and the view tree, then adds itself to the window
 * manager while still GONE; displayFull shows it. A Timer posts messages to mTimerHandler, which
 * dims the ball and later shrinks it to an edge tab; touches cancel these tasks and a release
 * restarts them. The isOnlyFullBall and isOnlySmall flags hold the current state and decide what
 * touches and timer messages do. destroy dismisses the popup, removes the window and cancels the
 * timer.
 */
package com.welvotia.platform.ui.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.ui.ResUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FlyingBallView extends FrameLayout implements View.OnTouchListener {
	private static final int TO_HALF_FLYING_BALL = 1;
	private static final int TO_SMALL_FLYING_BALL = 2;
	private static final float FULL_ALPHA = 1.0f;
	private static final float HALF_ALPHA = 0.7f;
	/**
	 * Pixel sizes are static, so all instances share them, and each constructor call overwrites
	 * them with values for its own context's density.
	 */
	private static int BALL_FULL_WIDTH;
	private static int BALL_FULL_HEIGHT;
	private static int BALL_HIDE_WIDTH;
	private static int BALL_HIDE_HEIGHT;
	private static int RED_DOT_WIDTH;
	private static int RED_DOT_HEIGHT;
	private Bitmap fullBitmap;
	private Bitmap halfBitmap;
	private Bitmap touchBitmap;
	private Bitmap rightBitmap;
	private Bitmap leftBitmap;
	private Bitmap redDotBitmap;
	private Bitmap transRedDotBitmap;

	// RootView的重力标记
	private boolean isRightSide = false;
	private boolean isLastSideRight = false;
	// 判断浮球是否在半透明状态,透明状态点击浮球需要点击两次才能弹出窗口
	private boolean isOnlyFullBall = false;
	/**
	 * True while the ball is shown as the narrow edge tab; isOnlyFullBall is true while it is the
	 * full round ball. resetRootViewStatus sets both together.
	 */
	private boolean isOnlySmall = false;
	// 判断浮球是否被移动过，如果是，在up事件中不应该弹出悬浮窗
	private boolean isMoved = false;
	// LayoutParams for this view in the WindowManager
	private WindowManager.LayoutParams wlp;
	private FloatView floatView;
	LinearLayout float_content;
	TextView float_userid;
	TextView float_username;
	LinearLayout float_account;
	LinearLayout float_switch;
	LinearLayout float_service;
	private BaseHintDialog baseHintDialog;
	String qqNumber;
	private FrameLayout frame;
	// 用于在屏幕上显示的ViewCopy
	private RootLinearLayout rootContainView;
	private RootLinearLayout rootView;
	private ImageView ballIv;
	// 屏幕宽度
	private int screenWidth;
	// 屏幕高度
	private int screenHeight;
	// touch事件ACTION DOWN时候的位置坐标
	private float touchStartX;
	private float touchStartY;
	private WindowManager wm = null;
	private Activity mContext;
	private Timer timer;
	private TimerTask hideTimerTask;
	private TimerTask halfTimerTask;
	private PopupWindow popupWindow;
	private boolean isPopupWindowShowed;

	/**
	 * Passed through unchanged to the AccountActivity calls made by the menu items.
	 */
	private Boolean isLanscp;

	/**
	 * Public static and shared; menu items 1 and 3 reset it to false.
	 */
	public static boolean isserviced = false;
	int heightPixel;
	/**
	 * Set in createWM from the activity window's FLAG_FULLSCREEN; when true, the popup's y is
	 * shifted down by the status bar height.
	 */
	private boolean hasStatusBar = true;

	@SuppressLint("NewApi")
	public FlyingBallView(Activity context, Boolean islanscp) {
		super(context);
		// Order matters: sizes must be set before resToBitmap and createViews use them, and wlp
		// must exist before this view is added to the window manager. The timer is created last,
		// and no task is scheduled before displayFull.
		mContext = context;
		this.isLanscp = islanscp;
		// 初始化图片的宽高
		BALL_FULL_WIDTH = dip2Px(context, 42.0f);
		BALL_FULL_HEIGHT = dip2Px(context, 42.0f);

		BALL_HIDE_WIDTH = dip2Px(context, 25.0f);
		BALL_HIDE_HEIGHT = dip2Px(context, 50.0f);
		RED_DOT_WIDTH = dip2Px(context, 8.0f);
		RED_DOT_HEIGHT = dip2Px(context, 8.0f);
		resToBitmap(mContext);
		createWM();
		createViews();
		this.addView(rootContainView);
		wm = mContext.getWindowManager();
		wm.addView(this, wlp);
		timer = new Timer();
	}

	/**
	 * 设置LayoutParams参数
	 */
	private void createWM() {
		WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
		// A fullscreen activity shows no status bar, so no status bar offset is applied when
		// positioning the popup.
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			hasStatusBar = false;
		} else {
			hasStatusBar = true;
		}

        wm = mContext.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics(); 
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // screenWidth and screenHeight come from getMetrics before getRealMetrics overwrites dm,
        // so they hold the usable display area; heightPixel takes the real height on API 17 and up
        // and otherwise the same value as screenHeight.
        screenHeight = dm.heightPixels;
		if (Build.VERSION.SDK_INT >= 17) {
			mContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		}
		heightPixel = dm.heightPixels;
		wlp = new WindowManager.LayoutParams();
		wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		wlp.format = 1;
		wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wlp.gravity = Gravity.LEFT | Gravity.TOP;
		wlp.x = 0;
		// Starts at the left edge, one third of the way down; for example screenHeight 1920 gives
		// y = 640.
		wlp.y = screenHeight / 3;
		isRightSide = false;
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 创建FloatView中的View
	 */
	private void createViews() {
		// Hierarchy built here: this view holds rootContainView, which holds rootView sized to the
		// full ball, which holds frame, which holds ballIv.
		if (rootContainView == null) {
			rootContainView = new RootLinearLayout(mContext);
			rootContainView.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (rootView == null) {
			rootView = new RootLinearLayout(mContext);
			rootView.setLayoutParams(new ViewGroup.LayoutParams(BALL_FULL_WIDTH,BALL_FULL_HEIGHT));
		}
		if (frame == null) {
			frame = new FrameLayout(mContext);
			frame.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (ballIv == null) {
			ballIv = new ImageView(mContext);
			ballIv.setLayoutParams(new FrameLayout.LayoutParams(BALL_FULL_WIDTH,
					BALL_FULL_HEIGHT));
			ballIv.setScaleType(ImageView.ScaleType.FIT_XY);
			ballIv.setClickable(true);
			// onTouch always returns false, so after it runs the ImageView's own touch and click
			// handling still runs.
			ballIv.setOnTouchListener(this);
			ballIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		frame.addView(ballIv);
		initFloatView();
		refreshRootViewGravity();
		rootView.addView(frame);
		rootContainView.addView(rootView);
		// Hidden until displayFull is called.
		setVisibility(View.GONE);
	}

	private void initFloatView() {
		floatView = new FloatView(mContext);
		// Ids are resolved by name at runtime; the float layout must contain all of them, because
		// the listener calls below dereference the account, switch and service views.
		float_username = (TextView) floatView.contentView.findViewById(this
				.getResources().getIdentifier("gowan_float_usernametv", "id",
						mContext.getPackageName()));
		float_content = (LinearLayout) floatView.contentView.findViewById(this
				.getResources().getIdentifier(
						"gowan_float_account_connentlayout", "id",
						mContext.getPackageName()));

		float_userid = (TextView) floatView.contentView.findViewById(this
				.getResources().getIdentifier("gowan_float_userid", "id",
						mContext.getPackageName()));
		float_account = (LinearLayout) floatView.contentView.findViewById(this
				.getResources().getIdentifier("gowan_float_account_parent",
						"id", mContext.getPackageName()));

		float_switch = (LinearLayout) floatView.contentView.findViewById(this
				.getResources().getIdentifier("gowan_float_switch_parent", "id",
						mContext.getPackageName()));
		
		float_service = (LinearLayout) floatView.contentView
				.findViewById(this.getResources().getIdentifier(
						"gowan_float_service_parent", "id",
						mContext.getPackageName()));

		// Positions 1, 2 and 3 select the branches in ItemClick.onClick.
		float_account.setOnClickListener(new ItemClick(1));
		float_switch.setOnClickListener(new ItemClick(2));
		float_service.setOnClickListener(new ItemClick(3));
		popupWindow = new PopupWindow(floatView.contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// startTimerTask returns early while the popup is marked shown, so the flag must
				// be cleared before timers can restart.
				isPopupWindowShowed = false;
				startTimerTask();
			}
		});
	}

	public void displayFull(Activity context) {
		this.setVisibility(View.VISIBLE);
		// The full state must be set before refreshBall, which picks its branch from these flags.
		resetRootViewStatus(false, true);
		refreshBall();

		startTimerTask();
	}

	public void displaySmall() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			isPopupWindowShowed = false;

		}
		// Posting TO_SMALL_FLYING_BALL reuses the handler's shrink logic, which only acts if the
		// ball is currently full; timers are then stopped so it stays small.
		Message message = mTimerHandler.obtainMessage();
		message.what = TO_SMALL_FLYING_BALL;
		mTimerHandler.sendMessage(message);
		stopTimerTask();
	}

	public void disappear() {
		this.setVisibility(View.GONE);
		stopTimerTask();
	}

	public boolean isDisappear() {
		if (this.getVisibility() == View.GONE) {
			return true;
		}
		return false;
	}

	public void destroy() {
		hidePopupWindow();
		removeRootView();
		stopTimerTask();
		// The timer is nulled, so startTimerTask cannot be used on this instance after destroy.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startTimerTask() {
		if (isPopupWindowShowed)
			return;
		// Both tasks are cancelled and recreated because a TimerTask that has been scheduled or
		// cancelled cannot be scheduled again.
		if (halfTimerTask != null) {
			try {
				halfTimerTask.cancel();
				halfTimerTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hideTimerTask != null) {
			try {
				hideTimerTask.cancel();
				hideTimerTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		halfTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = TO_HALF_FLYING_BALL;
				mTimerHandler.sendMessage(message);
			}
		};
		hideTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = TO_SMALL_FLYING_BALL;
				mTimerHandler.sendMessage(message);
			}
		};
		// Tasks are scheduled only in the full state. Both repeat every 3 s: half messages at 5 s
		// and 8 s, the small message at 10 s; after that isOnlyFullBall is false and the handler
		// ignores further messages.
		if (isOnlyFullBall) {
			timer.schedule(halfTimerTask, 5000, 3000);
			timer.schedule(hideTimerTask, 10000, 3000);
		}
	}

	private void stopTimerTask() {
		if (halfTimerTask != null) {
			halfTimerTask.cancel();
			halfTimerTask = null;
		}
		if (hideTimerTask != null) {
			hideTimerTask.cancel();
			hideTimerTask = null;
		}
	}

	private void removeRootView() {
		try {
			wm.removeViewImmediate(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch stops the dim and shrink countdown; ACTION_UP restarts it when the ball ends
		// up full.
		stopTimerTask();
		// Raw coordinates are relative to the screen, while getX and getY are relative to the
		// touched view; the move step uses both.
		int xNow = (int) event.getRawX();
		int yNow = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录起始点坐标
			touchStartX = event.getX();
			touchStartY = event.getY();
			isMoved = false;
			ViewGroup.LayoutParams ballIvLayoutParams = ballIv
					.getLayoutParams();
			ballIvLayoutParams.width = BALL_FULL_WIDTH;
			ballIvLayoutParams.height = BALL_FULL_HEIGHT;
			ballIv.setImageBitmap(touchBitmap);
			// Pressed look: the touch bitmap at full size with the window at 0.7 alpha.
			wlp.alpha = HALF_ALPHA;
			wm.updateViewLayout(this, wlp);
			break;
		case MotionEvent.ACTION_MOVE:
			// A small tab cannot be dragged; only a tap restores it.
			if (!isOnlyFullBall)
				return false;
			float mMoveStartX = event.getX();
			float mMoveStartY = event.getY();
			// 如果移动量大于10才移动,以免影响onclick.
			if (Math.abs(touchStartX - mMoveStartX) > 10
					|| Math.abs(touchStartY - mMoveStartY) > 10) {
				isMoved = true;
				// Subtracting the touch point inside the ball keeps the grabbed spot under the
				// finger; a finger at raw x 500 that grabbed the ball 20 px from its left gives
				// wlp.x 480.
				wlp.x = (int) (xNow - touchStartX);
				wlp.y = (int) (yNow - touchStartY);
				wm.updateViewLayout(this, wlp);

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Snaps to the nearer edge: with screenWidth 1080, x 600 goes to 1080 on the right
			// side and x 300 goes to 0 on the left.
			if (wlp.x >= screenWidth / 2) {
				wlp.x = screenWidth;
				isRightSide = true;
			} else if (wlp.x < screenWidth / 2) {
				wlp.x = 0;
				isRightSide = false;
			}
			wm.updateViewLayout(this, wlp);
			// 弹出悬浮窗
			if (isOnlyFullBall && (!isMoved) && isOnlyFullBall) {
				popupShowOrDismiss();
			}
			// 小球状态则恢复为完整浮球
			if ((!isMoved) && isOnlySmall)
				resetRootViewStatus(false, true);
			// Gravity and the bitmap are refreshed after the snap, so a later shrink shows the tab
			// for the edge the ball landed on.
			refreshRootViewGravity();
			refreshBall();
			if (isOnlyFullBall)
				startTimerTask();
			// Start coordinates are cleared so the next gesture starts from its own ACTION_DOWN
			// values.
			touchStartY = 0;
			touchStartX = 0;
			break;
		}
		return false;
	}

	private void popupShowOrDismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			isPopupWindowShowed = false;
		} else {
			int[] location = new int[2];
			rootView.getLocationOnScreen(location);
			// Measuring with UNSPECIFIED specs gives the content its natural size before it is
			// shown, since its width is needed to place it.
			int widthSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			floatView.contentView.measure(widthSpec, heightSpec);

			int height = floatView.contentView.getMeasuredHeight();
			int width = floatView.contentView.getMeasuredWidth();
			int heightDiff = height - rootView.getHeight();
			int centerOffset = location[1] - heightDiff / 2;
			// On the right edge the popup sits left of the ball: screenWidth minus its width minus
			// rootView's right edge, for example 1080 − 500 − 126 = 454. On the left it starts at
			// rootView's width, just right of the ball.
			if (isRightSide) {
				if (!hasStatusBar) {
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY,
							screenWidth - width - rootView.getRight(), wlp.y);
				} else {
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY,
							screenWidth - width - rootView.getRight(), wlp.y
									+ getBarHeight(mContext));

				}
			} else {
				if (!hasStatusBar) {
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY, rootView.getWidth(), wlp.y);
				} else {
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY, rootView.getWidth(), wlp.y
									+ getBarHeight(mContext));
				}
			}
			isPopupWindowShowed = true;
		}
	}

	public static int getBarHeight(Context context) {
		int result = 0;
		Resources resources = context.getResources();
		// Returns 0 when the platform defines no status_bar_height dimension.
		if (resources.getIdentifier("status_bar_height", "dimen", "android") > 0)
			result = resources.getDimensionPixelSize(resources
					.getIdentifier("status_bar_height", "dimen", "android"));
		return result;
	}

	/**
	 * Callers pass either (false, true) or (true, false), so after displayFull exactly one state
	 * holds; before it, both are false and refreshBall does nothing.
	 */
	private void resetRootViewStatus(boolean isOnlySmall, boolean isOnlyFullBall) {
		this.isOnlySmall = isOnlySmall;
		this.isOnlyFullBall = isOnlyFullBall;
	}

	/**
	 * 恢复显示
	 */
	private void refreshBall() {
		ViewGroup.LayoutParams ballIvLayoutParams = ballIv.getLayoutParams();
		// Small state: the tab bitmap for the current edge at 25 × 50 dp and full alpha. Full
		// state: the ball bitmap at 42 dp and 0.7 alpha.
		if (isOnlySmall) {
			if (isRightSide)
				ballIv.setImageBitmap(rightBitmap);
			else
				ballIv.setImageBitmap(leftBitmap);
			ballIvLayoutParams.height = BALL_HIDE_HEIGHT;
			ballIvLayoutParams.width = BALL_HIDE_WIDTH;
			ballIv.setLayoutParams(ballIvLayoutParams);
			wlp.alpha = FULL_ALPHA;
			wm.updateViewLayout(this, wlp);
		} else if (isOnlyFullBall) {
			ballIvLayoutParams.width = BALL_FULL_WIDTH;
			ballIvLayoutParams.height = BALL_FULL_HEIGHT;
			ballIv.setLayoutParams(ballIvLayoutParams);
			ballIv.setImageBitmap(fullBitmap);
			wlp.alpha = HALF_ALPHA;
			wm.updateViewLayout(this, wlp);
		}
	}

	private void refreshRootViewGravity() {
		// Aligns the ball inside rootView with the edge it is snapped to.
		if (isRightSide) {
			rootView.setGravity(Gravity.RIGHT);
		} else {
			rootView.setGravity(Gravity.LEFT);
		}
	}

	class RootLinearLayout extends LinearLayout {
		public RootLinearLayout(Context context) {
			super(context);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size is read again because width and height swap on rotation; a ball on the right
		// is pinned to the new width, and one on the left keeps its x and y. Both orientations are
		// handled the same way.
		wm.getDefaultDisplay().getMetrics(dm);
		// 屏幕宽 与高
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int oldX = wlp.x;
		int oldY = wlp.y;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (isRightSide) {
				wlp.x = screenWidth;
				wlp.y = oldY;
			} else {
				wlp.x = oldX;
				wlp.y = oldY;
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			if (isRightSide) {
				wlp.x = screenWidth;
				wlp.y = oldY;
			} else {
				wlp.x = oldX;
				wlp.y = oldY;
			}
			break;
		}
		wm.updateViewLayout(this, wlp);
	}

	/**
	 * 资源转换成bitmap
	 */
	private void resToBitmap(Context context) {
		// Drawable ids are looked up by name through ResUtils rather than through generated R
		// constants.
		fullBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_default"));
		halfBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_default_half"));
		touchBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_touch"));
		leftBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_hide_left"));
		rightBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_hide_right"));
		redDotBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable", "gowan_dot_red"));
		transRedDotBitmap = BitmapFactory.decodeResource(
				mContext.getResources(),
				ResUtils.getResId(context, "drawable", "gowan_dot_red_trans"));
	}

	/**
	 * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
	 */
	private int dip2Px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 42 dp at density 2.75 is
		// 115.5, giving 116.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * No null check here; it is only reached from menu clicks, after initFloatView has created
	 * popupWindow.
	 */
	private void HidePopUpWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			isPopupWindowShowed = false;
		}
	}

	class ItemClick implements OnClickListener {
		int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 1:
				// The account screen is opened first, then the popup is closed.
				AccountActivity.startAccountActivity(mContext,
						3, isLanscp);
				isserviced = false;
				HidePopUpWindow();
				break;
			case 2:
				baseHintDialog = new BaseHintDialog(mContext);
				baseHintDialog.setTitle("切换账号提示");
				baseHintDialog
						.setContent("请确认是否退出当前角色\n使用其他账号登录游戏。");
				baseHintDialog.showBottomAction();
				// The first listener only closes the dialog; the second also closes the popup and
				// calls loginOut on SdkCenterManger.
				baseHintDialog.setBottomActionClick(
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseHintDialog.dismiss();
							}
						}, new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								baseHintDialog.dismiss();
								HidePopUpWindow();
								SdkCenterManger.getInstance().loginOut(mContext,
										true);

							}
						});
				baseHintDialog.show();
				break;
			case 3:
				AccountActivity.showAccountView(mContext, isLanscp,
						5, 0, null);
				isserviced = false;
				HidePopUpWindow();
				break;
			}
		}

	}

	public void hidePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			isPopupWindowShowed = false;
		}
	}

	/**
	 * A Handler created with no arguments runs on the looper of the thread that constructs this
	 * view, so messages posted from the Timer thread change views on that thread.
	 */
	private Handler mTimerHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == TO_SMALL_FLYING_BALL) {
				// A shrink is applied only from the full state, so repeated or late messages leave
				// a tab or a hidden ball unchanged.
				if (isOnlyFullBall) {
					resetRootViewStatus(true, false);
					{
						try {
							refreshBall();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (message.what == TO_HALF_FLYING_BALL) {
				if (isOnlyFullBall) {
					// Dims by swapping to the half bitmap while setting window alpha to 1.0;
					// layout update errors are ignored, as when the view has already been removed.
					ballIv.setImageBitmap(halfBitmap);
					wlp.alpha = FULL_ALPHA;
					try {
						wm.updateViewLayout(FlyingBallView.this, wlp);
					} catch (Exception e) {
					}
				}
			}
			super.handleMessage(message);
		};
	};


}
