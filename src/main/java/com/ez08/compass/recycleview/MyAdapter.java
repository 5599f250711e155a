/*
 * RecyclerView adapter whose rows show a string from datas plus a FenShiSimpleView chart built
 * from the shared result string, and which takes part in drag reordering through
 * OnItemMoveListener and OnDragVHListener. Call setResult before rows bind, since every bind reads
 * result. During a drag, onItemMove reorders datas and animates the move, while the holder tints
 * itself for the drag's duration.
 */
package com.ez08.compass.recycleview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.tools.FenshiSimpleManager;
import com.ez08.compass.view.FenShiSimpleView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemMoveListener {
    public ArrayList<String> datas = null;
    private Context context;
    private String result;
    protected int mContainerHeight; // 容器高度
    protected int mContainerWidth; // 容器宽度
    public MyAdapter(Context context, ArrayList<String> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mTextView.setText(datas.get(position));
        // Positions 0, 3, 6 and so on hide the testr layout; all others show it, set both ways
        // because holders are recycled.
        if(position%3 == 0){
            holder.testr.setVisibility(View.GONE);
        }else{
            holder.testr.setVisibility(View.VISIBLE);
        }
        // A new manager is built on every bind and fills the chart from the current result string.
        FenshiSimpleManager fenshiSimpleManager = new FenshiSimpleManager();
        fenshiSimpleManager.initFenshi(context,holder.fenShiView,result);
        holder.fenShiView.initData(300,300);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Only stores the string; rows already bound keep their old chart until rebound.
     */
    public void setResult(String result){
        this.result = result;
    }
    // 条目交换更新UI
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 数据交换
        String data = datas.get(fromPosition - 2);
        // Positions are shifted by 2 into datas indexes: a move from 5 to 3 removes datas[3] and
        // reinserts it at datas[1], then animates rows 5 to 3.
        datas.remove(fromPosition - 2);
        datas.add(toPosition - 2, data);
        // UI交换
        notifyItemMoved(fromPosition, toPosition);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        public TextView mTextView;
        public RelativeLayout testr;
        public FenShiSimpleView fenShiView;
        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text);
            testr = (RelativeLayout) itemView.findViewById(R.id.testr);
            fenShiView = (FenShiSimpleView)itemView.findViewById(R.id.fenshis);

        }

        // Item被选中时
        @Override
        public void onItemSelected() {
            // Tints the row light gray while it is picked up.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        // Item拖动结束时
        @Override
        public void onItemFinish() {
            // Color 0 is fully transparent, clearing the drag tint.
            itemView.setBackgroundColor(0);
        }
    }
}
