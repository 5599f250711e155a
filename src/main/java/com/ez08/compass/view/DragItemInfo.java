/*
 * Pairs the ImageView being dragged with the data object it carries.
 */
package com.ez08.compass.view;

import android.widget.ImageView;

public class DragItemInfo {

    public ImageView dragImgView; // 拖动项View
    public Object obj; // 存储数据对象
}
