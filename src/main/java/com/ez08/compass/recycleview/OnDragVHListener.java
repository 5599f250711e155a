/*
 * Callbacks a view holder gets when a drag or swipe starts and ends.
 */
package com.ez08.compass.recycleview;

public interface OnDragVHListener {

    // 条目被选中（拖拽|侧滑）时
    void onItemSelected();

    // 条目完成拖拽|侧滑时
    void onItemFinish();
}
