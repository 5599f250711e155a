/*
 * Shows a dropdown list of label/value rows for the quote in the stock detail header. Call
 * setColor first: the colour fields start at 0, which is fully transparent. Each setData call
 * clears the container and adds one inflated row per figure through addRow. addPrice colours a
 * price against the previous close. volume and amount shorten large numbers to 万 or 亿.
 * showPopupWindow opens the popup when it is closed and closes it when it is open.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.StockNewIndexEntity;
import com.ez08.compass.entity.StockNewSharesEntity;
import com.ez08.compass.tools.UtilTools;

/**
 * The full quote of the stock detail header, dropped below the quote block when it is tapped: for
 * a stock its prices, volume, amount, turnover, valuation and inner/outer volume, for an index or
 * board its prices, volume, amount and the counts of members up, flat and down.
 */
public class StockDetailPopupWindows extends PopupWindow {

    /**
     * Kept so addRow can inflate each row.
     */
    private final Context context;
    private final LinearLayout rows;
    /**
     * All five stay 0 (transparent) until setColor is called; the label text always uses
     * textContentColor.
     */
    private int shadow0Color, textContentColor, redColor, greenColor, ziGreenColor;

    public StockDetailPopupWindows(Context context) {
        this.context = context;
        View contentView = View.inflate(context, R.layout.stock_detail_pop_layout, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a non-null background together let a tap outside or the
        // back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Theme 0 gets a white background; any other theme gets the dark one.
        contentView.findViewById(R.id.stock_detail_pop_root).setBackgroundColor(
                CompassApp.THEME_STYLE == 0 ? Color.WHITE : Color.parseColor("#1E2023"));
        rows = (LinearLayout) contentView.findViewById(R.id.stock_detail_pop_rows);
    }

    public void setColor(int shadow0Color, int textContentColor, int redColor, int greenColor, int ziGreenColor) {
        this.shadow0Color = shadow0Color;
        this.textContentColor = textContentColor;
        this.redColor = redColor;
        this.greenColor = greenColor;
        this.ziGreenColor = ziGreenColor;
    }

    /**
     * Fills the rows from the stock (stockType 0) or the index (otherwise). type is the price
     * divisor (100 for decm 4, 1000 otherwise). Without the entity of that kind it shows dashes.
     */
    public void setData(StockNewSharesEntity shares, StockNewIndexEntity index, int type, String cmd, int stockType) {
        // Clearing first keeps repeated calls from stacking rows.
        rows.removeAllViews();
        if (stockType == 0) {
            if (shares == null) {
                // Missing data gives a single dashed row and no other rows.
                addRow("行情", "--", shadow0Color);
                return;
            }
            int decm = shares.getBase().getDecm();
            int last = shares.getLastclose();
            addPrice("今开", shares.getOpen(), last, decm, cmd);
            addPrice("最高", shares.getHigh(), last, decm, cmd);
            addPrice("最低", shares.getLow(), last, decm, cmd);
            addRow("昨收", UtilTools.getDecmPrice(last, decm, cmd), textContentColor);
            // Volume is divided by 100 to give hands (手). For example, 1,234,500 becomes 12345,
            // which volume puts in the 万 branch as 1.2345 before format2Num.
            addRow("成交量", volume(shares.getVolume() / 100) + "手", textContentColor);
            addRow("成交额", amount(shares.getAmount()), textContentColor);
            // For example, a toratio of 12345 becomes 1.2345 before formatting and the "%" sign.
            addRow("换手率", UtilTools.format2Num(shares.getToratio() / 10000.0) + "%", textContentColor);
            // A negative ratio shows as dashes instead of a number.
            addRow("市盈率", shares.getPeratio() < 0 ? "--" : UtilTools.format2Num(shares.getPeratio() / 10000.0), textContentColor);
            // For example, high 1050, low 990 and last close 1000 give 6.0 before formatting; a
            // last close of 0 shows dashes instead of dividing by zero.
            addRow("振幅", last == 0 ? "--" : UtilTools.format2Num((shares.getHigh() - shares.getLow()) * 100.0 / last) + "%", textContentColor);
            addRow("内盘", volume(shares.getBuyvolume() / 100) + "手", greenColor);
            // Outer volume is whatever part of the total is not inner volume.
            addRow("外盘", volume((shares.getVolume() - shares.getBuyvolume()) / 100) + "手", redColor);
            // Both market values are divided by 100 before amount shortens them.
            addRow("市值", amount(shares.getMarketvalue() / 100), textContentColor);
            addRow("流通市值", amount(shares.getTmarketvalue() / 100), textContentColor);
        } else {
            if (index == null) {
                addRow("行情", "--", shadow0Color);
                return;
            }
            int decm = index.getBase().getDecm();
            int last = index.getLastclose();
            addPrice("今开", index.getOpen(), last, decm, cmd);
            addPrice("最高", index.getHigh(), last, decm, cmd);
            addPrice("最低", index.getLow(), last, decm, cmd);
            addRow("昨收", UtilTools.getDecmPrice(last, decm, cmd), textContentColor);
            addRow("成交量", volume(index.getVolume() / 100) + "手", textContentColor);
            addRow("成交额", amount(index.getAmount()), textContentColor);
            addRow("振幅", last == 0 ? "--" : UtilTools.format2Num((index.getHigh() - index.getLow()) * 100.0 / last) + "%", textContentColor);
            // The up, flat and down member counts are shown as they come, with no scaling.
            addRow("涨家数", String.valueOf(index.getZup()), redColor);
            addRow("平家数", String.valueOf(index.getZequal()), textContentColor);
            addRow("跌家数", String.valueOf(index.getZdown()), ziGreenColor);
        }
    }

    /** Drops the popup below anchor, or closes it when it is open. */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    private void addPrice(String label, int price, int lastclose, int decm, String cmd) {
        // For example, an open of 1010 against a last close of 1000 is red, 990 is green, and 1000
        // keeps the plain text colour.
        int color = price > lastclose ? redColor : price < lastclose ? greenColor : textContentColor;
        addRow(label, UtilTools.getDecmPrice(price, decm, cmd), color);
    }

    private void addRow(String label, String value, int color) {
        View row = View.inflate(context, R.layout.stock_detail_pop_item, null);
        TextView labelView = (TextView) row.findViewById(R.id.stock_detail_pop_label);
        TextView valueView = (TextView) row.findViewById(R.id.stock_detail_pop_value);
        labelView.setText(label);
        labelView.setTextColor(textContentColor);
        valueView.setText(value);
        valueView.setTextColor(color);
        rows.addView(row);
    }

    /** A count in 万 or 亿 above ten thousand. */
    private static String volume(double v) {
        // For example, 250,000,000 becomes 2.5 with 亿, 50,000 becomes 5 with 万, and 5000 stays
        // "5000".
        if (v >= 100000000) {
            return UtilTools.format2Num(v / 100000000) + "亿";
        } else if (v >= 10000) {
            return UtilTools.format2Num(v / 10000) + "万";
        }
        // Counts under ten thousand are rounded to a whole number with no unit.
        return String.valueOf(Math.round(v));
    }

    /** Yuan in 万 or 亿. */
    private static String amount(double yuan) {
        if (yuan >= 100000000) {
            return UtilTools.format2Num(yuan / 100000000) + "亿";
        }
        // Everything below 亿 is shown in 万, however small, so 5000 yuan becomes 0.5 before
        // formatting.
        return UtilTools.format2Num(yuan / 10000) + "万";
    }
}
