/*
 * Binds a list of stock rows, from the shared datas list, into cards that show price fields, up to
 * three news titles, tags, a small intraday chart and a capital view. Row clicks reach
 * mItemClickListener through each ViewHolder. Drag moves arrive through onItemMove, and deletions
 * come from the per-row edit icon. Both convert adapter positions to list indexes by subtracting
 * 2. The static isEditMode flag decides whether the delete icon shows. It is read only in
 * onBindViewHolder, so a change appears on rows as they are next bound.
 */
package com.ez08.compass.recycleview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.entity.StockListItemEntity;
import com.ez08.compass.entity.StockNews;
import com.ez08.compass.tools.FenshiSimpleManager;
import com.ez08.compass.view.FenShiSimpleView;
import com.ez08.compass.view.StockCaptialView;
import com.ez08.compass.view.TagListView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class SelStockListAdapter extends RecyclerView.Adapter<SelStockListAdapter.ViewHolder> implements OnItemMoveListener {
    /**
     * Backing list, shared by reference with the caller, so removals and moves here change the
     * caller's list too.
     */
    public ArrayList<StockListItemEntity> datas = null;
    private Context context;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Chart payload passed to every row's intraday chart. It stays null until setResult is called.
     */
    private String result;

    protected int mContainerHeight;

    protected int mContainerWidth;
    private XRecyclerView xRecyclerView;
    /**
     * Static, so the flag is shared by every instance of this adapter, not held per list.
     */
    private static boolean isEditMode;

    public SelStockListAdapter(Context context, ArrayList<StockListItemEntity> datas,XRecyclerView xrecy) {
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.context = context;
        this.xRecyclerView = xrecy;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_sel_stock_list_no_cardview, parent, false);
        // The holder gets the listener current at creation time, so setOnItemClickListener must
        // run before rows are created for clicks to be reported.
        ViewHolder viewHolder = new ViewHolder(view, mItemClickListener,xRecyclerView);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Recycled holders keep their old visibility, so both branches are needed on every bind.
        if (isEditMode){
            viewHolder.iv_edit_mode.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_edit_mode.setVisibility(View.GONE);
        }

        // Removes the row's entry at its live adapter position minus 2. For example, a holder at
        // adapter position 5 removes datas index 3, and the same position 5 is then reported as
        // removed.
        viewHolder.iv_edit_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处ImageView上删除
                datas.remove(viewHolder.getAdapterPosition()-2);
                notifyItemRemoved(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.tv_stock_name.setText(datas.get(position).getStockName());
        viewHolder.tv_stock_state.setText(datas.get(position).getStockState());
        viewHolder.tv_stock_now_price.setText(String.valueOf(datas.get(position).getStockNowPrice()));
        // Prefixes "+" unless the number's text already starts with "-". So 1.5 shows "+1.5", -0.3
        // shows "-0.3" and 0.0 shows "+0.0". The percentage line below uses the same rule.
        viewHolder.tv_stock_change_num.setText((String.valueOf(datas.get(position).getStockPriceChangeNum()).startsWith("-") ? "" : "+") + String.valueOf(datas.get(position).getStockPriceChangeNum()));
        viewHolder.tv_stock_change_percentage.setText((String.valueOf(datas.get(position).getStockPriceChangePercentage()).startsWith("-") ? "" : "+") + String.valueOf(datas.get(position).getStockPriceChangePercentage()));

        // Shows one, two, or the first three news titles. Each branch clears the old views first
        // because holders are recycled. An empty newslist matches no branch and leaves
        // ll_news_list empty.
        viewHolder.ll_news_list.removeAllViews();
        if (datas.get(position).getNewslist().size() == 1){
            viewHolder.ll_news_list.removeAllViews();
            TextView news_view = new TextView(context);
            news_view.setText(((StockNews) datas.get(position).getNewslist().get(0)).getTitle());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);
            news_view.setGravity(Gravity.CENTER);
            news_view.setLayoutParams(layoutParams);
            news_view.setBackgroundColor(Color.LTGRAY);
            news_view.setTextSize(12f);
            news_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "新闻被点击了", Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.ll_news_list.addView(news_view);
        }else if (datas.get(position).getNewslist().size() == 2){
            viewHolder.ll_news_list.removeAllViews();
            for (int i = 0; i < 2; i++) {
                TextView news_view = new TextView(context);
                news_view.setText(((StockNews) datas.get(position).getNewslist().get(i)).getTitle());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 20, 0, 0);
                news_view.setGravity(Gravity.CENTER);
                news_view.setLayoutParams(layoutParams);
                news_view.setBackgroundColor(Color.LTGRAY);
                news_view.setTextSize(12f);
                news_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "新闻被点击了", Toast.LENGTH_SHORT).show();
                    }
                });
                viewHolder.ll_news_list.addView(news_view);
            }
        }else if (datas.get(position).getNewslist().size() > 2){
            // Only the first three entries are shown, even when the list holds more.
            viewHolder.ll_news_list.removeAllViews();
            for (int i = 0; i < 3; i++) {
                TextView news_view = new TextView(context);
                news_view.setText(((StockNews) datas.get(position).getNewslist().get(i)).getTitle());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 20, 0, 0);
                news_view.setGravity(Gravity.CENTER);
                news_view.setLayoutParams(layoutParams);
                news_view.setBackgroundColor(Color.LTGRAY);
                news_view.setTextSize(12f);
                news_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "新闻被点击了", Toast.LENGTH_SHORT).show();
                    }
                });
                viewHolder.ll_news_list.addView(news_view);
            }
        }





        viewHolder.fl_stock_tag.setTags(datas.get(position).getTaglist());

        // A new manager is built on every bind and fills this row's chart from the shared result
        // string, so every row draws from the same payload.
        FenshiSimpleManager fenshiSimpleManager = new FenshiSimpleManager();
        fenshiSimpleManager.initFenshi(context, viewHolder.fenShiView, result);
        viewHolder.fenShiView.initData(200,200);

        viewHolder.stock_capital_view.setData(100f,11f,44f,39f,6f);


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Store the payload before rows are bound, because already bound rows keep what they drew
     * until they are rebound.
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Receives drag moves as adapter positions and shifts datas by 2 before moving the entry. For
     * example, moving from 4 to 6 takes datas index 2 and reinserts it at index 4, then notifies
     * the move with the unshifted positions.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        StockListItemEntity fromMessage = datas.get(fromPosition-2);
        datas.remove(fromPosition-2);//删除拖动前position处的数据
        datas.add(toPosition-2, fromMessage);//把数据add到拖动后的地方
        notifyItemMoved(fromPosition, toPosition);

    }

    /**
     * Only updates the shared flag. The icon visibility changes as rows are rebound.
     */
    public void setIsEditMode(Boolean isEdit){
        isEditMode = isEdit;
    }

    /**
     * Caches the row's child views and forwards row clicks and drag highlight callbacks. It is
     * static, so it reaches adapter state only through what the constructor passes in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener,View.OnClickListener {
        public OnItemClickListener mListener;
        public XRecyclerView xRecyclerView;
        public TextView tv_stock_name;
        public TextView tv_stock_state;
        public TextView tv_stock_now_price;
        public TextView tv_stock_change_num;
        public TextView tv_stock_change_percentage;
        public LinearLayout ll_news_list;
        public TagListView fl_stock_tag;
        public FenShiSimpleView fenShiView;
        public StockCaptialView stock_capital_view;
        public ImageView iv_edit_mode;

        public ViewHolder(View itemView, OnItemClickListener listener,XRecyclerView xrecy) {
            super(itemView);
            tv_stock_name = (TextView) itemView.findViewById(R.id.tv_stock_name);
            tv_stock_state = (TextView) itemView.findViewById(R.id.tv_stock_state);
            tv_stock_now_price = (TextView) itemView.findViewById(R.id.tv_stock_now_price);
            tv_stock_change_num = (TextView) itemView.findViewById(R.id.tv_stock_change_num);
            tv_stock_change_percentage = (TextView) itemView.findViewById(R.id.tv_stock_change_percentage);
            tv_stock_name = (TextView) itemView.findViewById(R.id.tv_stock_name);
            fenShiView = (FenShiSimpleView) itemView.findViewById(R.id.fenshis);
            stock_capital_view = (StockCaptialView) itemView.findViewById(R.id.stock_capital_view);
            ll_news_list = (LinearLayout) itemView.findViewById(R.id.ll_news_list);
            fl_stock_tag = (TagListView) itemView.findViewById(R.id.fl_stock_tag);
            iv_edit_mode = (ImageView) itemView.findViewById(R.id.iv_edit_mode);

            mListener = listener;
            this.xRecyclerView = xrecy;
            itemView.setOnClickListener(this);
        }

        /**
         * Drag start: greys the row. onItemFinish restores the rounded background drawable when
         * the drag ends.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemFinish() {
            itemView.setBackgroundResource(R.drawable.corners_bg);
        }

        /**
         * Reports the holder's position to the listener, if one was set when the holder was made.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
