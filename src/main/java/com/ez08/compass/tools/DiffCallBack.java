/*
 * Tells DiffUtil how two ItemStock lists differ: rows are matched by name and count as changed
 * when their value string differs, so only rows whose value changed are rebound.
 */
package com.ez08.compass.tools;

import androidx.recyclerview.widget.DiffUtil;

import com.ez08.compass.entity.ItemStock;

import java.util.List;

public class DiffCallBack extends DiffUtil.Callback {

    private List<ItemStock> mOldDatas, mNewDatas;

    public DiffCallBack(List<ItemStock> mOldDatas, List<ItemStock> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    //老数据集size
    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for positions in it.
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    //新数据集size
    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    //判断是不是一个条目, 这里判断名称是否相同
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        // Names must be non-null, since equals is called on the old one.
        String oldId = mOldDatas.get(oldItemPosition).getName();
        String newId = mNewDatas.get(newItemPosition).getName();
        return oldId.equals(newId);
    }

    //当是同一个item时，再判断内容是否有改变。这里内容指的是数值
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        ItemStock oldBean = mOldDatas.get(oldItemPosition);
        ItemStock newBean = mNewDatas.get(newItemPosition);

        String oldnum = oldBean.getValue();
        String newnum = newBean.getValue();

        // Plain string comparison, so "1.0" and "1.00" count as different contents.
        if (!oldnum.equals(newnum)) {
            return false;
        }

        return true;
    }

}
