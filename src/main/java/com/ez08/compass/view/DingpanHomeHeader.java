/*
 * Renders a header of six titled groups, each with three board tiles, and lets the user open a
 * board, pick a day period or switch between highlighting highs and lows. init() must run first:
 * it casts the context to Activity, finds the child views and builds the six tagged group rows.
 * setData() then stores six board lists plus the high and low code arrays and paints the tiles
 * through setInnerData(). Tile taps fill the shared CompassApp.mStockList before opening
 * StockVertcialTabActivity. Period picks go to an OnPopup listener as 0, 5, 10 or 20.
 */
package com.ez08.compass.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.MyWebActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.PlateMarketEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.net.H5Interface;
import com.ez08.compass.player.ToastUtils;
import com.ez08.compass.tools.AuthTool;
import com.ez08.compass.tools.ScreenUtil;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class DingpanHomeHeader extends LinearLayout implements View.OnClickListener {

    LinearLayout container;

    TextView choose;

    /**
     * The six lists are kept as fields, but tile painting and tap handling read them only through
     * the list field.
     */
    private ArrayList<PlateMarketEntity> boardlist0;
    private ArrayList<PlateMarketEntity> boardlist1;
    private ArrayList<PlateMarketEntity> boardlist2;
    private ArrayList<PlateMarketEntity> boardlist3;
    private ArrayList<PlateMarketEntity> boardlist4;
    private ArrayList<PlateMarketEntity> boardlist5;

    /**
     * The outer index is the group number 0 to 5, in the same order as titleList and as the tagged
     * rows in container; setData clears and refills it.
     */
    private ArrayList<ArrayList<PlateMarketEntity>> list = new ArrayList<>();
    /**
     * Board codes to highlight; a code's position i picks the i-th drawable from highsBg or
     * lowsBg, and those arrays each have three entries.
     */
    String[] highs = new String[]{};
    String[] lows = new String[]{};

    LinearLayout popupIndex;
    ImageView jiantou;
    ImageView highLowIv;

    PopupWindow popupWindow;

    /**
     * Rank backgrounds, indexed by position in highs; lowsBg is indexed the same way by position
     * in lows.
     */
    int[] highsBg = new int[]{
            R.drawable.up1_3x,
            R.drawable.up2_3x,
            R.drawable.up3_3x
    };

    int[] lowsBg = new int[]{
            R.drawable.down1_3x,
            R.drawable.down2_3x,
            R.drawable.down3_3x
    };

    /**
     * Group titles, applied by loop index, so their order must match the order of the setData
     * arguments.
     */
    String[] titleList = new String[]{
            "流通盘维度",
            "业绩维度",
            "价格维度",
            "上市日期维度",
            "控盘度维度",
            "基金维度"
    };

    private String REQUESTURL = "http://app.stockview.example/stock/s.php?code=";

    private CompassApp mApplication;

    private int textcolor;

    private Context mContext;

    /**
     * These three colors are resolved once in the constructor from the theme.
     */
    private int redColor; // up
    private int greenColor; //down
    private int colorShadowTv;

    public DingpanHomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        //获得这个控件对应的属性。
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);

        // A null attribute set makes every value come from the context theme; 13, 26 and 3 are
        // positions within R.styleable.main_attrs, and the array is recycled once the three colors
        // are read.
        colorShadowTv = getResources().getColor(a.getResourceId(13, 0));
        redColor = getResources().getColor(a.getResourceId(26, 0));
        greenColor = getResources().getColor(a.getResourceId(3, 0));
        a.recycle();
    }

    /**
     * The argument order fixes the group order: boardlist0 goes to the first row, under
     * titleList[0], and so on.
     */
    public void setData(ArrayList<PlateMarketEntity> boardlist0,ArrayList<PlateMarketEntity> boardlist1,
                        ArrayList<PlateMarketEntity> boardlist2,ArrayList<PlateMarketEntity> boardlist3,
                        ArrayList<PlateMarketEntity> boardlist4,ArrayList<PlateMarketEntity> boardlist5,
                        String[] highs,String[] lows){

        this.boardlist1 = boardlist1;
        this.boardlist2 = boardlist2;
        this.boardlist0 = boardlist0;
        this.boardlist3 = boardlist3;
        this.boardlist4 = boardlist4;
        this.boardlist5 = boardlist5;

        // Clearing first keeps list at exactly six entries when setData is called repeatedly.
        list.clear();
        list.add(boardlist0);
        list.add(boardlist1);
        list.add(boardlist2);
        list.add(boardlist3);
        list.add(boardlist4);
        list.add(boardlist5);

        this.highs = highs;
        this.lows = lows;

        initData();
    }

    /**
     * Call after the layout is inflated and before setData; the cast fails unless the view was
     * created with an Activity context.
     */
    public void init() {
        mApplication = (CompassApp) ((Activity)mContext).getApplication();
        container = findViewById(R.id.container);
        choose = findViewById(R.id.date_choose);
        choose.setOnClickListener(this);
        popupIndex = findViewById(R.id.popup_index);
        popupIndex.setOnClickListener(this);

        highLowIv = findViewById(R.id.highs_and_lows_selector);
        highLowIv.setOnClickListener(this);
        // state starts true, so the toggle begins in highs mode.
        highLowIv.setSelected(state);
        jiantou = findViewById(R.id.iv_k_minchart);

        if (CompassApp.THEME_STYLE == 0) {
            jiantou.setColorFilter(Color.BLACK);
            highLowIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.highs_and_lows_selector));
        } else {
            jiantou.setColorFilter(0xffffffff);
            highLowIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.highs_and_lows_selector_night));
        }

        // Each group row gets three tiles, so a group list longer than three entries shows only
        // its first three boards.
        for(int i = 0; i < 6; i++){
            View view = View.inflate(mContext, R.layout.dingpan_item, null);

            LinearLayout indexLayout = view.findViewById(R.id.index);

            TextView tv = view.findViewById(R.id.title);
            tv.setText(titleList[i]);

            for(int j = 0; j < 3; j++){

                View indexView = View.inflate(mContext, R.layout.dingpan_index_layout, null);

                // Tile height is one third of the screen width divided by 1.8; on a 1080 px wide
                // screen that is 360 / 1.8 = 200 px. Weight 1 with width 0 splits the row evenly.
                float indexWidth = ScreenUtil.getScreenWidth(mContext) / 3.0f;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) (indexWidth / 1.8), 1);

                indexView.setLayoutParams(layoutParams);

                indexLayout.addView(indexView);

                // The loop counters are copied into locals so the click listener can capture them.
                int k = i;
                int n = j;

                indexView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps before setData, or on a tile whose position is past the end of its
                        // group's list, do nothing.
                        if(list.isEmpty()) {
                            return;
                        }

                        if(list.get(k).size() <= n){
                            return;
                        }

                        // mStockList is emptied and left with one entry, which holds the tapped
                        // board's converted code and the raw codes of every board in its group.
                        CompassApp.mStockList.clear();

                        StockCodeEntity bean = new StockCodeEntity();
                        String stockCode = StockUtils.getStockCode(list.get(k).get(n).getBoardcode());

                        bean.code = stockCode;

                        List<String> codes = new ArrayList<>();
                        for(int i = 0; i < list.get(k).size(); i++){
                            codes.add(list.get(k).get(i).getBoardcode());
                        }

                        bean.codes = codes;

                        CompassApp.mStockList.add(bean);

                        Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
            // The tag marks group rows; setInnerData skips untagged children such as the ad line
            // added below.
            view.setTag(1);
            container.addView(view);
        }

        // The ad line is added only when AuthTool.dingpanBottomAd() returns true; it opens the
        // intro page in MyWebActivity and logs statistics event 7.
        if (AuthTool.dingpanBottomAd()) {
            final TextView ad = new TextView(mContext);
            ad.setText("持续稳盈战法，只需三步 >>");
            ad.setGravity(Gravity.CENTER);
            ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ad.setTextColor(CompassApp.THEME_STYLE == 0 ? Color.parseColor("#1F2124") : Color.parseColor("#EBEBEB"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = UtilTools.dip2px(mContext, 10);
            params.bottomMargin = params.topMargin;
            container.addView(ad, params);
            ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent statusDetail = new Intent(getContext(), MyWebActivity.class);
                    String title = "趋势活金";
                    statusDetail.putExtra("title", title);
                    String url = H5Interface.QSHJ.intro(getContext());
                    statusDetail.putExtra("url", url);
                    getContext().startActivity(statusDetail);
                    CompassApp.addStatis("stock.stare", "7", "", System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * The popup takes its width from the anchor and drops down below it. It is focusable and given
     * a background drawable, so a touch outside dismisses it.
     */
    private void showMinPop(View anchor) {

        View layout = View.inflate(mContext, R.layout.dingpan_select_layout, null);

        LinearLayout chooseLayout = layout.findViewById(R.id.stock_popup_layout);

        if (CompassApp.THEME_STYLE == 0) {
            chooseLayout.setBackgroundResource(R.drawable.stock_hor_select_bg);
        } else {
            chooseLayout.setBackgroundResource(R.drawable.stock_hor_bar_bg_night);
        }

        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int pop_width = anchor.getMeasuredWidth();
        int pop_heigh = anchor.getMeasuredHeight();
        popupWindow.setWidth(pop_width);

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        popupWindow.showAsDropDown(anchor);

        TextView min0 = layout.findViewById(R.id.stock_hor_min0);
        TextView min1 = layout.findViewById(R.id.stock_hor_min1);
        TextView min2 = layout.findViewById(R.id.stock_hor_min2);
        TextView min3 = layout.findViewById(R.id.stock_hor_min3);
        // Option taps are routed back to this class's onClick, which dismisses the popup and
        // reports the period.
        min0.setOnClickListener(this);
        min1.setOnClickListener(this);
        min2.setOnClickListener(this);
        min3.setOnClickListener(this);
    }

    /**
     * select receives the period value: 0, 5, 10 or 20, the same values setChooseText turns into
     * labels.
     */
    public interface OnPopup {
        void select(int index);
    }

    public OnPopup onPopup;

    public void setOnPopupSelectListener(OnPopup onPopup) {
        this.onPopup = onPopup;
    }

    @Override
    public void onClick(View view) {
        // Each of the four popup options dismisses the popup and reports its period: min0 reports
        // 0, min1 reports 5, min2 reports 10 and min3 reports 20. They log statistics events 3 to
        // 6 only when a listener is set.
        switch (view.getId()) {
            case R.id.stock_hor_min0:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (onPopup != null) {
                    onPopup.select(0);

                    CompassApp.addStatis("stock.stare", "3", "", System.currentTimeMillis());
                }
                break;
            case R.id.stock_hor_min1:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (onPopup != null) {
                    onPopup.select(5);

                    CompassApp.addStatis("stock.stare", "4", "", System.currentTimeMillis());
                }
                break;
            case R.id.stock_hor_min2:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (onPopup != null) {
                    onPopup.select(10);

                    CompassApp.addStatis("stock.stare", "5", "", System.currentTimeMillis());
                }
                break;
            case R.id.stock_hor_min3:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (onPopup != null) {
                    onPopup.select(20);

                    CompassApp.addStatis("stock.stare", "6", "", System.currentTimeMillis());
                }
                break;
            // Both the label and the index area open the same popup, anchored at popupIndex, and
            // only once data has been set.
            case R.id.date_choose:
                if (!list.isEmpty()) {
                    showMinPop(popupIndex);
                }
                break;
            case R.id.popup_index:
                if (!list.isEmpty()) {
                    showMinPop(popupIndex);
                }
                break;
            // The event logged names the mode being left: 2 when leaving highs, 1 when leaving
            // lows. state then flips and the tiles are repainted.
            case R.id.highs_and_lows_selector:

                if (list.isEmpty()) {
                    ToastUtils.show(mContext, "暂无数据");
                    return;
                }
                if (state) {
                    CompassApp.addStatis("stock.stare", "2", "", System.currentTimeMillis());
                } else {
                    CompassApp.addStatis("stock.stare", "1", "", System.currentTimeMillis());
                }

                state = !state;

                setInnerData();
                highLowIv.setSelected(state);
                break;
        }

    }

    /**
     * true means tiles matching highs get rank backgrounds; false means tiles matching lows do.
     */
    boolean state = true;

    /**
     * Any index other than 0, 5, 10 or 20 leaves the label empty.
     */
    public void setChooseText(int index) {
        String text = "";
        switch(index) {
            case 0:
                text = "每日";
                break;
            case 5:
                text = "5日";
                break;
            case 10:
                text = "10日";
                break;
            case 20:
                text = "20日";
                break;
        }

        choose.setText(text);
    }

    /**
     * price is already a percent value. It is colored by sign and then left-padded with spaces to
     * at least seven characters so the columns line up; if the formatter yields "1.50", the text
     * "+1.50%" has six characters and gains one leading space.
     */
    private void setIncrease(TextView increase, double price) {
        String increasePrice = UtilTools.getFormatNum(price + "", 2, true);
        String increasePercent;
        if(price > 0){
            increase.setTextColor(redColor);
            increasePercent = "+" + increasePrice + "%";
        }else if(price == 0){
            increasePercent = increasePrice + "%";
            increase.setTextColor(getResources().getColor(R.color.shadow0));
        }else{
            increasePercent = increasePrice + "%";
            increase.setTextColor(greenColor);
        }
        while (increasePercent.length() < 7) {
            increasePercent = " " + increasePercent;
        }

        increase.setText(increasePercent);

        // During the total-trade-plate period, the placeholder replaces the value and color set
        // above.
        if (TimeTool.isInTotalTradePlate()) {
            increase.setText("— —");
            increase.setTextColor(getResources().getColor(R.color.shadow0));
        }
    }

    /**
     * Converts to a percent rounded to two decimals. For example, current 1050 with lastClose 1000
     * gives 0.05, which becomes 500 and then 5.0. A lastClose of 0 leaves the rate at 0, which
     * takes the neutral color.
     */
    private void setIncrease(TextView increase, double price, double lastClose){
        double increaseRate = 0;
        if(lastClose != 0){
            increaseRate = (price - lastClose) / lastClose;
        }
        long valueLong=Math.round(increaseRate * 100 * 100);
        double value= valueLong/100.0;
        String valueStr = UtilTools.getFormatNum(value + "", 2, true);
        setIncrease(increase, Double.parseDouble(valueStr));
    }

    //高低点
    private void setInnerData() {

        // Before init() there are no rows to paint.
        if (container == null) {
            return;
        }

        for(int k = 0; k < container.getChildCount(); k++){

            // Untagged children, such as the ad line, are skipped.
            if(container.getChildAt(k).getTag() == null) {
                continue;
            }

            LinearLayout infoRoot = (LinearLayout) container.getChildAt(k);

            LinearLayout indexLayout = infoRoot.findViewById(R.id.index);

            // The child index k doubles as the group index, so the six tagged rows must be the
            // first children of container.
            ArrayList<PlateMarketEntity> data = list.get(k);

            for(int n = 0; n < indexLayout.getChildCount(); n++){

                View view = indexLayout.getChildAt(n);

                // Tiles with no matching board stay visible and keep their previous content.
                if(data.size() <= n){
                    view.setVisibility(VISIBLE);
                    continue;
                }

                TextView name = view.findViewById(R.id.market_top_name);
                TextView increase = view.findViewById(R.id.market_index_increase);
                TextView price = view.findViewById(R.id.market_index_price);

                // The price line is always hidden, though it is still filled in below.
                price.setVisibility(GONE);

                PlateMarketEntity entity = data.get(n);

                name.setText(entity.getBoardname());

                if (CompassApp.THEME_STYLE != 0) {
                    name.setTextColor(ContextCompat.getColor(mContext, R.color.dark_text_color));
                } else {
                    name.setTextColor(ContextCompat.getColor(mContext, R.color.market_area_title));
                }
                setIncrease(increase, entity.getCurrent(), entity.getLastclose());

                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

                // Rank backgrounds are applied only outside the total-trade-plate period. A tile
                // matches when its board code equals an entry in highs or lows, and that entry's
                // position picks the drawable.
                if (!TimeTool.isInTotalTradePlate()) {
                    if (state) {
                        for (int i = 0; i < highs.length; i++) {
                            if (highs[i].equals(list.get(k).get(n).getBoardcode())) {
                                view.setBackground(ContextCompat.getDrawable(mContext, highsBg[i]));
                                name.setTextColor(ContextCompat.getColor(mContext, R.color.market_area_title));
                            }
                        }
                    } else {
                        for (int i = 0; i < lows.length; i++) {
                            if (lows[i].equals(list.get(k).get(n).getBoardcode())) {
                                view.setBackground(ContextCompat.getDrawable(mContext, lowsBg[i]));
                                name.setTextColor(ContextCompat.getColor(mContext, R.color.market_area_title));
                            }
                        }
                    }
                }

                //设置价格
                if (entity.getCurrent() == 0) {
                    // A current value of 0 is treated as no quote, and the placeholders override
                    // the increase text set earlier.
                    price.setText("— —");
                    price.setTextColor(getResources().getColor(R.color.shadow0));
                    increase.setText("— —");
                    increase.setTextColor(getResources().getColor(R.color.shadow0));
                } else {
                    // The raw price is scaled by exp: 5 divides by 1000, and any other value
                    // divides by 100. For example, 325000 with exp 5 shows as 325.000. The price
                    // is red when current is at or above lastClose.
                    double number = entity.getCurrent();
                    int exp = entity.getExp();
                    int standard = 100;
                    switch (exp) {
                        case 4:
                            standard = 100;
                            break;
                        case 5:
                            standard = 1000;
                            break;
                    }
                    number /= standard;
                    String priceStr = UtilTools.getFormatNum(number + "", 3, true);
                    if (entity.getCurrent() >= entity.getLastclose()) {
                        price.setTextColor(redColor);
                    } else {
                        price.setTextColor(greenColor);
                    }
                    price.setText(priceStr);
                }

                // This check runs last, so the placeholders win over everything set above during
                // this period.
                if (TimeTool.isInTotalTradePlate()) {
                    increase.setText("— —");
                    price.setText("— —");

                    increase.setTextColor(getResources().getColor(R.color.shadow0));
                    price.setTextColor(getResources().getColor(R.color.shadow0));
                }
            }

        }
    }

    /**
     * Delegates to setInnerData; it is reached from setData.
     */
    private void initData() {
        setInnerData();
    }
}
