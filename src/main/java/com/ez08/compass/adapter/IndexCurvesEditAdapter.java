/*
 * Shows index-curve entries as a RecyclerView list that the user can reorder by dragging. Each
 * drag step calls onItemMove, which moves the entry inside dataList and notifies the RecyclerView.
 * When the gesture ends, the holder's onItemFinish saves the whole list in its new order through
 * IndexSortManager and sends an "indexdataChangeReceiver" broadcast so that receivers can reload.
 */
package com.ez08.compass.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.recycleview.OnDragVHListener;
import com.ez08.compass.recycleview.OnItemMoveListener;
import com.ez08.compass.tools.IndexSortManager;

import java.util.List;

public class IndexCurvesEditAdapter extends RecyclerView.Adapter<IndexCurvesEditAdapter.ViewHolder> implements OnItemMoveListener {

    private Context mcontext;
    private LayoutInflater mInflater;
    public List<IndexCurvesItemEntity> dataList;

    public IndexCurvesEditAdapter(Context context, List<IndexCurvesItemEntity> dataList) {
        this.mcontext=context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList =dataList;
    }


    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching it gives the row the RecyclerView's
        // layout params.
        View view = mInflater.inflate(R.layout.layout_index_cuves_edit_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tv_index_curves_name.setText(dataList.get(position).getName());
    }

    /**
     * 返回数据的条目数
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 拖动改变item顺序的回调
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes the entry and then inserts it, so [A,B,C] moved 0→2 becomes [B,C] and then
        // [B,C,A]; toPosition must not exceed the size after the removal.
        IndexCurvesItemEntity remove = dataList.get(fromPosition);
        dataList.remove(fromPosition);
        dataList.add(toPosition, remove);
        notifyItemMoved(fromPosition, toPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView tv_index_curves_name;
        ImageView iv_drag_item;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_index_curves_name = (TextView) itemView.findViewById(R.id.tv_index_curves_name);
            iv_drag_item = (ImageView) itemView.findViewById(R.id.drag_item_image);
        }

        /**
         * item选中时触发
         */
        @Override
        public void onItemSelected() {
            // Both drag hooks only reset the background to transparent.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * item用户操作完成后触发
         */
        @Override
        public void onItemFinish() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            Log.e("itemView", "onItemFinish");
            // Saves after every finished gesture, using the list as it stands after all of the
            // moves.
            saveDataToLocal(dataList);
        }
    }
    // 如数据直接存入数据库，在这里执行
    private  void saveDataToLocal(List<IndexCurvesItemEntity> mList){
        // The order is stored first and the broadcast goes out afterwards, so receivers read the
        // new order.
        IndexSortManager.getInstance().alter(mcontext,mList);
        Intent intent = new Intent();
        intent.setAction("indexdataChangeReceiver");
        mcontext.sendBroadcast(intent);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after each move.
        return position;
    }
}
