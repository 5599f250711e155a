/*
 * A ListView subclass that lets the user drag a row by pressing a handle view inside it. When a
 * down touch lands on the handle, onInterceptTouchEvent snapshots the row into a bitmap and hides
 * the real row. It then adds the snapshot to the WindowManager as a floating overlay. Move events
 * in onTouchEvent shift the overlay's screen y between the tops of the first and last visible
 * rows, and up or cancel removes the overlay and shows the hidden row again. The offsets and the
 * hidden row are stored at down time and read on later events, so every drag must begin with that
 * down path.
 */
package com.ez08.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.ez08.compass.R;

/**
 * 拖拽View进行排序
 */
@SuppressLint({ "Recycle", "ClickableViewAccessibility" })
public class DragSortListView extends ListView {

	/**
	 * 是否开启拖动
	 */
	private boolean isDragEnabled = false;
	/**
	 * 是否开启删除
	 */
	private boolean isRemoveEnabled = false;

	/**
	 * 是否处理本次touch事件
	 */
	private boolean mIgnoreTouchEvent = false;

	// Adapter position hit on the last intercepted down, or -1 when neither handle was hit.
	private int selectPosition = -1;

	private int mFloatBGColor = Color.WHITE; // 拖动时item的背景色
	private int[] currentCoord = new int[2]; // 当前拖动的拖动view坐标
	// Screen locations (x, y) of the first and last visible children, refreshed on every
	// intercepted event while dragging is enabled; index 1 bounds where the overlay's top may go.
	private int[] upBorder = new int[2];// 顶部边界
	private int[] bottomBorder = new int[2];// 底部边界
	private View mFloatView = null;// 拖动效果

	// 当前手是否在scroll
	private int currentScrollPosition = -1;
	private int lastSorollPosition = -1;
	private boolean isStartDrag = false;

	// 拖放点的位置
	private int dragPoint;
	// dragPoint is the touch y measured from the dragged row's top; dragOffset is raw screen y
	// minus view-local y, so adding it turns local y into screen y for the overlay.
	private int dragOffset;

	// 滚屏
	private int mItemSpacing;
	// Row hidden while its snapshot floats; doDestroyFloatView makes it visible again.
	private View HideView;
	static final String TAG = "netzhang";
	private static final int ANIMATION_DURATION = 200;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int[] mTempLoc = new int[2];
	// Resource ids of the drag and remove handles inside each row; 0 makes the whole row count as
	// the handle.
	private int mDragID;
	private int mRemoveID;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// Attribute indices as read here: 0 drag enabled, 1 drag handle id, 2 remove enabled,
			// 3 remove handle id.
			TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DragSortListView, 0, 0);
			isDragEnabled = mTypedArray.getBoolean(0, isDragEnabled);
			isRemoveEnabled = mTypedArray.getBoolean(2, isRemoveEnabled);
			mDragID = mTypedArray.getResourceId(1, 0);
			mRemoveID = mTypedArray.getResourceId(3, 0);
			mTypedArray.recycle();
		}
		// The window service hosts the floating snapshot above the list.
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public void setDragEnabled(boolean enabled) {
		isDragEnabled = enabled;
	}

	public boolean getDragEnabled() {
		return isDragEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isDragEnabled){
	        return super.onInterceptTouchEvent(ev);
		}
		// Borders are re-read on each event so doDragFloatView clamps against the current layout.
		saveBorderCoords();

		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		int action = ev.getAction();
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			int number = pointToPosition(x, y);

			// Returning true sends this gesture to onTouchEvent, which clears the flag and returns
			// false, so the list declines the rest of a down that hit no row.
			if (number == -1) {
				mIgnoreTouchEvent = true;
				return true;
			}

			// A hit on the remove handle wins over the drag handle; no overlay is made and normal
			// ListView handling goes on.
			if (isRemoveEnabled) {
				selectPosition = viewIdHitPosition(ev, mRemoveID);
				if (selectPosition != -1) {
					lastSorollPosition = selectPosition;

					return super.onInterceptTouchEvent(ev);
				}
			}
			// Offsets must be saved before doInitDragFloatView uses them. Example: down at local y
			// 150 on a row whose top is 120, raw y 450, gives dragPoint 30, dragOffset 300 and an
			// overlay y of 150 - 30 + 300 = 420.
			selectPosition = viewIdHitPosition(ev, mDragID);
			if (selectPosition != -1) {
				saveParam(ev, selectPosition);
				mFloatView = doCreateFloatView(selectPosition);
				doInitDragFloatView(mFloatView, x, y);
			} else {
				// A down inside a row but outside the drag handle takes the same ignore path as a
				// down outside every row.
				mIgnoreTouchEvent = true;
				return true;
			}
		} else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				|| (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			doDestroyFloatView(mFloatView);
			mFloatView = null;
		}

		return super.onInterceptTouchEvent(ev);
	}

	private void saveParam(MotionEvent ev, int selectPosition) {
		// getChildAt takes an index among visible children, so the adapter position is shifted by
		// the first visible position.
		View dragger = getChildAt(selectPosition - getFirstVisiblePosition());
		dragPoint = (int) ev.getY() - dragger.getTop();
		dragOffset = ((int) ev.getRawY()) - (int) ev.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One-shot flag set by the intercept path; it is cleared here so the next gesture is
		// handled normally.
		if (mIgnoreTouchEvent) {
			mIgnoreTouchEvent = false;
			return false;
		}

		if (!isDragEnabled){
	        return super.onTouchEvent(ev);
		}	
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "抬起");
			doDestroyFloatView(mFloatView);
			mFloatView = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// With no overlay this is a no-op; super.onTouchEvent still runs, so the list keeps
			// its normal scrolling.
			doDragFloatView(mFloatView, x, y);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚屏
	 */
	private void scroll(int x, int y) {
		currentScrollPosition = pointToPosition(x, y);
		if (currentScrollPosition == -1)
			return;
		if (currentScrollPosition == lastSorollPosition) {
			if (isStartDrag)
				lastSorollPosition = currentScrollPosition;
			isStartDrag = true;
			return;
		}
		Animation animation;
		if (currentScrollPosition < lastSorollPosition) {
			Log.i(TAG, "向上拖动");
			// 向上
			animation = scrollAnimation(-mItemSpacing);
		} else {
			Log.i(TAG, "向下拖动");

			// 向下
			animation = scrollAnimation(mItemSpacing);
		}

		lastSorollPosition = currentScrollPosition;

		Log.i(TAG, "?????= " + currentScrollPosition);

		View view = getChildAt(currentScrollPosition - getFirstVisiblePosition());

		view.startAnimation(animation);
	}

	/*
	 * 拖动时子视图上下移动的动画
	 */
	private Animation scrollAnimation(int x) {
		Log.i(TAG, "??????---- " + x);

		TranslateAnimation an = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, x);
		an.setInterpolator(new AccelerateDecelerateInterpolator());

		an.setFillAfter(true);
		an.setDuration(ANIMATION_DURATION);
		an.setInterpolator(new AccelerateInterpolator());
		return an;
	}

	/**
	 * 拖动View
	 */
	private void doDragFloatView(View dragView, int x, int y) {
		if (dragView == null || windowParams == null)
			return;
		// Same formula as the initial placement; a move whose top falls outside the open range
		// between the border rows leaves the overlay at its last position.
		int viewTop = y - dragPoint + dragOffset;

		// 上下触发区域和拖动item显示的范围
		if (viewTop > upBorder[1] && viewTop < bottomBorder[1]) {
			windowParams.y = viewTop;
			windowManager.updateViewLayout(dragView, windowParams);
		}

	}

	/**
	 * 初始化WindowManager
	 */
	private void doInitDragFloatView(View dragView, int x, int y) {
		if (dragView == null)
			return;
		// Gravity TOP makes y count from the top of the screen, matching the raw coordinates used
		// to compute it.
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = y - dragPoint + dragOffset;

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the list, which must keep
		// getting the move events that drive it.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		windowParams.windowAnimations = 0;
		windowParams.alpha = 0.8f;
		windowParams.format = PixelFormat.TRANSLUCENT;

		windowManager.addView(dragView, windowParams);
	}

	/**
	 * 销毁View
	 */
	private void doDestroyFloatView(View dragView) {
		isStartDrag = false;
		// HideView is set in the same call that creates the overlay, so a non-null overlay always
		// has a row to restore.
		if (dragView != null && windowManager != null) {
			HideView.setVisibility(VISIBLE);
			((ImageView) dragView).setImageDrawable(null);
			windowManager.removeView(dragView);
			dragView.setVisibility(GONE);
		}
	}

	/**
	 * 传入坐标x,y位置的view的特定viewId所在的列表的位置<br>
	 * 
	 * @param event
	 *            用户的touch事件对象
	 * @param viewId
	 *            列表项中需要判断的view的id
	 * @return 返回坐标x,y位置的view的特定viewId所在的列表的位置<br>
	 *         -1为没有在某个有效的位置点击到该列表所在的位置的项目
	 */
	public int viewIdHitPosition(MotionEvent event, int viewId) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int touchPosition = pointToPosition(x, y);

		final int hCount = getHeaderViewsCount();
		final int fCount = getFooterViewsCount();
		final int count = getCount();

		// Header and footer rows are excluded. Example: 1 header, 1 footer and count 12 leave
		// positions 1 to 10 as valid.
		if (touchPosition == -1 || touchPosition < hCount || touchPosition >= count - fCount) {
			return -1;
		}
		View clickChild = getChildAt(touchPosition - getFirstVisiblePosition());
		int touchX = (int) event.getRawX();
		int touchY = (int) event.getRawY();

		// With id 0 the hit test uses the whole row.
		if (viewId != 0) {
			clickChild = clickChild.findViewById(viewId);
		}

		// A row without that handle yields null and so -1; the bounds test is strict and compares
		// raw screen coordinates with the view's on-screen location.
		if (clickChild != null) {
			clickChild.getLocationOnScreen(mTempLoc);
			if (touchX > mTempLoc[0] && touchY > mTempLoc[1] && touchX < mTempLoc[0] + clickChild.getWidth()
					&& touchY < mTempLoc[1] + clickChild.getHeight()) {
				return touchPosition;
			}
		}
		return -1;
	}

	/**
	 * 保存当前的第一个itemView和最后一个itemView的坐标
	 */
	private void saveBorderCoords() {
		// With no children the previous borders are kept.
		if (getChildCount() == 0)
			return;
		View upItem = getChildAt(0);
		View bottomItem = getChildAt(getChildCount() - 1);

		upItem.getLocationOnScreen(upBorder);
		bottomItem.getLocationOnScreen(bottomBorder);

		mItemSpacing = upItem.getHeight() + getDividerHeight();
	}

	/**
	 * 对itemView生成一个浮动的副本
	 */
	private View doCreateFloatView(int position) {
		View dragger = getChildAt(position - getFirstVisiblePosition());
		if (dragger == null)
			return null;

		// Pressed state is cleared so the snapshot lacks the press highlight, and the cache is
		// copied because turning caching off drops it.
		dragger.setPressed(false);
		dragger.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(dragger.getDrawingCache());
		dragger.setDrawingCacheEnabled(false);

		ImageView iv = new ImageView(getContext());
		iv.setBackgroundColor(mFloatBGColor);
		iv.setPadding(0, 0, 0, 0);
		iv.setImageBitmap(cache);
		iv.setLayoutParams(new ViewGroup.LayoutParams(dragger.getWidth(), dragger.getHeight()));
		dragger.getLocationOnScreen(currentCoord);

		// The real row is hidden so only the floating copy shows while dragging.
		dragger.setVisibility(INVISIBLE);
		HideView = dragger;
		return iv;
	}
}
