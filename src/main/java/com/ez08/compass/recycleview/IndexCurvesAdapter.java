/*
 * RecyclerView adapter for a list of selectable entity rows: each bind sets the row's name, shows
 * a triangle icon for exactly three named rows, and picks text color and background from the
 * global CompassApp.THEME_STYLE and the entity's isIfSelected flag. Selection lives in the
 * entities themselves, so the caller changes the flag and rebinds to move the highlight. Taps go
 * to the OnItemClickListener with the tapped row's layout position.
 */
package com.ez08.compass.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.IndexCurvesItemEntity;

import java.util.List;

public class IndexCurvesAdapter extends RecyclerView.Adapter<IndexCurvesAdapter.ViewHolder> {

    private Context mcontext;
    private LayoutInflater mInflater;
    public List<IndexCurvesItemEntity> dataList;

    private  OnItemClickListener mItemClickListener;


    public IndexCurvesAdapter(Context context, List<IndexCurvesItemEntity> dataList) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps the listener current at creation time, so set it before rows are first
        // created.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.layout_common_zhibiaoxian, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = dataList.get(position).getName();
        holder.tv_zhibiaoxian_name.setText(title);
        // Visibility is set in both branches because holders are recycled; without the GONE branch
        // a reused row would keep a stale icon.
        if (title.equals("主力资金")||title.equals("多空资金")||title.equals("敢死队资金")){
            holder.iv_zheng_san_jiao.setVisibility(View.VISIBLE);
        }else {
            holder.iv_zheng_san_jiao.setVisibility(View.GONE);
        }
        // The two themes use the same two color pairs swapped: in theme 0 a selected row gets
        // lable_list_style text on gray and an unselected one lable_item_style on shadow; in any
        // other theme a selected row gets lable_item_style on shadow.
        if(CompassApp.THEME_STYLE == 0) {
            if (dataList.get(position).isIfSelected()) {
                holder.tv_zhibiaoxian_name.setTextColor(mcontext.getResources().getColor(R.color.lable_list_style));
                holder.itemView.setBackgroundResource(R.color.gray);
            } else {
                holder.tv_zhibiaoxian_name.setTextColor(mcontext.getResources().getColor(R.color.lable_item_style));
                holder.itemView.setBackgroundResource(R.color.shadow);
            }
        }else{
            if (dataList.get(position).isIfSelected()) {
                holder.tv_zhibiaoxian_name.setTextColor(mcontext.getResources().getColor(R.color.lable_item_style));
                holder.itemView.setBackgroundResource(R.color.shadow);
            } else {
                holder.tv_zhibiaoxian_name.setTextColor(mcontext.getResources().getColor(R.color.lable_list_style));
                holder.itemView.setBackgroundResource(R.color.gray);
            }

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_zhibiaoxian_name;
        ImageView iv_zheng_san_jiao;
        public OnItemClickListener mListener;

        public ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            tv_zhibiaoxian_name = itemView.findViewById(R.id.tv_zhibiaoxian_name);
            // Icon view looked up once per holder and only toggled in onBindViewHolder.
            iv_zheng_san_jiao = itemView.findViewById(R.id.iv_zheng_san_jiao);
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
