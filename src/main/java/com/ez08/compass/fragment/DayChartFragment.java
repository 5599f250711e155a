/*
 * Shows a KLineView that is sized from its own measured dimensions once layout is done, then calls
 * createFalseData.
 */
package com.ez08.compass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ez08.compass.R;
import com.ez08.compass.view.KLineView;

public class DayChartFragment extends Fragment{
    KLineView kChart;
    /*实际需要kline的宽*/
    protected int mContainerWidth;
    /*实际需要kline的高*/
    protected int mContainerHeight;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.day_chart_layout, null);
        kChart = (KLineView) view.findViewById(R.id.kline_chart);
        // Posting waits for layout so the measured size is non-zero; initData gets one pixel less
        // on each side, e.g. 720×400 becomes 719×399, and createFalseData runs only after that.
        kChart.post(new Runnable() {
            @Override
            public void run() {
                mContainerWidth = kChart.getMeasuredWidth();
                mContainerHeight = kChart.getMeasuredHeight();
                kChart.initData(mContainerWidth - 1, mContainerHeight - 1);
                createFalseData();
            }
        });
        return view;
    }

    private void createFalseData() {

    }
}
