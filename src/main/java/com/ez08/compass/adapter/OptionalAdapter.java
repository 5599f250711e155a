/*
 * Shows a stock watch list in a RecyclerView, one row per ItemStock with name, code, price and a
 * change cell. The adapter keeps its own copy of the list and replaces its contents through
 * setList. initColor must supply the colors before rows are bound, since each color is 0 until
 * then. Binding first fills normal values, then several checks overwrite price and change with
 * dashes. Tapping the change cell switches every row between percent and price change. Tapping a
 * row publishes the code list in CompassApp.mStockList and opens the detail activity, while a long
 * press reaches the registered listener only when the head status is 0.
 */
package com.ez08.compass.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class OptionalAdapter extends RecyclerView.Adapter {
    /**
     * The only view type getItemViewType returns; onCreateViewHolder ignores viewType.
     */
    public int type_normal = 0;
    private LayoutInflater inflater;//写在构造函数中
    Context context;
    List<ItemStock> arr;
    /**
     * Shared by all rows: true shows the price change in the change cell, false shows the percent;
     * a tap on any change cell flips it.
     */
    boolean mSetPriceValue = false;
    /**
     * Any value other than 0 makes long presses do nothing.
     */
    int status = 0;

    int shadow0Color, textWhiteColor, redColor, redColorTv, greenColor, greenColorTv;


    public OptionalAdapter(Context context, List<ItemStock> arr) {//构造函数将布局相应的数据传进来
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list is copied, so later changes to the caller's list don't reach the adapter.
        this.arr = new ArrayList<>(arr);
    }

    /**
     * Returns the internal list itself, so edits made through it change the rows shown.
     */
    public List<ItemStock> getArr() {
        return arr;
    }

    /**
     * Replaces contents in place without notifying; rows only change after the caller calls a
     * notify method.
     */
    public void setList(List<ItemStock> valueList) {
        arr.clear();
        arr.addAll(valueList);
    }

    public void setPriceValue(boolean priceValue) {
        mSetPriceValue = priceValue;
    }

    public boolean getPriceValue() {
        return mSetPriceValue;
    }

    public void setHeadStatus(int status) {
        this.status = status;
    }

    /**
     * Values go straight to setTextColor and setBackgroundColor, so they must be resolved color
     * ints, not resource ids.
     */
    public void initColor(int shadow0Color, int textWhiteColor, int redColor, int redColorTv, int greenColor, int greenColorTv) {
        this.shadow0Color = shadow0Color;
        this.textWhiteColor = textWhiteColor;
        this.redColor = redColor;
        this.redColorTv = redColorTv;
        this.greenColor = greenColor;
        this.greenColorTv = greenColorTv;
    }

    @Override
    public int getItemViewType(int position) {
        return type_normal;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//创建ViewHolder，返回每一项的布局
        return new OptionListHolder(LayoutInflater.from(context).inflate(
                R.layout.lin, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemStock item = arr.get(position);
        final OptionListHolder realHolder = (OptionListHolder) holder;
        realHolder.stockName.setText(item.getName());
        // An empty code marks a placeholder row: everything shows dashes and listeners are
        // removed, so a recycled view keeps no handlers from its earlier stock.
        if (item.getCode().length() == 0) {
            realHolder.changeValue.setText("— —");
            realHolder.stockValue.setText("— —");
            realHolder.stockValue.setTextColor(shadow0Color);
            realHolder.changeValue.setBackgroundColor(textWhiteColor);
            realHolder.stockCode.setText("— —");
            realHolder.stockName.setText("— —");
            realHolder.changeValue.setOnClickListener(null);
            realHolder.rl_stock_info_item.setOnClickListener(null);
            realHolder.rl_stock_info_item.setOnLongClickListener(null);

            return;
        }
        // The first four characters of the code are dropped for display; a code of one to three
        // characters throws StringIndexOutOfBoundsException.
        realHolder.stockCode.setText(item.getCode().substring(4));
        realHolder.stockValue.setText(item.getValue());
        // A missing increase is written back into the item itself, so binding changes the model.
        if (TextUtils.isEmpty(item.getIncrease())) {
            item.setIncrease("0.0000");
        }
        // The increase is a fraction turned into a percent rounded to two places, e.g. "0.0123"
        // becomes 1.23; non-numeric text makes parseFloat throw.
        float increase = UtilTools.getRoundingNum(Float.parseFloat(item.getIncrease()) * 100, 2);
        String increaseString = UtilTools.getFormatNum("" + increase, 2, true);
        // The sign picks the colors: positive gets red and a leading "+", zero gets the neutral
        // colors, and negative gets green.
        if (increase > 0) {//如果涨幅大于0那么
            realHolder.changeValue.setBackgroundColor(redColor);
            realHolder.stockValue.setTextColor(redColorTv);
            increaseString = "+" + increaseString + "%";
        } else if (increase == 0) {
            increaseString = increaseString + "%";
            realHolder.changeValue.setBackgroundColor(textWhiteColor);
            realHolder.stockValue.setTextColor(shadow0Color);
        } else {
            increaseString = increaseString + "%";
            realHolder.changeValue.setBackgroundColor(greenColor);
            realHolder.stockValue.setTextColor(greenColorTv);
        }
        // Pads on the left to seven characters so the column lines up, e.g. "+1.23%" (six
        // characters) becomes " +1.23%".
        while (increaseString.length() < 7) {
            increaseString = " " + increaseString;
        }
        if (mSetPriceValue) {
            realHolder.changeValue.setText(item.getIncresePrice() + "  ");
        } else {
            realHolder.changeValue.setText(increaseString);
        }
        // The flag flips for the whole adapter, the listener hears the new mode through price(),
        // and notifyDataSetChanged redraws every row in that mode.
        realHolder.changeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetPriceValue = !mSetPriceValue;
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.price(mSetPriceValue);
                }
                OptionalAdapter.this.notifyDataSetChanged();
            }
        });
        // From here on each check can only blank the normal values with dashes and neutral colors,
        // so a row shows numbers only when no check matches.
        if (TimeTool.isInTotalTrade()) {
            realHolder.changeValue.setText("— —");
            realHolder.stockValue.setText("— —");
            realHolder.changeValue.setBackgroundColor(textWhiteColor);
            realHolder.stockValue.setTextColor(shadow0Color);
        } else {
            // Outside that window, an amount or price that is empty or written as zero also blanks
            // the row.
            if (TextUtils.isEmpty(item.getAmount()) || "0".equalsIgnoreCase(item.getAmount()) || "0.0".equalsIgnoreCase(item.getAmount()) || "0.00".equalsIgnoreCase(item.getAmount())) {
                realHolder.changeValue.setText("— —");
                realHolder.stockValue.setText("— —");
                realHolder.changeValue.setBackgroundColor(textWhiteColor);
                realHolder.stockValue.setTextColor(shadow0Color);
            } else if (TextUtils.isEmpty(item.getValue()) || "0".equalsIgnoreCase(item.getValue()) || "0.0".equalsIgnoreCase(item.getValue()) || "0.00".equalsIgnoreCase(item.getValue())) {
                realHolder.changeValue.setText("— —");
                realHolder.stockValue.setText("— —");
                realHolder.changeValue.setBackgroundColor(textWhiteColor);
                realHolder.stockValue.setTextColor(shadow0Color);
            }
        }
        String value = item.getValue();
        // States other than 0 and 2, or a price of "0.00" or "0.000", blank the row in any trading
        // window.
        if ((item.getState() != 0 && item.getState() != 2) || value.equals("0.00") || value.equals("0.000")) {
            realHolder.changeValue.setText("— —");
            realHolder.stockValue.setText("— —");
            realHolder.changeValue.setBackgroundColor(textWhiteColor);
            realHolder.stockValue.setTextColor(shadow0Color);
        }

        // Type 3 items are blanked whenever isInTotalTradePlate returns true.
        if (TimeTool.isInTotalTradePlate() && item.getType() == 3) {
            realHolder.changeValue.setText("— —");
            realHolder.stockValue.setText("— —");
            realHolder.changeValue.setBackgroundColor(textWhiteColor);
            realHolder.stockValue.setTextColor(shadow0Color);
        }

        realHolder.rl_stock_info_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mStockList is cleared and gets one entity holding the tapped code plus every
                // code in list order, then the detail activity starts.
                CompassApp.mStockList.clear();
                StockCodeEntity stockCodeEntity = new StockCodeEntity();
                stockCodeEntity.code = arr.get(position).getCode();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    list.add(arr.get(i).getCode());
                }
                stockCodeEntity.codes = list;
                CompassApp.mStockList.add(stockCodeEntity);
                Intent intent = new Intent(OptionalAdapter.this.context, StockVertcialTabActivity.class);
                context.startActivity(intent);
            }
        });
        // The long-press handler is attached only when a listener exists at bind time; a listener
        // set later reaches rows only after they are bound again.
        if (mOnItemLongClickListener != null) {
            realHolder.rl_stock_info_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the press even when blocked, so no click fires after
                    // it.
                    if (status != 0) return true;
                    // Reads the holder's current layout position instead of the captured position,
                    // which can be stale after rows move.
                    int position = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(((OptionListHolder) holder).rl_stock_info_item, position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    /**
     * Receives both long presses on a row and changes of the price/percent mode.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);

        void price(boolean price);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }


    /**
     * Caches the views of the R.layout.lin row; real_root is looked up but not used by this
     * adapter.
     */
    class OptionListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_stock_info_item;
        public TextView stockName;
        public TextView stockCode;
        public TextView stockValue;
        public TextView changeValue;
        public LinearLayout real_root;

        public OptionListHolder(View convertView) {
            super(convertView);
            stockName = convertView.findViewById(R.id.txt_name);
            stockCode = convertView.findViewById(R.id.txt_code);
            stockValue = convertView.findViewById(R.id.txt_value);
            changeValue = convertView.findViewById(R.id.txt_increase);
            rl_stock_info_item = convertView.findViewById(R.id.rl_stock_info_item);
            real_root = convertView.findViewById(R.id.real_root);
        }
    }
}
