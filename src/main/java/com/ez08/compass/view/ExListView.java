/*
 * A ListView with a pull-down refresh header and a load-more footer. init inflates both, measures
 * the header and hides it with a negative top padding equal to its height. onTouchEvent then runs
 * a state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) driven by the pull
 * distance divided by RATIO, and reveals the header by shrinking that padding. Releasing past the
 * threshold enters REFRESHING and calls onRefresh; the host must call refreshComplete or
 * initComplete to return to DONE. Scroll callbacks record the first visible item, which gates when
 * a pull can start, and call onLoadMore when scrolling stops on the last item; isLoading blocks
 * repeats until loadComplete.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 继承自ListView的自定义ListView，实现下拉刷新，上拉加载
 */
public class ExListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "ExListView";

	/**
	 * 上下文的引用
	 */
	private Context context;

	/**
	 * 箭头图标，文本和进度条
	 */
	private ImageView arrowImageView;
	private TextView tipsTextView;
	private ProgressBar progressBar;
	/**
	 * Footer progress bar; progressBar is the header's.
	 */
	private ProgressBar bar;

	/**
	 * 最后刷新时间
	 */
	private TextView lastUpdatedTextView;
	/**
	 * 其他布局对象
	 */
	private LinearLayout headerView;
	private View footerView;
	private LayoutInflater inflater;

	/**
	 * 箭头旋转的动画
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * 下拉距离与头部偏移量的比例
	 */
	private static final int RATIO = 2;
	/**
	 * Measured header height: a top padding of minus this value hides the header, and it is also
	 * the pull threshold after division by RATIO.
	 */
	private int headContentHeight;
	/**
	 * startY is where pull tracking began and is taken only while the first visible item is 0;
	 * scrollStartY is the y of the last down, used to tell move direction.
	 */
	private int startY;
	private int firstitemIndex;
	private int scrollStartY;

	/**
	 * isRecorded says startY is valid for this gesture; isBack is set on entering
	 * RELEASE_TO_REFRESH so a fall back to PULL_TO_REFRESH plays the reverse arrow rotation.
	 */
	private boolean isRecorded;
	private boolean isBack;
	private long current_time_millis = 0;
	private boolean mPullDownEnable = true;
	private boolean mPullUpEnable = true;

	/**
	 * 刷新状态机
	 */
	private int state;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/**
	 * 加载更多状态机
	 */
	private static final int LOADING = 4;
	private static final int LOADING_MORE = 5;
	private static final int NO_DATA = 6;

	private ExListViewListener listListener;

	private boolean mShowFooterView = true;

	private TextView loadingContentTextView;
	private TextView noContentTextView;
	/**
	 * Holds LOADING, LOADING_MORE or NO_DATA, which changeFooterViewByState maps to footer
	 * widgets.
	 */
	private int footer_state;

	// 正在向上滑动（true） or 向下滑动（false）
	private boolean isScrollDown = false;

	// 外界监听
	ExScrollListener exScrollListener;
	RelativeLayout footerLayout;
	/**
	 * Set when onLoadMore is called and cleared by loadComplete, so one load is requested at a
	 * time.
	 */
	private boolean isLoading = false;

	public ExListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ExListView(Context context, BaseAdapter adapter) {
		super(context);
		this.context = context;
		init();
	}

	public ExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setExListViewListener(ExListViewListener listListener) {
		this.listListener = listListener;
	}

	/**
	 * INVISIBLE keeps the footer's space in the list.
	 */
	public void setFooterGone() {
		footerView.setVisibility(View.INVISIBLE);
	}

	public void setFooterDividerGone() {
		footerView.findViewById(R.id.footer_devide).setVisibility(View.GONE);
	}

	public void setFooterText(String no_data) {
		noContentTextView.setText(no_data);
	}

	public void init() {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_list_head, null);
		footerView = inflater.inflate(R.layout.footer_view, null);
		// Header and footer are added during construction, so they are in place before a caller
		// can set an adapter; both are not selectable.
		addFooterView(footerView, null, false);

		footerLayout = (RelativeLayout) footerView.findViewById(R.id.footerlayout);
		noContentTextView = (TextView) footerView.findViewById(R.id.no_content);
		noContentTextView.setVisibility(View.GONE);
		bar = (ProgressBar) footerView.findViewById(R.id.progressBar1);
		loadingContentTextView = (TextView) footerView.findViewById(R.id.loading_content);

		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		setlastUpdatedTextView();

		// The header is not laid out yet, so it is measured by hand to learn its height.
		measureView(headerView);
		headContentHeight = headerView.getMeasuredHeight();

		headerView.setPadding(0, -1 * headContentHeight, 0, 0);
		headerView.invalidate();

		addHeaderView(headerView, null, false);

		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		isRecorded = false;
		setOnScrollListener(this);

		// Starting in REFRESHING shows the whole header and makes touch pulls do nothing until
		// refreshComplete or initComplete sets DONE.
		state = REFRESHING;
		changeHeaderViewByState();
		// The footer stays hidden until a refresh completes and setShowFooterView(true) runs.
		footerView.setVisibility(View.INVISIBLE);
	}

	public void setPullDownEnable(boolean enable) {
		mPullDownEnable = enable;
	}

	@Override
	protected void onAttachedToWindow() {
		if (isInEditMode()) {
			return;
		}
		super.onAttachedToWindow();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void refreshComplete() {
		setRefreshComplete();
	}

	/**
	 * Ends a refresh: hides the header, stamps a new time, shows the footer's no-data text, clears
	 * isLoading and shows the footer.
	 */
	private void setRefreshComplete() {
		state = DONE;
		initComplete();
		changeHeaderViewByState();
		setlastUpdatedTextView();
		loadComplete(false);
		setShowFooterView(true);
	}

	public void showRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * LOADING leaves the footer widgets as they were, while NO_DATA shows the no-data text; either
	 * way the next onLoadMore is allowed.
	 */
	public void loadComplete(boolean hasMore) {
		if (hasMore) {
			footer_state = LOADING;
			changeFooterViewByState();
		} else {
			footer_state = NO_DATA;
			changeFooterViewByState();
		}
		isLoading = false;
	}

	public void initComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	public void setShowFooterView(boolean showFooter) {
		mShowFooterView = showFooter;
		if (mShowFooterView == false) {
			footerView.setVisibility(View.INVISIBLE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles only the inner layout; the footer row itself stays in the list.
	 */
	public void setFooterViewGone(boolean showLayout) {
		if (showLayout) {
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {

		// onListStop fires on every switch to idle, whatever the direction.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (listListener != null) {
				listListener.onListStop();
			}
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isScrollDown) {
			// Loads only when the last item, the footer, is visible and the list is not at its
			// top, so a list whose items all fit from position 0 never triggers it; the footer
			// shows loading widgets even if a load is already running.
			if ((arg0.getLastVisiblePosition() == arg0.getCount() - 1) && arg0.getFirstVisiblePosition() != 0) {
				if (listListener != null) {
					footer_state = LOADING_MORE;
					changeFooterViewByState();
					if (!isLoading) {
						isLoading = true;
						listListener.onLoadMore();
					}

				}
			}

		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && isScrollDown) {
			footer_state = LOADING;
			changeFooterViewByState();
		}

		if (exScrollListener != null) {
			exScrollListener.onEzScrollStateChanged(arg0, scrollState);
		}

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		// Position 0 is the header itself, so pull tracking starts only when the header row is the
		// first visible one.
		firstitemIndex = firstVisiableItem;

		if (exScrollListener != null) {
			exScrollListener.onEzScroll(arg0, firstVisiableItem, visibleItemCount, totalItemCount);
		}
	}

	public void onEzScroll(ExScrollListener scroll){
		exScrollListener = scroll;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollStartY = (int) event.getY();
			if (firstitemIndex == 0 && !isRecorded) {
				isRecorded = true;
				startY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:
			// Below the threshold the header collapses; past it a refresh begins. With no listener
			// the state still becomes REFRESHING and stays there until refreshComplete.
			if (state != REFRESHING && state != LOADING) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				}
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();

					if (listListener != null) {
						current_time_millis = System.currentTimeMillis();
						listListener.onRefresh();
					}
				}
			}
			// Clearing these makes the next gesture take a new start point.
			isRecorded = false;
			isBack = false;

			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// isScrollDown is true when the finger is at or above its down y, which is what
			// load-more checks.
			if (tempY > scrollStartY) {
				isScrollDown = false;
			} else {
				isScrollDown = true;
			}
			// If the top is reached mid-gesture, tracking starts from this move.
			if (!isRecorded && firstitemIndex == 0) {
				isRecorded = true;
				startY = tempY;
			}
			// The blocks below run in order in one event, so a state set by an earlier block is
			// handled by a later one in the same move, e.g. DONE with a positive pull becomes
			// PULL_TO_REFRESH and its padding is set at once.
			if (state != REFRESHING && isRecorded && state != LOADING) {

				if (state == RELEASE_TO_REFRESH) {
					// Keeps the list pinned at its top while the header is stretched.
					setSelection(0);

					// With headContentHeight 60 and RATIO 2, a pull of 120 px or more means
					// release, 1 to 119 px means pull, and 0 or less means done.
					if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				}

				if (state == PULL_TO_REFRESH) {
					if ((tempY - startY) / RATIO >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				}

				if (state == DONE) {
					if (tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}

				// mPullDownEnable only gates the padding; the state changes above still run.
				if (state == PULL_TO_REFRESH && mPullDownEnable) {
					// A pull of 80 px gives -60 + 40 = -20, showing 40 px of the header.
					headerView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
				}

				if (state == RELEASE_TO_REFRESH && mPullDownEnable) {
					// Past the threshold the padding turns positive, adding space above the
					// header's contents.
					headerView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * LOADING and any other value leave the footer widgets unchanged.
	 */
	private void changeFooterViewByState() {
		switch (footer_state) {
		case LOADING:
			break;
		case LOADING_MORE:
			bar.setVisibility(View.VISIBLE);
			loadingContentTextView.setVisibility(View.VISIBLE);
			noContentTextView.setVisibility(View.GONE);
			break;
		case NO_DATA:
			bar.setVisibility(View.INVISIBLE);
			loadingContentTextView.setVisibility(View.GONE);
			noContentTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void changeHeaderViewByState() {
		// With pull-down disabled only the DONE padding reset runs, so the header can still hide.
		if (!mPullDownEnable) {
			if (state == DONE) {
				headerView.setPadding(0, -1 * headContentHeight, 0, 0);
			}
			return;
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
			Log.e("", "RELEASE_TO_REFRESH");
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);

			tipsTextView.setText(getResources().getString(R.string.release_to_refresh));

			break;
		case PULL_TO_REFRESH:
			Log.e("", "PULL_TO_REFRESH");
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// isBack is true only when falling back from RELEASE_TO_REFRESH, so only then does the
			// arrow rotate back; otherwise clearing the animation leaves it unrotated.
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
			} else {
				tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
			}
			break;
		case REFRESHING:
			Log.e("", "REFRESHING");
			// Zero padding shows the whole header at its natural height while refreshing.
			headerView.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(getResources().getString(R.string.refreshing));
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerView.setPadding(0, -1 * headContentHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);

			tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Width comes from getChildMeasureSpec with a zero parent spec; height is exact for a positive
	 * layout height and unspecified otherwise, so the header reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void setlastUpdatedTextView() {
		// kk gives hours 1 to 24; the formatted time is appended to the updating string.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd kk:mm:ss", Locale.CHINA);
		Date date = new Date(System.currentTimeMillis());
		String time = format.format(date);
		lastUpdatedTextView.setText(getResources().getString(R.string.updating) + time);
	}

	/**
	 * Gets each onScroll and onScrollStateChanged call after internal handling; it is registered
	 * through onEzScroll.
	 */
	public interface ExScrollListener {
		void onEzScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onEzScrollStateChanged(AbsListView view, int scrollState);
	}

	/**
	 * 加载更多和刷新的接口
	 */
	public interface ExListViewListener {

		/**
		 * 刷新数据
		 */
		void onRefresh();

		/**
		 * 加载更多
		 */
		void onLoadMore();

		/**
		 * Called on each change to the idle scroll state.
		 */
		void onListStop();
	}
}
