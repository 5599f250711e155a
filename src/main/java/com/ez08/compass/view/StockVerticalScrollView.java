package com.ez08.compass.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scroll container type StockVerticalHeader declares for its page; the header itself scrolls
 * inside StockVerticalRecyclerView, so it never makes one.
 */
public class StockVerticalScrollView extends ScrollView {

    public StockVerticalScrollView(Context context) {
        super(context);
    }
}
