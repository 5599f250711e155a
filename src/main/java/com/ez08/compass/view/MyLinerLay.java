/*
 * Turns a horizontal swipe on this row into showing or hiding its delete child.
 * onInterceptTouchEvent watches gestures that begin on child views and takes them over once the
 * finger has moved past the touch slop more sideways than up or down. onTouchEvent handles
 * gestures that land on the row itself or were taken over, and on ACTION_UP compares the up x with
 * the down x to pick the direction. Both methods share mDownX, mDownY and mSwiping, which carry
 * one gesture from its first event to its last.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ez08.compass.R;

/**
 * One row of the self-stock edit list. Its delete button (R.id.drag_item_close_layout) is hidden
 * until the row is swiped to the left, which also calls delClick so the list can close the other
 * rows; a swipe to the right or getBack() hides it again.
 */
public class MyLinerLay extends LinearLayout {

    /**
     * Called each time the delete button goes from hidden to shown, so the list can close the
     * other open rows.
     */
    public interface delInterface {
        void delClick();
    }

    private delInterface mDelListener;
    private View mDelButton;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * Distance in pixels a finger must move before a move counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;

    public MyLinerLay(Context context) {
        this(context, null);
    }

    public MyLinerLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation, because the children exist only from then on; without
        // that id, the show and hide calls do nothing.
        mDelButton = findViewById(R.id.drag_item_close_layout);
        if (mDelButton != null) {
            mDelButton.setVisibility(GONE);
        }
    }

    public void setDelListener(delInterface listener) {
        mDelListener = listener;
    }

    /** Hides the delete button. */
    public void getBack() {
        if (mDelButton != null && mDelButton.getVisibility() == VISIBLE) {
            mDelButton.setVisibility(GONE);
        }
    }

    private void showDelete() {
        // The visibility check means the listener fires only on a real change, so a second left
        // swipe on an open row does not call delClick again.
        if (mDelButton != null && mDelButton.getVisibility() != VISIBLE) {
            mDelButton.setVisibility(VISIBLE);
            if (mDelListener != null) {
                mDelListener.delClick();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // For example, with a slop of 16 px, dx = -30 and dy = 10 takes the swipe, while
                // dx = -30 and dy = 40 is left to the list to scroll.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // Keeps the parent list from taking the rest of this gesture as a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent, with mSwiping
                    // already set.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // Claiming ACTION_DOWN keeps the later events coming to this row when no child took
            // the touch.
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !mSwiping) {
            float dx = ev.getX() - mDownX;
            // Applies the same test as onInterceptTouchEvent to gestures that began on the row's
            // own area.
            mSwiping = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && mSwiping) {
            mSwiping = false;
            // For example, down at x 300 and up at x 200 is a left swipe and opens the button; any
            // other direction closes it.
            if (ev.getX() < mDownX) {
                showDelete();
            } else {
                getBack();
            }
            return true;
        }
        // While swiping, moves are consumed so the row does not also take the gesture as a click.
        return mSwiping || super.onTouchEvent(ev);
    }
}
