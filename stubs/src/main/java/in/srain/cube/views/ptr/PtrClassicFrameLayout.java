// Stand-in for the pull-to-refresh frame of the ultra-ptr fork the app was built with (in.srain.cube.views.ptr.PtrClassicFrameLayout with pull-up load-more); replaces the served ultra-ptr 1.0.11 class of this name and keeps its PtrFrameLayout for pull-down refresh.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The served frame with the classic header, plus load-more: with a {@link PtrDefaultHandler2}, a
 * drag up while the header is closed and {@code checkCanDoLoadMore} holds pulls the content up over
 * the footer; released a footer's height or more up, the footer stays open and
 * {@code onLoadMoreBegin} is called, and the next {@code refreshComplete()} closes it at once.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrHandler mHandler;
    private View mFooter;
    private int mTouchSlop, mHeaderPos, mPull;
    private float mDownY;
    private boolean mPullingUp, mLoading;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
        TextView footer = new TextView(getContext());
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        mFooter = footer;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // refreshComplete() begins with its hook's reset(): an open footer closes there at once. The served
        // frame's own close waits out its last pull-down's loading time, which overflows to weeks when the
        // frame never refreshed.
        setRefreshCompleteHook(new PtrUIHandlerHook() {
            @Override
            public void reset() {
                super.reset();
                if (mLoading) {
                    mLoading = false;
                    pullUp(0);
                }
            }

            public void run() {
                resume();
            }
        });
        addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout frame) {
            }

            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                mHeaderPos = indicator.getCurrentPosY();
            }
        });
    }

    public PtrClassicDefaultHeader getHeader() {
        return mPtrClassicHeader;
    }

    public void setLastUpdateTimeKey(String key) {
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
        }
    }

    /** The view shown below the content while it is pulled up or loads more. */
    public void setFooterView(View footer) {
        mFooter = footer;
        requestLayout();
    }

    @Override
    public void setPtrHandler(PtrHandler handler) {
        super.setPtrHandler(handler);
        mHandler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!(mHandler instanceof PtrDefaultHandler2) || getContentView() == null) {
            return super.dispatchTouchEvent(e);
        }
        PtrDefaultHandler2 handler = (PtrDefaultHandler2) mHandler;
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPullingUp && !mLoading && mHeaderPos == 0 && !isRefreshing() && mDownY - y > mTouchSlop
                        && handler.checkCanDoLoadMore(this, getContentView(), mFooter)) {
                    // The gesture is the frame's from here: the content and the served frame stop it.
                    mPullingUp = true;
                    mDownY = y;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPullingUp) {
                    pullUp((int) Math.max(0, (mDownY - y) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingUp) {
                    mPullingUp = false;
                    mLoading = mPull > 0 && mPull >= mFooter.getMeasuredHeight();
                    pullUp(mLoading ? mFooter.getMeasuredHeight() : 0);
                    if (mLoading) {
                        handler.onLoadMoreBegin(this);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void pullUp(int by) {
        mPull = by;
        getContentView().setTranslationY(-by);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mFooter.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFooter.layout(0, 0, r - l, mFooter.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPull > 0) {
            canvas.save();
            canvas.translate(0, getHeight() - mPull);
            mFooter.draw(canvas);
            canvas.restore();
        }
    }
}
