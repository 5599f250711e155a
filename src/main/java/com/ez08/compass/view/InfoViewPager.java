/*
 * Blocks leftward finger drags while scrolling is turned off, and passes every other touch to the
 * normal ViewPager handling. When scrolling is on, it passes all touches through unchanged.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 提供可以控制是否可以滑动的功能
 */
public class InfoViewPager extends ViewPager {
    /** 是否可以左右滑动，默认可以滑动 */
    private boolean isCanScroll = true;
    private float beforeX;

    public InfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoViewPager(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A move whose X is below the last accepted X is consumed without updating
                    // beforeX. For example, with beforeX 200, moves to 180 and then 190 are both
                    // swallowed until the finger gets back to at least 200.
                    if(ev.getX() - beforeX < 0){
                        return true;
                    }
                    beforeX = ev.getX();
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    return super.dispatchTouchEvent(ev);
                default:
                    return super.dispatchTouchEvent(ev);
            }
        }

    }

    public boolean isScrollble() {
        return isCanScroll;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
