/*
 * A ViewPager whose swiping can be limited to one direction. After setScrollble(false), leftward
 * finger moves are not intercepted, while rightward moves and all other events go through the
 * normal ViewPager logic.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ParentViewPager  extends ViewPager{

    private float beforeX;
    
    private boolean isCanScroll = true;
    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        if (isCanScroll) {
            return super.onInterceptTouchEvent(ev);
      } else {
            switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Each move is compared with the last position that was not a leftward move.
            beforeX = ev.getX();
            return super.onInterceptTouchEvent(ev);
        case MotionEvent.ACTION_MOVE:
            float nowX = ev.getX();
            float interX = nowX - beforeX;
            // A negative delta means the finger moved left; returning false leaves the gesture to
            // the child.
            if (interX < 0f) {
                return false;
            } else {
                beforeX = nowX;
            }
            return super.onInterceptTouchEvent(ev);
        }
      }

      return super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollble() {
        return isCanScroll;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    
}
