/*
 * RecyclerView adapter that shows entity names as text rows and colors a row with the
 * caller-supplied red color when its name is among the titles held by the shared IndexSortManager
 * singleton, otherwise with the normal color. The type given at construction picks which of the
 * manager's two collections is consulted. The manager is queried on every bind, so after it
 * changes only a rebind shows the new highlight. Taps go to the OnItemClickListener with the
 * tapped row's layout position.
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
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.tools.IndexSortManager;

import java.util.List;

public class IndexChartAdapter1 extends RecyclerView.Adapter<IndexChartAdapter1.ViewHolder> {

    private Context mcontext;
    private LayoutInflater mInflater;
    public List<IndexCurvesItemEntity> dataList;
    private OnItemClickListener mItemClickListener;

    int redColor;
    int normalColor;
    /**
     * Default 1 is always replaced by the constructor argument; 1 selects getCurrentIndex, any
     * other value selects getCurrentIndexMin.
     */
    int type = 1;

    public IndexChartAdapter1(Context context, List<IndexCurvesItemEntity> dataList, int redColor, int normalColor, int type) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.redColor = redColor;
        this.normalColor = normalColor;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps the listener current at creation time, so set it before rows are first
        // created.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.layout_common_zhibiaoxian3, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = dataList.get(position).getName();
        holder.tv_zhibiaoxian_name.setText(title);
        // For example, with type 2 a name found only in getCurrentIndex still gets normalColor.
        if(type == 1) {
            if (IndexSortManager.getInstance().getCurrentIndex().contains(title)) {
                holder.tv_zhibiaoxian_name.setTextColor(redColor);
            } else {
                holder.tv_zhibiaoxian_name.setTextColor(normalColor);
            }
        }else{
            if (IndexSortManager.getInstance().getCurrentIndexMin().contains(title)) {
                holder.tv_zhibiaoxian_name.setTextColor(redColor);
            } else {
                holder.tv_zhibiaoxian_name.setTextColor(normalColor);
            }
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
