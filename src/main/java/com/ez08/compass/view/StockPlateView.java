/*
 * Shows up to ten stocks of one board, fetched in two steps, with an all-entries link hidden until
 * quotes arrive. init asks NetInterface for a sorted list of the board's codes. The shared
 * mHandler receives that list under WHAT_REFRESH_STOCK_LIST, stores bare ItemStock entries in
 * mTempList, and requests their brief quotes. The quotes come back under WHAT_REFRESH_STOCK_DETAIL
 * and are parsed with mTempList. initStock then turns stocklistAll into rows colored by rise or
 * fall. setName should be called before the link is tapped, because onClick copies titleName into
 * the entity sent to StockListActivity.
 */
package com.ez08.compass.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockListActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockDetailListParser;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.NetResponseHandler2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：载入板块View
 */
public class StockPlateView extends LinearLayout implements View.OnClickListener {

    /**
     * Request ids passed to NetInterface and returned as what in mHandler.receive. The list step
     * must come first, since the detail step works on the entries it created.
     */
    private final int WHAT_REFRESH_STOCK_LIST = 1002;// 获取全市场排序列表
    private final int WHAT_REFRESH_STOCK_DETAIL = 1001;// 全市场排序列表的中用到

    private Context mContext;
    private View groupView;
    private RelativeLayout mPlateAll;// 占位的整个大容器
    private LinearLayout mStockGroup;
    private SimpleEntity mEntity;
    private ItemStock mItemStock;

    /**
     * Copy of mTempList taken after each detail response; initStock and the row clicks read it.
     */
    private ArrayList<ItemStock> stocklistAll;// 全部的股票
    /**
     * Entries built from the sorted list, handed to the detail parser; cleared on each new list
     * response.
     */
    private ArrayList<ItemStock> mTempList;// 临时变量

    protected int shadow0Color;
    protected int textContentColor;
    protected int redColor;
    protected int greenColor;
    /**
     * 风格色
     */
    protected int mainColor;

    public StockPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Colors are resolved from resource ids stored at fixed indices of main_attrs, and the
        // array is recycled once all five have been read.
        TypedArray mTypedArray = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        shadow0Color = getResources().getColor(mTypedArray.getResourceId(29, 0));
        textContentColor = getResources().getColor(mTypedArray.getResourceId(13, 0));
        redColor = getResources().getColor(mTypedArray.getResourceId(26, 0));
        greenColor = getResources().getColor(mTypedArray.getResourceId(3, 0));
        mainColor = getResources().getColor(mTypedArray.getResourceId(17, 0));
        mTypedArray.recycle();
        stocklistAll = new ArrayList<>();
        mTempList = new ArrayList<>();
        groupView = View.inflate(mContext, R.layout.stock_plate_layout, null);
        addView(groupView);

        mPlateAll = (RelativeLayout) groupView.findViewById(R.id.stock_plate_all);
        mStockGroup = (LinearLayout) groupView.findViewById(R.id.stock_lpate_item_group);
        mPlateAll.setOnClickListener(this);
        // INVISIBLE keeps the link's space in the layout until a detail response brings at least
        // one stock.
        mPlateAll.setVisibility(View.INVISIBLE);
    }

    /**
     * 描述：添加数据
     * @param entity
     * @param itemStock
     */
    public void init(SimpleEntity entity, ItemStock itemStock) {
        mEntity = entity;
        mItemStock = itemStock;

        // Requests the board's stock list using the entity's sort type and board code; the answer
        // arrives in mHandler under WHAT_REFRESH_STOCK_LIST.
        NetInterface.getSortStockList(mHandler, WHAT_REFRESH_STOCK_LIST, entity.getSorttype(), 1, entity.getBoardcode(),
                0, 10);
    }

    private String titleName;

    /**
     * 描述：设置标题
     * @param titleData
     */
    public void setName(String titleData) {
        titleName = titleData;
    }

    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void receive(int what, boolean timeout, Intent intent) {
            int code = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            switch (what) {
            case WHAT_REFRESH_STOCK_LIST: {
                mTempList.clear();
                String[] result = intent.getStringArrayExtra("list");
                // A missing or empty list hides the whole view. Otherwise the view is shown before
                // any quotes arrive.
                if (result != null && result.length > 0) {
                    setVisibility(VISIBLE);
                    for (int i = 0; i < result.length; i++) {
                        ItemStock entity = new ItemStock();
                        entity.setCode(StockUtils.getStockCode(result[i]));
                        mTempList.add(entity);
                    }

                    // Joins the converted codes with commas, e.g. codes A, B and C give "A,B,C",
                    // so one brief request covers every stock.
                    String code_value = "";
                    for (int i = 0; i < result.length; i++) {
                        code_value += StockUtils.getStockCode(result[i]);
                        if (i != result.length - 1) {
                            code_value += ",";
                        }
                    }
                    NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, code_value);
                }else {
                    mStockGroup.setVisibility(View.GONE);
                    setVisibility(GONE);
                }
            }
                break;
            case WHAT_REFRESH_STOCK_DETAIL: {
                // mTempList is handed to the parser along with the response, and its entries are
                // then copied into stocklistAll.
                StockDetailListParser parser = new StockDetailListParser(mTempList);
                parser.parserResult(intent);
                stocklistAll.clear();
                // Rows are removed before initStock adds new ones, so a repeated response doesn't
                // duplicate rows.
                mStockGroup.removeAllViews();
                stocklistAll.addAll(mTempList);

                if (stocklistAll.size()>0) {
                    mPlateAll.setVisibility(View.VISIBLE);
                }
                initStock();
            }
                break;

            }
        }
    };

    /**
     * 描述：创建股票详情
     */
    private void initStock() {
        // Caps the rows at ten; for example, twelve stocks give ten rows.
        int size = stocklistAll.size();
        if (size > 10) {
            size = 10;
        }
        for (int i = 0; i < size; i++) {
            
            View view = View.inflate(mContext, R.layout.market_list_layout, null);
            TextView stockName = (TextView) view.findViewById(R.id.stock_top_name);
            TextView stockCode = (TextView) view.findViewById(R.id.stock_top_code);
            TextView stockValue = (TextView) view.findViewById(R.id.stock_top_value);
            TextView stockAddRatio = (TextView) view.findViewById(R.id.stock_top_increase);
            LinearLayout mItemAllStock = (LinearLayout) view.findViewById(R.id.item_all_stock);
            final ItemStock sc = stocklistAll.get(i);
            stockName.setText(sc.getName());

            // An empty code yields a placeholder row of dashes with no click listener.
            if (sc.getCode().length() == 0) {
                stockAddRatio.setText("— —");
                stockValue.setText("— —");
                stockAddRatio.setTextColor(shadow0Color);
                stockValue.setTextColor(shadow0Color);
                stockCode.setText("— —");

                stockName.setText("— —");
                mStockGroup.addView(view);
                continue;
            }

            // Shows the code from its fifth character onward.
            stockCode.setText(sc.getCode().substring(4));

            stockValue.setText(sc.getValue());
            if (TextUtils.isEmpty(sc.getIncrease())) {
                sc.setIncrease("0.0000");
            }
            // The increase is treated as a fraction. For example, "0.0123" times 100 rounds to
            // 1.23, which is formatted to two places and shown red as "+1.23%". An empty increase
            // counts as zero and is written back into the entity.
            float upDrop = UtilTools.getRoundingNum(Float.parseFloat(sc.getIncrease()) * 100, 2);
            String upDrop_s = "" + upDrop;
            upDrop_s = UtilTools.getFormatNum(upDrop_s, 2, true);

            String setAddText = "";
            if (upDrop > 0) {
                stockAddRatio.setTextColor(redColor);
                setAddText = "+" + upDrop_s + "%";
                stockValue.setTextColor(redColor);
            }else if (upDrop == 0) {
                setAddText = upDrop_s + "%";
                stockAddRatio.setTextColor(shadow0Color);
                stockValue.setTextColor(shadow0Color);
            }else {
                setAddText = upDrop_s + "%";
                stockAddRatio.setTextColor(greenColor);
                stockValue.setTextColor(greenColor);
            }

            // Left-pads the text to seven characters so the percentages line up, e.g. "+1.23%"
            // (six characters) becomes " +1.23%".
            while (setAddText.length() < 7) {
                setAddText = " " + setAddText;
            }
            stockAddRatio.setText(setAddText);

            // These checks override the colored text with gray dashes: during the
            // TimeTool.isInTotalTrade window, or when the amount or value is empty or zero.
            if (TimeTool.isInTotalTrade()) {
                stockAddRatio.setText("— —");
                stockValue.setText("— —");
                stockAddRatio.setTextColor(shadow0Color);
                stockValue.setTextColor(shadow0Color);
            }else {
                if (TextUtils.isEmpty(sc.getAmount()) || "0".equalsIgnoreCase(sc.getAmount())
                        || "0.0".equalsIgnoreCase(sc.getAmount()) || "0.00".equalsIgnoreCase(sc.getAmount())
                        || TextUtils.isEmpty(sc.getValue()) || "0".equalsIgnoreCase(sc.getValue())
                        || "0.0".equalsIgnoreCase(sc.getValue()) || "0.00".equalsIgnoreCase(sc.getValue())) {
                    stockAddRatio.setText("— —");
                    stockValue.setText("— —");
                    stockAddRatio.setTextColor(shadow0Color);
                    stockValue.setTextColor(shadow0Color);
                }
            }
            String data = sc.getValue();
            // Because && binds tighter than ||, this dashes out rows whose state is neither 0 nor
            // 2, and rows whose value is "0.00" or "0.000".
            if (sc.getState() != 0 && sc.getState() != 2 || data.equals("0.00") || data.equals("0.000")) {
                stockAddRatio.setText("— —");
                stockValue.setText("— —");
                stockAddRatio.setTextColor(shadow0Color);
                stockValue.setTextColor(shadow0Color);
            }
            mItemAllStock.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click adds the tapped code and every listed code to CompassApp.mStockList.
                    // It then finishes the activity held in StockVertcialTabActivity.mContext and
                    // starts a new one.
                    StockCodeEntity stock = new StockCodeEntity();
                    stock.code = sc.getCode();

                    List<String> codes = new ArrayList<String>();
                    for (int j = 0; j < stocklistAll.size(); j++) {
                        codes.add(stocklistAll.get(j).getCode());
                    }
                    stock.codes = codes;
                    CompassApp.mStockList.add(stock);

                    if (mContext != null) {
                        ((StockVertcialTabActivity) StockVertcialTabActivity.mContext).finish();
                    }

                    Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
                    mContext.startActivity(intent);

                }
            });   

            mStockGroup.addView(view);
        }
      
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.stock_plate_all:{
            // Stores the current stock in CompassApp.mBeforeEntity and sends the board entity,
            // titled with titleName, to StockListActivity. It then finishes the host, so mContext
            // must be an Activity for that cast.
            CompassApp.mBeforeEntity = mItemStock;
            Intent intent = new Intent(mContext, StockListActivity.class);
            mEntity.setTitleName(titleName);
            intent.putExtra("seri", mEntity);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
            break;


        }

    }
}
