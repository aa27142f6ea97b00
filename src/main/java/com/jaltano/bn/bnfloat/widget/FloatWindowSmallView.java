/*
 * Shows a draggable floating ball in an overlay window above the hosting Activity, with a small
 * red-dot badge, and can tuck it into a narrow strip at a screen edge. createView builds the
 * layout and createWindowParams its window params. onTouch then moves the window through
 * dragToTouch and finishes each gesture in onTouchRelease. After the ball is shown or released, a
 * three-tick, one-second countdown on the main looper calls moveToEdge, which animates to a border
 * and hands the end to BorderMoveListener. The docked, dockSide, redDotOn and animating fields are
 * shared by the touch handler, the animation callbacks and refreshIcon, which picks the icon from
 * them.
 */
package com.jaltano.bn.bnfloat.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.FloatAnimator;
import com.jaltano.bn.bnfloat.FloatEventListener;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnGifView;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public final class FloatWindowSmallView extends FloatViewBase implements View.OnTouchListener {

	private static final String TAG = "FloatWindowSmallView";

	private int touchState = 0;// 0:释放 1:按下 2:拖动
	private float touchOffsetX;// 手指触摸在小悬浮窗上的x轴位置偏移量
	private float touchOffsetY;// 手指触摸在小悬浮窗上的y轴位置偏移量
	private float touchRawX;// 手指相对内容区域的x轴位置
	private float touchRawY;// 手指相对内容区域的y轴位置
	/**
	 * Reused by getIconLocation, so each call overwrites and returns this same array.
	 */
	private int[] location = new int[2];

	private RelativeLayout rootLayout;// 根布局
	/**
	 * Static, so every instance shares it; only loadConfig assigns it, so outside envelope mode it
	 * keeps whatever an earlier load stored, or zero.
	 */
	private static int inset;// 图标相对根布局的内缩量
	private int viewWidth, viewHeight;// 显示的按钮的大小
	private String iconFileName;
	private BnGifView gifView;// 悬浮球图标

	private boolean docked = false;// 停靠在屏幕边缘之外
	/**
	 * refreshIcon treats 1 and 2 as the left and right docked icons and 3 as a request to restore
	 * the full icon.
	 */
	private int dockSide = 0;// 0: 无 1:左 2:右 3:中
	private boolean redDotOn = false;// 是否显示头像小红点标识
	ImageView redDot;// 头像小红点标识

	boolean animating = false;// 正在过渡动画，暂时禁用拖动
	private View contentView;// Activity 的内容区域

	private FloatEventListener listener;// 悬浮球事件监听

	private boolean hidden = true;// 默认是隐藏的

	/**
	 * Ticks left before moveToEdge runs; cancelHideTimer resets it to 3.
	 */
	private int hideCountdown = 3;// 3*1秒后不操作,隐藏悬浮球
	/**
	 * Keeps startHideTimer from posting hideTask twice, and lets a run that is already queued do
	 * nothing after cancelHideTimer.
	 */
	private boolean countingDown = false;
	/**
	 * Each run takes one tick: from 3, the runs at 1 s and 2 s repost, and the third, about 3 s
	 * after startHideTimer, reaches 0 and starts the border move.
	 */
	private Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (countingDown) {
					hideCountdown--;
					if (hideCountdown > 0) {
						handler.postDelayed(this, 1000);
					} else {
						//缩放到边界动画
						moveToEdge();
					}
				}
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
		}
	};
	/**
	 * Main-looper handler, so hideTask and the moves it triggers run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());


	private static void logDebug(String content) {
		BnLog.d(TAG, content);
	}

	public FloatWindowSmallView(Context context) {
		super(context);
	}

	/**
	 * Resets the countdown to 3 first, so a later startHideTimer starts fresh; the animator gets
	 * the last touch x and the full width and reports back through a new BorderMoveListener.
	 */
	private void moveToEdge() {
		logDebug("the float move to boundary use amin");
		cancelHideTimer();
		try {
			//检测拖动边界
			FloatAnimator.moveToBorder(
					rootLayout,
					windowManager,
					windowParams,
					touchRawX,
					viewWidth,
					new BorderMoveListener(this));
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * Reads sizes in dp and an icon name from a JSON asset and converts the sizes to px. If the
	 * file is empty or unparsable, or gives a zero width or height, it falls back to 50×60 dp with
	 * a 5 dp inset; when the JSON parsed but a size was zero, iconFileName keeps the JSON value.
	 */
	private void loadConfig() {
		String configPath = "bnsdk/config/img/bn_env/env_config.json";
		String configData = AssetsUtils.getFile(context, configPath);
		try {
			if (!TextUtils.isEmpty(configData)) {
				JSONObject json = new JSONObject(configData);
				viewWidth = DisplayUtils.dp2px(context, json.optInt("width"));
				viewHeight = DisplayUtils.dp2px(context, json.optInt("height"));
				inset = DisplayUtils.dp2px(context, json.optInt("size"));
				iconFileName = json.optString("fileName", "default");
				if (viewWidth != 0 && viewHeight != 0) {
					return;
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		viewWidth = DisplayUtils.dp2px(context, 50.0F);
		viewHeight = DisplayUtils.dp2px(context, 60.0F);
		inset = DisplayUtils.dp2px(context, 5.0F);
	}

	/**
	 * Uses the configured asset only for a name other than "default"; opening and closing the file
	 * checks that it exists, and any failure falls through to the built-in drawable.
	 */
	private void applyIconMovie() {
		try {
			if (!TextUtils.isEmpty(iconFileName) && !"default".equals(iconFileName)) {
				//检测assets中文件
				context.getAssets().open("bnsdk/config/img/bn_env/" + iconFileName).close();
				gifView.setMovieResource("bnsdk/config/img/bn_env/" + iconFileName);
				return;
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.k));
	}

	@Override
	protected View createView() {
		rootLayout = new RelativeLayout(context);
		// Lets children such as the red dot draw past the root's bounds.
		rootLayout.setClipChildren(false);
		if (EnvelopeManager.getInstance().isEnabled()) {
			loadConfig();
		} else {
			// Outside envelope mode the ball is a 50 dp square and inset is left untouched.
			viewWidth = DisplayUtils.dp2px(context, 50.0F);
			viewHeight = DisplayUtils.dp2px(context, 50.0F);
		}
		ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
		rootLayout.setLayoutParams(viewLayoutParams);

		gifView = new BnGifView(context);
		// Icon is smaller than the root by inset on each axis, e.g. 50×60 dp with a 5 dp inset
		// gives a 45×55 dp icon, centred.
		gifView.setSize(viewWidth - inset, viewHeight - inset);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(viewWidth - inset, viewHeight - inset);
		headerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gifView.setLayoutParams(headerLayoutParams);
		if (EnvelopeManager.getInstance().isEnabled()) {
			applyIconMovie();
		} else {
			if(SdkManager.getInstance().getSdkInfo().isShowBnInfo){
				gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.a));
			}else{
				gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getUnIdenIconName()));
			}
		}
		rootLayout.addView(gifView);

		redDot = new ImageView(context);
		// The badge is 32×32 raw pixels, not dp, at the top-right corner by default.
		RelativeLayout.LayoutParams redDotLayout = new RelativeLayout.LayoutParams(32, 32);
		redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		redDot.setLayoutParams(redDotLayout);
		redDot.setImageResource(UIManager.getDrawable(context, BnR.c.l));
		redDot.setScaleType(ImageView.ScaleType.FIT_XY);
		rootLayout.addView(redDot);
		// With docked false and dockSide 0, this only sets the dot to GONE.
		hideRedDot();

		rootLayout.setOnTouchListener(this);
		// The cast requires an Activity context; this content view is the origin for relativeX and
		// relativeY.
		contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		return rootLayout;
	}

	/**
	 * 悬浮球参数
	 */
	@Override
	protected WindowManager.LayoutParams createWindowParams() {
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		// Not focusable and not touch-modal, so key input and touches outside the ball still reach
		// the Activity beneath.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.width = viewWidth;
		windowParams.height = viewHeight;
		windowParams.gravity = Gravity.START | Gravity.TOP;
		//默认展示在左侧中间距离
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// With START|TOP gravity and x left at 0, the ball starts on the left with its top edge at
		// half the screen height, e.g. y = 1000 on a 2000 px tall display.
		windowParams.y = displayMetrics.heightPixels / 2;
		return windowParams;
	}

	@Override
	public void onAdded() {
		logDebug("float view add");
		//显示悬浮球时，隐藏倒计时开始
		if (hidden) {
			startHideTimer();
		}
		hidden = false;
		super.onAdded();
	}

	@Override
	public void onShown() {
		logDebug("float view show");
		//显示悬浮球时，隐藏倒计时开始
		if (hidden) {
			startHideTimer();
		}
		hidden = false;
		super.onShown();
	}

	@Override
	public void onHidden() {
		logDebug("float view hide");
		//隐藏悬浮球时，隐藏倒计时取消
		if (!hidden) {
			cancelHideTimer();
		}
		hidden = true;
		super.onHidden();
	}

	@Override
	public void onRemoved() {
		logDebug("float view remove");
		//删除悬浮球时，隐藏倒计时取消
		if (!hidden) {
			cancelHideTimer();
		}
		hidden = true;
		super.onRemoved();
	}

	/**
	 * 显示悬浮球小红点
	 */
	public void showRedDot() {
		logDebug("reddot show");
		redDotOn = true;
		// When docked, the dot stays hidden and the strip switches to its badge variant; otherwise
		// the dot becomes visible.
		refreshIcon(dockSide);
	}

	/**
	 * 隐藏悬浮球小红点
	 */
	public void hideRedDot() {
		logDebug("reddot hide");
		redDotOn = false;
		refreshIcon(dockSide);
	}

	/**
	 * When docked, the dot is always hidden and the strip icon follows side and redDotOn; the
	 * dot's params move to the inner corner, and any other side gets params with no rules. When
	 * not docked, only side 3 swaps back to the full icon, and the dot's visibility follows
	 * redDotOn.
	 */
	private void refreshIcon(int side) {// 0:无 1:左 2:右 3:恢复
		synchronized (this) {
			if (docked) {
				redDot.setVisibility(View.GONE);
				RelativeLayout.LayoutParams redDotLayout = new RelativeLayout.LayoutParams(32, 32);
				if (side == 1) {
					if (redDotOn) {
						gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.n));
					} else {
						if(SdkManager.getInstance().getSdkInfo().isShowBnInfo){
							gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.d));
						}else{
							gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.m));
						}
					}
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (side == 2) {
					if (redDotOn) {
						gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.p));
					} else {
						if(SdkManager.getInstance().getSdkInfo().isShowBnInfo){
							gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.e));
						}else{
							gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.o));
						}
					}
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				redDot.setLayoutParams(redDotLayout);
			} else {
				if (side == 3) {//显示恢复头像
					if (EnvelopeManager.getInstance().isEnabled()) {
						applyIconMovie();
					} else {
						if(SdkManager.getInstance().getSdkInfo().isShowBnInfo){
							gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.a));
						}else{
							gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getUnIdenIconName()));
						}
					}
				}
				if (redDotOn) {
					redDot.setVisibility(View.VISIBLE);
				} else {
					redDot.setVisibility(View.GONE);
				}
			}
		}
	}

	private float relativeX(MotionEvent event) {
		int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		int contentViewX = location[0];
		// Converts the screen x of the touch to the content view's coordinates.
		return event.getRawX() - contentViewX;
	}

	private float relativeY(MotionEvent event) {
		int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		int contentViewY = location[1];
		// Adds the action bar height back; with no action bar it adds 0.
		int actionBarHeight = ((Activity) context).getActionBar() != null ? ((Activity) context).getActionBar().getHeight() : 0;
		return event.getRawY() - contentViewY + actionBarHeight;
	}

	/**
	 * 处理悬浮球触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so a drag cannot start while an edge or
		// border animation runs.
		if (animating) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchState = 1;
				cancelHideTimer();
				// Finger position inside the ball; dragToTouch subtracts it so the same point
				// stays under the finger.
				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				touchRawX = relativeX(event);
				touchRawY = relativeY(event);
				try {
					if (docked) {
						// A docked ball is a strip viewWidth/3 wide; widen it back and clamp x
						// into [0, screenWidth − viewWidth] so the whole ball is on screen.
						if (windowParams.width < viewWidth) {
							windowParams.width = viewWidth;
							gifView.setSize(windowParams.width - inset, windowParams.height - inset);
							if (windowParams.x < 0) {
								windowParams.x = 0;
							} else if (windowParams.x > windowManager.getDefaultDisplay().getWidth() - viewWidth) {
								windowParams.x = windowManager.getDefaultDisplay().getWidth() - viewWidth;
							}
							windowManager.updateViewLayout(rootLayout, windowParams);
						}
						// The finger was measured on the narrow strip, so the offset is corrected
						// for the widened ball. On the left, offset = touchRawX keeps x at 0 on
						// the first drag. On the right, with viewWidth 150 the strip sat at W−50,
						// and a touch 25 px into it becomes 25 + 150/1.5 = 125, its place in the
						// ball now at W−150 when the content view starts at screen x 0.
						if (windowParams.x <= 0) {
							touchOffsetX = touchRawX;
						} else if (windowParams.x >= windowManager.getDefaultDisplay().getWidth() - viewWidth) {
							touchOffsetX = (float) (touchOffsetX + viewWidth / 1.5);
						}
						docked = false;
						// Side 3 makes refreshIcon restore the full icon and the dot.
						dockSide = 3;
						refreshIcon(dockSide);
					}
					if (listener != null) {
						listener.floatDown(touchRawX, touchRawY);
					}
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				try {
					if (touchState == 1) {//刚刚按下
						// The first move must exceed 20 px before the ball repositions; a smaller
						// one keeps it a tap.
						if (Math.abs(relativeX(event) - touchRawX) > 20 || Math.abs(relativeY(event) - touchRawY) > 20) {
							touchRawX = relativeX(event);
							touchRawY = relativeY(event);
							dragToTouch();
						} else {
							return true;
						}
					} else if (touchState == 2) {//正在拖动
						touchRawX = relativeX(event);
						touchRawY = relativeY(event);
						dragToTouch();
					} else {
						//拖动事件过渡动画时
						return true;
					}
					//开启红包悬浮球功能不做边界缩小
					if (!EnvelopeManager.getInstance().isEnabled()) {
						// Outside envelope mode, crossing either screen edge docks at once and
						// ends the gesture; touchState goes back to 0, so later MOVE events are
						// swallowed until the next DOWN.
						if (windowParams.x < 0) {
							docked = true;
							// 动画移动到左边
							animateToLeftEdge();
							onTouchRelease();
							return true;
						} else if (windowParams.x > windowManager.getDefaultDisplay().getWidth() - viewWidth) {
							animateToRightEdge();
							docked = true;
							onTouchRelease();
							return true;
						}
					}
					// A first move past 20 px that did not dock switches to dragging.
					touchState = 2;
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only a gesture that began with DOWN and was not already ended by an edge dock is
				// released here.
				if (touchState != 0) {
					onTouchRelease();
				}
				break;
		}
		return true;
	}

	/**
	 * If the ball ended outside the screen without docking, as in envelope mode, the dot moves to
	 * the corner facing the screen centre. If it is undocked and on screen, the hide countdown
	 * restarts. The listener hears the release in every case.
	 */
	private void onTouchRelease() {// 触摸事件结束
		touchState = 0;
		if (!docked) {
			if (windowParams.x < 0 || windowParams.x > windowManager.getDefaultDisplay().getWidth() - viewWidth) {
				RelativeLayout.LayoutParams redDotLayout = new RelativeLayout.LayoutParams(32, 32);
				if (windowParams.x <= 0) {
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					redDot.setLayoutParams(redDotLayout);
				} else {
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					redDot.setLayoutParams(redDotLayout);
				}
			} else {
				startHideTimer();
			}
		}
		if (listener != null) {
			listener.floatUp(touchRawX, touchRawY);
		}
	}

	/**
	 * The listener hears the move before the window moves. The new window position is touch minus
	 * offset, e.g. touchRawX 300 with offset 20 gives x = 280.
	 */
	private void dragToTouch() {
		try {
			if (listener != null) {
				listener.floatMove(touchRawX, touchRawY);
			}
			windowParams.x = (int) (touchRawX - touchOffsetX);
			windowParams.y = (int) (touchRawY - touchOffsetY);
			windowManager.updateViewLayout(rootLayout, windowParams);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 悬浮球缩进屏幕左侧边缘的动画执行
	 */
	void animateToLeftEdge() {
		// Slides the ball left by its full width, then in middle shrinks the window to a
		// viewWidth/3 strip at x 0 (150 px becomes 50 px) and shows the left docked icon.
		// animating blocks touches from start until end, cancel or error.
		FloatAnimator.translate(
				rootLayout,
				0, -viewWidth,
				0,
				0,
				400,
				200,
				new FloatAnimManager.OnFloatAnimListener() {
					@Override
					public void start(Animator animation) {
						animating = true;
					}

					@Override
					public void cancel(Animator animation) {
						animating = false;
					}

					@Override
					public boolean middle(Animator animation) {
						try {
							windowParams.x = 0;
							windowParams.width = viewWidth / 3;
							windowManager.updateViewLayout(rootLayout, windowParams);
							// The left strip icon takes the whole strip size with no inset.
							gifView.setSize(windowParams.width, windowParams.height);
							docked = true;
							dockSide = 1;
							refreshIcon(dockSide);
							return true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
							return false;
						}
					}

					@Override
					public void end(Animator animation) {
						animating = false;
					}

					@Override
					public void error(String description) {
						// Applies the same docked geometry without the slide. It sets the plain
						// docked icon whatever redDotOn is and leaves dockSide as it was.
						animating = false;
						try {
							windowParams.x = 0;
							windowParams.width = viewWidth / 3;
							windowManager.updateViewLayout(rootLayout, windowParams);
							gifView.setSize(windowParams.width, windowParams.height);
							if(SdkManager.getInstance().getSdkInfo().isShowBnInfo){
								gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.d));
							}else{
								gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.m));
							}
							docked = true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
						}
					}
				}
		);
	}

	/**
	 * 悬浮球缩进屏幕右侧边缘的动画执行
	 */
	void animateToRightEdge() {
		FloatAnimator.translate(
				rootLayout,
				0, viewWidth,
				0,
				0,
				400,
				200,
				new FloatAnimManager.OnFloatAnimListener() {
					@Override
					public void start(Animator animation) {
						animating = true;
					}

					@Override
					public void cancel(Animator animation) {
						animating = false;
					}

					@Override
					public boolean middle(Animator animation) {
						try {
							// Puts the strip flush with the right edge: x = screenWidth −
							// viewWidth/3, e.g. 1080 − 50 = 1030 for viewWidth 150.
							windowParams.x = (windowManager.getDefaultDisplay().getWidth() - viewWidth / 3);
							windowParams.width = viewWidth / 3;
							windowManager.updateViewLayout(rootLayout, windowParams);
							gifView.setSize(windowParams.width - inset, windowParams.height - inset);
							docked = true;
							dockSide = 2;
							refreshIcon(dockSide);
							return true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
							return false;
						}
					}

					@Override
					public void end(Animator animation) {
						animating = false;
					}

					@Override
					public void error(String description) {
						// Same geometry as middle, with the plain right icon; dockSide is left as
						// it was.
						animating = false;
						try {
							windowParams.x = (windowManager.getDefaultDisplay().getWidth() - viewWidth / 3);
							windowParams.width = viewWidth / 3;
							windowManager.updateViewLayout(rootLayout, windowParams);
							gifView.setSize(windowParams.width - inset, windowParams.height - inset);
							if(SdkManager.getInstance().getSdkInfo().isShowBnInfo){
								gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.e));
							}else{
								gifView.setMovieResource(UIManager.getDrawable(context, BnR.c.o));
							}
							docked = true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
						}
					}
				}
		);
	}

	public int[] getIconLocation() {
		// Adds half the configured view size to the icon's on-screen top-left to approximate its
		// centre; the result is the shared field array, which a later call overwrites.
		gifView.getLocationOnScreen(location);
		location[0] = location[0] + viewWidth / 2;
		location[1] = location[1] + viewHeight / 2;
		return location;
	}

	public int getCenterX() {
		// Half the full configured width, even while the ball is docked as a narrower strip.
		return viewWidth / 2;
	}

	public int getCenterY() {
		return viewHeight / 2;
	}

	/**
	 * 取消悬浮球自动隐藏倒计时
	 */
	private void cancelHideTimer() {
		try {
			//重置
			hideCountdown = 3;
			countingDown = false;
			if (handler != null && hideTask != null) {
				handler.removeCallbacks(hideTask);
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 开始悬浮球自动隐藏倒计时
	 */
	private void startHideTimer() {
		//不重复开启
		if (!countingDown) {
			countingDown = true;
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.postDelayed(hideTask, 1000);
		}
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * 悬浮球事件监听
	 */
	public void setListener(FloatEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 小米手机上重新添加悬浮球视图
	 */
	public void reattachForXiaomi() {
		try {
			// Removes and re-adds the root with the current params only when Build.MANUFACTURER
			// matches this name, ignoring case; if the view is not attached, removeView throws and
			// the error is logged.
			if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
				logDebug("update float view, the phone type is xiaomi");
				if (windowManager != null) {
					windowManager.removeView(rootLayout);
					windowManager.addView(rootLayout, windowParams);
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}


}
