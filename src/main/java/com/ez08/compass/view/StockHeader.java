package com.ez08.compass.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;

/**
 * The header of the legacy self-stock list: one cell each for the Shanghai composite, the
 * Shenzhen component and the ChiNext index, with price, change and percent change. The owner
 * parses quotes into getStockList() and then calls setHeader().
 */
public class StockHeader extends LinearLayout {

    private static final String[] CODES = {"sh000001", "sz399001", "sz399006"};
    private static final String[] NAMES = {"上证指数", "深证成指", "创业板指"};

    private final ArrayList<ItemStock> mStockList = new ArrayList<ItemStock>();
    private final ArrayList<TextView[]> mCells = new ArrayList<TextView[]>();

    public StockHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the three cells, each showing its index name until quotes come. */
    public void init() {
        setOrientation(HORIZONTAL);
        mStockList.clear();
        mCells.clear();
        for (int i = 0; i < CODES.length; i++) {
            ItemStock item = new ItemStock();
            item.setCode(CODES[i]);
            item.setName(NAMES[i]);
            item.setValue("");
            item.setIncrease("");
            mStockList.add(item);

            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = UtilTools.dip2px(getContext(), 8);
            cell.setPadding(0, pad, 0, pad);
            TextView name = text(14);
            TextView value = text(18);
            TextView change = text(12);
            name.setText(NAMES[i]);
            value.setText("— —");
            change.setText("— —");
            cell.addView(name);
            cell.addView(value);
            cell.addView(change);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mCells.add(new TextView[]{name, value, change});
        }
    }

    private TextView text(int sp) {
        TextView t = new TextView(getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine(true);
        return t;
    }

    /** The three index rows, in cell order (codes as the quote address takes them). */
    public ArrayList<ItemStock> getStockList() {
        return mStockList;
    }

    /** Shows the quotes parsed into getStockList(): red when up, green when down. */
    public void setHeader() {
        for (int i = 0; i < mStockList.size() && i < mCells.size(); i++) {
            ItemStock item = mStockList.get(i);
            TextView[] cell = mCells.get(i);
            if (TextUtils.isEmpty(item.getValue()) || TextUtils.isEmpty(item.getIncrease())) {
                continue;
            }
            float increase = UtilTools.getRoundingNum(Float.parseFloat(item.getIncrease()) * 100, 2);
            String percent = UtilTools.getFormatNum("" + increase, 2, true) + "%";
            int color;
            if (increase > 0) {
                percent = "+" + percent;
                color = getResources().getColor(R.color.lable_stock_red);
            } else if (increase < 0) {
                color = getResources().getColor(R.color.zi_green);
            } else {
                color = getResources().getColor(R.color.shadow0);
            }
            cell[1].setText(UtilTools.getFormatNum(item.getValue(), 2));
            cell[2].setText(item.getIncresePrice() + "  " + percent);
            cell[1].setTextColor(color);
            cell[2].setTextColor(color);
        }
    }
}
