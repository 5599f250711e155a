/*
 * A ViewPager that never intercepts touch events, so each gesture goes down to its child views
 * first instead of being claimed by the pager for paging.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChildrenViewPager extends ViewPager {
    PointF downP = new PointF();
    PointF curP = new PointF();

    InsideViewPager.OnSingleTouchListener onSingleTouchListener;
    public ChildrenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

}
