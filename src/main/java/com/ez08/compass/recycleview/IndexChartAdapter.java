/*
 * RecyclerView adapter that lists the entity names in dataList as single text rows and paints red
 * the one whose name equals the title last given to setCurrentIndex, all others in a theme color.
 * The theme color is resolved once in the constructor. Taps go to the OnItemClickListener with the
 * tapped row's layout position.
 */
package com.ez08.compass.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.entity.IndexCurvesItemEntity;

import java.util.List;

public class IndexChartAdapter extends RecyclerView.Adapter<IndexChartAdapter.ViewHolder> {

    private Context mcontext;
    private LayoutInflater mInflater;
    public List<IndexCurvesItemEntity> dataList;
    /**
     * Starts empty, so no row is red until setCurrentIndex is called with a matching name.
     */
    String index = "";
    private OnItemClickListener mItemClickListener;
    int mainColor;
    public IndexChartAdapter(Context context, List<IndexCurvesItemEntity> dataList) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        // Reads the resource id stored at position 13 of the main_attrs styleable from the current
        // theme; if that attribute is unset, getResourceId yields 0 and getColor throws.
        TypedArray ta = mcontext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        mainColor = mcontext.getResources().getColor(ta.getResourceId(13, 0));
        // TypedArray must be recycled after use.
        ta.recycle();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder keeps the listener present when it was created, so call
        // setOnItemClickListener before rows are first laid out.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.layout_common_zhibiaoxian1, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = dataList.get(position).getName();
        holder.tv_zhibiaoxian_name.setText(title);
        // Exact string match, so only rows whose name equals the stored title turn red.
        if(index.equals(title)){
            holder.tv_zhibiaoxian_name.setTextColor(mcontext.getResources().getColor(R.color.red));
        }else{
            holder.tv_zhibiaoxian_name.setTextColor(mainColor);
        }
    }

    /**
     * Only stores the title; the caller must notify the adapter so visible rows are rebound.
     */
    public void setCurrentIndex(String title){
        this.index = title;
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
