/*
 * Supplies text tabs to a RecyclerView whose drag support reads the same list through the
 * DragItemData getDatas method. setStatus chooses one of two row layouts and controls whether the
 * delete icon can show. setData must be called before the RecyclerView asks for a count, because
 * getItemCount reads the list without a null check.
 */
package com.ez08.compass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.czp.dragitemlib.callback.DragItemData;
import com.ez08.compass.R;

import java.util.List;

public class InfoTabAdapter extends RecyclerView.Adapter<MyViewHolder> implements DragItemData {
    private List<String> data;
    private Context context;
    /**
     * Selected tab index, -1 for none; it is only stored and returned to callers.
     */
    private int currSelectPos = -1;
    private boolean isEdit;
    /**
     * When true, rows use the group layout and edit mode can show the icon.
     */
    private boolean myAdapter = false;

    public InfoTabAdapter(Context context) {
        this.context = context;
    }

    public int getCurrSelectPos() {
        return currSelectPos;
    }

    public void setCurrSelectPos(int currSelectPos) {
        this.currSelectPos = currSelectPos;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setStatus(boolean myAdapter) {
        this.myAdapter = myAdapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout is chosen when a holder is created, so calling setStatus later only affects
        // new holders.
        if (myAdapter) {
            view = LayoutInflater.from(context).inflate(R.layout.info_bar_group_layout, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.info_bar_group_nor, null);
        }

        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTextView.setText(data.get(position));
        // The icon shows only in edit mode with myAdapter set, and never on positions 0 to 2, so
        // those first three tabs stay fixed while position 3 and later show it.
        if (isEdit && position != 0 && position != 1 && position != 2 && myAdapter) {
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public List getDatas() {
        return data;
    }
}
