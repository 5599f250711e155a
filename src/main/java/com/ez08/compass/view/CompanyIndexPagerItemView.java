/*
 * Shows a list of financial indicator rows, or a no-data text when the list is empty. init must be
 * called once the child views exist and before setData, because it finds the ListView and attaches
 * the adapter. setData swaps the backing list and refreshes the adapter. hasNoData toggles between
 * the list and the no-data text, so it should be called after setData. The adapter formats each
 * row's content according to the row's key and type.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.CompanySingleEntity;
import com.ez08.compass.tools.UtilTools;

import java.util.List;

/**
 * 财务指标ListView绘制
 */
public class CompanyIndexPagerItemView extends LinearLayout {

    private Context mContext;
    private ListView mListView;
    private CompanyAdapter mAdapter;
    private List<CompanySingleEntity> mList;
    private TextView mNoData;

    public CompanyIndexPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public void init() {
        mListView = (ListView) findViewById(R.id.company_pager_item_list);
        mNoData = (TextView) findViewById(R.id.no_data);
        mAdapter = new CompanyAdapter();
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * 判断是否有数据
     */
    public void hasNoData() {
        // A null list and an empty list are treated the same way.
        if(mList == null || mList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
        else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }
    
    public void setData(List<CompanySingleEntity> list) {
        // The list is kept by reference, so later changes to it show up on the next refresh.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter is safe to attach before any data is
            // set.
            return mList!=null?mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Recycled rows reuse their holder. The content text is cleared first, so branches that
            // set no text show it empty.
            CompanyHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.company_des_list_item, null);
                holder = new CompanyHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.company_des_title);
                holder.contentTv = (TextView) convertView.findViewById(R.id.company_des_content);
                convertView.setTag(holder);
            } else {
                holder = (CompanyHolder) convertView.getTag();
            }

            CompanySingleEntity entity = mList.get(index);
            holder.nameTv.setText(entity.getName());
            holder.contentTv.setText("");
            
            // For these two keys, a zero written as "0", "0.0" or "0.00" becomes "--". The percent
            // sign is always appended, so 12.3 shows "12.3%" and 0.0 shows "--%".
            if(entity.getKey().equals("price_earning_ratio") || entity.getKey().equals("price_to_book_ratio")) {
                String tmp = "" + entity.getContent();
                if(tmp.equals("0") || tmp.equals("0.0") || tmp.equals("0.00"))
                    tmp = "--"; 
                holder.contentTv.setText(tmp + "%");
            }
            else if(entity.getKey().equals("report_date")) {
                String tmp = "" + entity.getContent();
                if (TextUtils.isEmpty(tmp)) {
                    if (entity.getKey().equals("debt_asset_ratio")) {
                        tmp = "" + entity.getContent();
                        if (tmp.equals("0") || tmp.equals("0.0")
                                || tmp.equals("0.00"))
                            tmp = "--";
                        holder.contentTv.setText(tmp);
                    }
                }
                else {
                    // A non-empty report date is labelled by its month-day part: "09-30" shows the
                    // Q3 label, "06-30" the interim label, "03-31" the Q1 label and "12-31" the
                    // annual label. Any other date leaves the text empty.
                    if(tmp.contains("09-30"))
                        holder.contentTv.setText("三季报");
                    else if(tmp.contains("06-30"))
                        holder.contentTv.setText("中报");
                    else if(tmp.contains("03-31"))
                        holder.contentTv.setText("一季报");
                    else if(tmp.contains("12-31"))
                        holder.contentTv.setText("年报");
                }
            }
            else if(entity.getKey().equals("basic_earnings_per_share") || 
                    entity.getKey().equals("book_value_per_share")) {
                String content = "" + entity.getContent(); 
                // Content in scientific notation, such as "1.5E9", is parsed as a double and
                // truncated to a long (1500000000). That whole number is then passed to UtilTools
                // with the arguments 3 and 2 before 元 is appended.
                if(content.contains("E")) {
                    long tmp = (long) Double.parseDouble(content);
                    holder.contentTv.setText(UtilTools.getTransFormNum("" + tmp, 3, 2) + "元");
                }
                else {
                    // Other values go to UtilTools with the arguments 1 and 2. A zero result shows
                    // "--" instead of a value with 元.
                    String tmp = UtilTools.getTransFormNum("" + entity.getContent(), 1, 2); 
                    if(tmp.equals("0") || tmp.equals("0.0") || tmp.equals("0.00"))
                        holder.contentTv.setText("--"); 
                    else
                        holder.contentTv.setText(UtilTools.getTransFormNum("" + entity.getContent(), 1, 2) + "元");
                }
            }
            else {
                // update_time rows keep the empty text set above.
                if(entity.getKey().equals("update_time")) {  
                    
                }
                else {
                    // Type 1 rows get the same number formatting as the per-share keys. Any other
                    // type shows the raw content text.
                    if (entity.getType() == 1) { // 带单位的数字
                        String content = "" + entity.getContent(); 
                        if(content.contains("E")) {
                            long tmp = (long) Double.parseDouble(content);
                            holder.contentTv.setText(UtilTools.getTransFormNum("" + tmp, 3, 2) + "元");
                        }
                        else {
                            String tmp = UtilTools.getTransFormNum("" + entity.getContent(), 1, 2); 
                            if(tmp.equals("0") || tmp.equals("0.0") || tmp.equals("0.00"))
                                holder.contentTv.setText("--");
                            else
                                holder.contentTv.setText(UtilTools.getTransFormNum("" + entity.getContent(), 1, 2) + "元");
                        }
                    }
                    else {
                        holder.contentTv.setText("" + entity.getContent());
                    }
                }
            }
            return convertView;
        }

        /**
         * Cached in each row's tag so recycled rows skip the findViewById lookups.
         */
        public class CompanyHolder {
            public TextView nameTv;
            public TextView contentTv;
        }
    }
}
