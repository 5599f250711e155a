/*
 * Inflates a week chart layout and, once its KLineView has been laid out, sizes the chart to the
 * measured width and height minus one pixel each. It then calls createFalseData, whose body is
 * empty.
 */
package com.ez08.compass.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ez08.compass.R;
import com.ez08.compass.view.KLineView;

public class WeekFragment extends Fragment {
    private KLineView weekKline;
    protected int mContainerWidth;
    protected int mContainerHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.week_chart_layout, null);
        weekKline = (KLineView) v.findViewById(R.id.week_K_line);
        // post waits for layout so the measured size is not 0; for example, a 720 by 400 view
        // gives initData(719, 399).
        weekKline.post(new Runnable() {
            @Override
            public void run() {
                mContainerWidth = weekKline.getMeasuredWidth();
                mContainerHeight = weekKline.getMeasuredHeight();
                weekKline.initData(mContainerWidth - 1,
                        mContainerHeight - 1);
                createFalseData();
            }
        });
        return v;
    }

    private void createFalseData() {

    }


}
