package com.ez08.compass.recycleview;

// 用于条目交换数据更新
public interface OnItemMoveListener {
    /**
     * 更新列表UI
     *
     * @param fromPosition 拖拽的Item位置
     * @param toPosition   目标位置
     */
    void onItemMove(int fromPosition, int toPosition);

}
