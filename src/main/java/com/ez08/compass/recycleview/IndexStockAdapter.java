/*
 * RecyclerView adapter that lists ItemStock names as text rows and paints the row whose name
 * equals the name given at construction in the supplied red color, others in the normal color.
 * There is no setter for that name, so changing the highlighted stock means building a new
 * adapter. Taps go to the OnItemClickListener with the tapped row's layout position.
 */
package com.ez08.compass.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.entity.ItemStock;

import java.util.List;

public class IndexStockAdapter extends RecyclerView.Adapter<IndexStockAdapter.ViewHolder> {

    private Context mcontext;
    private LayoutInflater mInflater;
    public List<ItemStock> dataList;
    /**
     * Fixed at construction; if null, equals never matches and no row is highlighted.
     */
    String currentName;
    private OnItemClickListener mItemClickListener;
    int redColor;
    int normalColor;

    public IndexStockAdapter(Context context, List<ItemStock> dataList, String name, int redColor, int normalColor) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.currentName = name;
        this.redColor = redColor;
        this.normalColor = normalColor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps the listener current at creation time, so set it before rows are first
        // created.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.layout_common_zhibiaoxian2, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = dataList.get(position).getName();
        holder.tv_zhibiaoxian_name.setText(title);
        // Exact, case-sensitive comparison of full names.
        if(title.equals(currentName)){
            holder.tv_zhibiaoxian_name.setTextColor(redColor);
        }else{
            holder.tv_zhibiaoxian_name.setTextColor(normalColor);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_zhibiaoxian_name;
        public OnItemClickListener mListener;

        public ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            tv_zhibiaoxian_name = itemView.findViewById(R.id.tv_zhibiaoxian_name);
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getLayoutPosition());
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change whenever rows move.
        return position;
    }
}
