/*
 * Header view for a pull-to-refresh frame. It inflates a windmill icon and a title, and the frame
 * drives it through the PtrUIHandler callbacks: reset and prepare show the idle title, refresh
 * begin switches to the refreshing title and spins the icon, and refresh complete cancels the
 * spin.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez08.compass.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新view
 */
public class PullToRefreshHeader extends FrameLayout implements PtrUIHandler {
	private ViewGroup headView;
	private LayoutInflater inflater;
	private TextView tvHeadTitle;
	private ImageView ivWindmill;

	/**
	 * Rotates one full turn about the view's own centre. The same instance is reused for every
	 * refresh.
	 */
	final RotateAnimation animation = new RotateAnimation(0, 360,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 

	public PullToRefreshHeader(Context context) {
		this(context, null);
	}

	public PullToRefreshHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshHeader(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this layout itself, so headView is this view and
		// the lookups search the inflated children.
		headView = (ViewGroup) inflater.inflate(
				R.layout.pull_to_refresh_header, this, true);

		ivWindmill = (ImageView) headView
				.findViewById(R.id.iv_windmill);
		tvHeadTitle = (TextView) headView.findViewById(R.id.tv_head_title);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		tvHeadTitle.setText("股海茫茫，为您导航");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		tvHeadTitle.setText("股海茫茫，为您导航");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		tvHeadTitle.setText("正在刷新中，请稍候");
		// The duration is set before each start, and no repeat count is set, so each refresh gets
		// a single 1000 ms turn.
		animation.setDuration(1000);
		ivWindmill.setAnimation(animation);
		animation.startNow();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// Only stops the spin; the title keeps the refreshing text until a later reset or prepare
		// callback sets it back.
		animation.cancel();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {

	}
}
