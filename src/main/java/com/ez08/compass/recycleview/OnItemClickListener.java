/*
 * Callback receiving the tapped row's view and its layout position.
 */
package com.ez08.compass.recycleview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
