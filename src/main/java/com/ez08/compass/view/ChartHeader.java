/*
 * Builds a header view of tappable hot-topic tiles and a live stock list from the extras of an
 * Intent. After inflation, init must be called to look up the four child containers and create the
 * stock list before setData is used. setData passes the JSON array in extra "0" to initHot for the
 * first tile grid. It runs extras "1" and "2" through parse to get ordered HotModel lists for
 * initPlate's two grids, and passes the comma-separated codes in "hotstocks" to initStock.
 * initStock starts a network request whose answer reaches mHandler, which builds one row per code
 * and fills the rows by position from the parsed quotes. Taps on tiles open MarketHotActivity and
 * record a statistic, and taps on stock rows open StockVertcialTabActivity through the shared
 * CompassApp.mStockList.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MarketHotActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.ChartsHolderEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockMarketParser;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.net.URLDecoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ChartHeader extends LinearLayout {
    /**
     * This is the context passed to the constructor. It is used to inflate rows and tiles, start
     * every activity and send the finish broadcast.
     */
    private Context mContext;
    private ArrayList<ChartsHolderEntity> mHolderDelList;
    private ArrayList<ChartsHolderEntity> mHolderAddList;
    private LinearLayout mType1Layout;
    private LinearLayout mConceptLayout;
    private LinearLayout mRateLayout;
    private  LinearLayout mStockLayout;
    /**
     * colorNormal colours quote rows whose rounded change is exactly zero. redColor is used for
     * rises and greenColor for falls.
     */
    private int colorNormal;
    private int redColor = 0;
    private int greenColor = 0;

    public ChartHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Three colour resource ids are read by index from the main_attrs styleable with no
        // attribute set and no default style, so their values come from the context's theme.
        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        colorNormal = getResources().getColor(ta.getResourceId(13, 0));
        redColor = getResources().getColor(ta.getResourceId(26, 0));
        greenColor = getResources().getColor(ta.getResourceId(3, 0));
        // This returns the TypedArray to the framework, so it must not be read after this call.
        ta.recycle();
    }

    /**
     * This must run after the child views exist and before setData or any network response,
     * because both of those use these containers and mStocklist without null checks.
     */
    public void init() {
        mType1Layout = (LinearLayout) this.findViewById(R.id.charts_type1);

        mConceptLayout = (LinearLayout) this.findViewById(R.id.charts_concept_layout);
        mRateLayout = (LinearLayout) this.findViewById(R.id.charts_rate_layout);
        mStockLayout = (LinearLayout) this.findViewById(R.id.charts_stock_layout);
        mStocklist = new ArrayList<>();
    }

    /**
     * A null intent leaves the view unchanged. The stock container is not cleared here; it is
     * rebuilt only when the quote response arrives.
     */
    public void setData(Intent intent) {
        if (intent != null) {
            mType1Layout.removeAllViews();
            mConceptLayout.removeAllViews();
            mRateLayout.removeAllViews();
            String json = intent.getStringExtra("0");
            if (json != null) {
                String decode = null;
                try {
                    // Extra "0" holds URL-encoded JSON. Each outer element is turned back into
                    // text because initHot re-parses every item as its own JSON array. A decode or
                    // parse failure is caught and leaves the first grid empty, since it was
                    // cleared above.
                    decode = URLDecoder.decode(json, "UTF-8");
                    JSONArray array = new JSONArray(decode);

                    if (array.length() > 0) {
                        String[] array2 = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            array2[i] = array.get(i).toString();
                        }

                        initHot(array2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // parse returns a non-null list on every path, so initPlate runs even when these
            // extras are absent and draws nothing for empty lists.
            List<HotModel> list1 = parse(intent.getStringExtra("1"));
            List<HotModel> list2 = parse(intent.getStringExtra("2"));
            if (list1 != null&&list2 != null) {
                initPlate(list1,list2);

            }

           // This runs even when the tile extras are missing. A null or empty code string stops
           // inside initStock before any request is sent.
           initStock(intent.getStringExtra("hotstocks"));
        }
    }

    private String REQUESTURL = "http://app.stockapp.example/stock/s.php?code=";

    /**
     * mHotStocks is stored before the empty check. The response handler splits whatever codes were
     * set most recently, which need not be the codes the request was sent for.
     */
    private void initStock(String  stocks) {
        mHotStocks = stocks;
        if (TextUtils.isEmpty(mHotStocks)) return;
        NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, mHotStocks);
    }

    /**
     * Holds the comma-separated codes from the latest initStock call. It starts empty and is split
     * again by the response handler to create the rows.
     */
    private String mHotStocks = "";


    /**
     * Network callback for getStockBrief. Only the WHAT_REFRESH_STOCK_DETAIL code is handled, and
     * the lost-connection and timeout hooks only defer to the base class.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void netConnectLost(int receiver) {
            super.netConnectLost(receiver);
        }

        @Override
        public void timeout(int receiver) {
            super.timeout(receiver);
        }

        @Override
        public void receive(int what, boolean isSuccess, Intent intent) {
            // A re-login reply is errcode -1 together with the exact message string checked here.
            // It broadcasts the com.compass.finish action, opens LoginActivity and returns before
            // any rows are built.
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
                Intent intent2 = new Intent();
                intent2.setAction("com.compass.finish");
                mContext.sendBroadcast(intent2);
                Intent intent3 = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent3);
                return;
            }
            switch (what) {
                case WHAT_REFRESH_STOCK_DETAIL:
                    // Rows are rebuilt from the requested codes first, so each row shows at least
                    // its raw code even when no quote comes back for it.
                    String[] items = mHotStocks.split(",");
                    mStockLayout.removeAllViews();
                    if (items != null) {
                        for (int i = 0; i < items.length; i++) {
                            View view = View.inflate(mContext, R.layout.market_list_layout, null);
                            TextView secucode = (TextView) view.findViewById(R.id.stock_top_code);
                            secucode.setText(items[i]);
                            mStockLayout.addView(view);

                        }
                    }
                    // The list is refilled from scratch. Messages the parser turns into null are
                    // skipped, which moves every later entity up one row relative to the codes.
                    mStocklist.clear();
                    EzValue listValue = IntentTools.safeGetEzValueFromIntent(intent, "list");
                    if (listValue != null) {

                        EzMessage[] ctls = listValue.getMessages();
                        if (ctls != null) {
                            // One parser instance serves every message in the response.
                            StockMarketParser parser = new StockMarketParser();
                            for (int k = 0; k < ctls.length; k++) {
                                StockMarketEntity entity = parser.parse(ctls[k]);
                                if (entity != null) {
                                    mStocklist.add(entity);
                                }
                            }
                        }
                    }

                    // Bounding the loop by both counts keeps get(i) inside mStocklist.
                    for (int i = 0; i < mStockLayout.getChildCount() && i < mStocklist.size(); i++) {
                        View view = mStockLayout.getChildAt(i);
                        TextView stock_top_name = (TextView) view.findViewById(R.id.stock_top_name);
                        TextView stock_top_code = (TextView) view.findViewById(R.id.stock_top_code);

                        TextView stock_top_value = (TextView) view.findViewById(R.id.stock_top_value);
                        TextView stock_top_increase = (TextView) view.findViewById(R.id.stock_top_increase);
                        String state = "";
                        // Rows and entities are matched by position, so the response must hold one
                        // parsed entity per code in mHotStocks, in the same order; with fewer
                        // entities the rows past the last entity show only their code.
                        final StockMarketEntity entity = mStocklist.get(i);
                        // A missing name or code shows "--", a different placeholder from the "—
                        // —" used for the price fields.
                        if (TextUtils.isEmpty(entity.getSecuname())) {
                            stock_top_name.setText("--");
                        } else {
                            stock_top_name.setText(entity.getSecuname());
                        }

                        if (TextUtils.isEmpty(entity.getSecucode())) {
                            stock_top_code.setText("--");
                        } else {
                            String secucode = entity.getSecucode();
                            // A code containing either four-character market tag is shown without
                            // its first four characters, so SZHQ000001 is shown as 000001. The
                            // click handler below still passes the untrimmed code.
                            if (secucode.contains("SZHQ") || secucode.contains("SHHQ")) {
                                secucode = secucode.substring(4);
                            }
                            stock_top_code.setText(secucode);
                        }

                        // A zero previous close, a zero price or any non-zero state shows
                        // placeholders instead of numbers. The zero-close check also keeps the
                        // rate division below from dividing by zero.
                        if (entity.getLastclose() == 0 || entity.getCurrent() == 0 || entity.getState() != 0) {
                            stock_top_value.setText("— —");
                            stock_top_value.setTextColor(getResources().getColor(R.color.shadow0));
                            stock_top_increase.setText("— —");
                            stock_top_increase.setTextColor(getResources().getColor(R.color.shadow0));
                        } else {
                            // The price is scaled by exp. Exp 5 divides by 1000, while exp 4 and
                            // every other exp divide by 100. For example, current 123456 with exp
                            // 5 becomes 123.456 before UtilTools.getFormatNum formats it to two
                            // decimals.
                            int div = 100;
                            switch (entity.getExp()) {
                                case 4:
                                    div = 100;
                                    break;
                                case 5:
                                    div = 1000;
                                    break;
                            }

                            stock_top_value.setText(UtilTools.getFormatNum(((double) entity.getCurrent()) / div  + "", 2, true));
                            // The rate is the percentage change from the previous close, rounded
                            // to two decimals. For current 1234 against close 1200 it is 2.8333…;
                            // times 100 that is 283.33, Math.round gives 283, so the rate is 2.83.
                            double rate = ((entity.getCurrent() - entity.getLastclose()) / (double) entity.getLastclose()) * 100;
                            rate = (double) Math.round(rate * 100) / 100;
                            state = UtilTools.getFormatNum(rate + "", 2, true);
                            // Colour follows the rounded rate, so a change below 0.005% counts as
                            // zero and gets colorNormal. Only rises get an explicit plus sign
                            // added here.
                            if (rate > 0) {
                                stock_top_increase.setTextColor(redColor);
                                state = "+" + state + "%";
                                stock_top_value.setTextColor(redColor);
                            } else if (rate == 0) {
                                state += "%";
                                stock_top_increase.setTextColor(colorNormal);
                                stock_top_value.setTextColor(colorNormal);
                            } else {
                                state += "%";
                                stock_top_increase.setTextColor(greenColor);
                                stock_top_value.setTextColor(greenColor);
                            }
                            // left-pad to a width of 7 characters
                            for (; state.length() < 7; ) {
                                state = " " + state;
                            }

                            // For example, +2.83% has six characters, so the padding loop above
                            // puts one space before it.
                            stock_top_increase.setText(state);
                        }
                        // When TimeTool.isInTotalTrade() returns true, placeholders replace the
                        // price and the rate in every row, overriding the values just set.
                        if (TimeTool.isInTotalTrade()) {
                            stock_top_increase.setText("— —");
                            stock_top_increase.setTextColor(getResources().getColor(R.color.shadow0));
                            stock_top_value.setText("— —");
                            stock_top_value.setTextColor(getResources().getColor(R.color.shadow0));
                        }

                        view.setOnClickListener(new OnClickListener() {
                            // At tap time this clears CompassApp.mStockList and stores one entry
                            // holding the tapped code plus every code in mStocklist as it stands
                            // then, before starting StockVertcialTabActivity. A later response
                            // therefore changes the code list that an earlier row sends.
                            @Override
                            public void onClick(View v) {
                                CompassApp.mStockList.clear();
                                StockCodeEntity entity1 = new StockCodeEntity();
                                entity1.code = entity.getSecucode();
                                List<String> codes = new ArrayList<String>();
                                for (int i = 0; i < mStocklist.size(); i++) {
                                    codes.add(mStocklist.get(i).getSecucode());
                                }
                                entity1.codes = codes;
                                CompassApp.mStockList.add(entity1);
                                Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
                                mContext.startActivity(intent);
                            }
                        });

                    }

                    break;

            }
        }

    };

    /**
     * Request code passed to getStockBrief and matched in receive to select the quote branch.
     */
    private static final int WHAT_REFRESH_STOCK_DETAIL = 1000;
    /**
     * Holds the parsed quotes from the latest response, in response order. It is created in init,
     * refilled on each response and read again whenever a row is tapped.
     */
    private ArrayList<StockMarketEntity> mStocklist;

    /**
     * Lays out list1 in the concept container and list2 in the rate container, four tiles per
     * inflated group row. The two halves differ only in the target container, the type extra (1 or
     * 2) and the statistic tag ("2" or "3").
     */
    private void initPlate(List<HotModel> list1, List<HotModel> list2) {


        if (list1 != null && list1.size() > 0) {
            // groupCount rounds up. With 10 items it gives two full groups plus a third; in that
            // third group the indices 10 and 11 exceed 9, so those two tiles are made INVISIBLE
            // and keep their space, which keeps the row aligned.
            int groupCount = (list1.size() % 4 == 0) ? list1.size() / 4 : list1.size() / 4 + 1;
            for (int i = 0; i < groupCount; i++) {
                View groupView = View.inflate(mContext, R.layout.charts_hotgroup_layout, null);
                LinearLayout groupItem = (LinearLayout) groupView.findViewById(R.id.charts_hot_group);
                for (int j = 0; j < groupItem.getChildCount(); j++) {
                    LinearLayout singleItem = (LinearLayout) groupItem.getChildAt(j);

                    // THEME_STYLE 0 selects the day background, and any other value selects the
                    // night variant.
                    if (CompassApp.THEME_STYLE == 0) {
                        singleItem.findViewById(R.id.charts_layout).setBackgroundResource(R.drawable.shadow1_btn_bg);
                    } else {
                        singleItem.findViewById(R.id.charts_layout).setBackgroundResource(R.drawable.shadow1_btn_bg_night);
                    }


                    // This index assumes the group layout holds exactly four tiles, matching the
                    // divisor used for groupCount.
                    int index = i * 4 + j;
                    if (index > list1.size() - 1) {
                        singleItem.setVisibility(View.INVISIBLE);

                    } else {
                        final String arg = list1.get(index).name;
                        final int num = list1.get(index).hotValue;
                        String txt = "";

                        // Names longer than five characters are split over two lines, with the
                        // extra character going to the first line. Seven characters give middle 4,
                        // so four go on top and three below.
                        if (arg.length() > 5) {
                            singleItem.findViewById(R.id.hotgroup_single).setVisibility(View.GONE);
                            singleItem.findViewById(R.id.hotgroup_double).setVisibility(View.VISIBLE);

                            TextView name1 = (TextView) singleItem.findViewById(R.id.hotgroup_name1);
                            TextView name2 = (TextView) singleItem.findViewById(R.id.hotgroup_name2);

                            int middle = (arg.length() % 2 == 0) ? arg.length() / 2 : arg.length() / 2 + 1;
                            final String arg1 = arg.substring(0, middle);
                            final String arg2 = arg.substring(middle);

                            name1.setText(arg1);
                            name2.setText(arg2);

                            // A positive hot value is drawn red and a negative one green. Zero
                            // keeps the layout's own colours, which is also what entries that
                            // parse reset to zero get.
                            if (num > 0) {
                                name1.setTextColor(Color.RED);
                                name2.setTextColor(Color.RED);
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img2);
                                imgTxt.setTextColor(Color.RED);
                            } else if (num < 0) {
                                name1.setTextColor(getResources().getColor(R.color.green));
                                name2.setTextColor(getResources().getColor(R.color.green));
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img2);
                                imgTxt.setTextColor(getResources().getColor(R.color.green));
                            }


                            // Magnitudes 1 to 5 map to a circled-digit badge. Zero and anything
                            // above 5 get no badge.
                            switch (Math.abs(num)) {
                                case 1:
                                    txt = "①";
                                    break;

                                case 2:
                                    txt = "②";
                                    break;

                                case 3:
                                    txt = "③";
                                    break;

                                case 4:
                                    txt = "④";
                                    break;

                                case 5:
                                    txt = "⑤";
                                    break;

                                default:
                                    txt = "";
                                    break;
                            }

                            ((TextView) singleItem.findViewById(R.id.hotgroup_img2)).setText(txt);
                        } else {
                            singleItem.findViewById(R.id.hotgroup_single).setVisibility(View.VISIBLE);
                            singleItem.findViewById(R.id.hotgroup_double).setVisibility(View.GONE);

                            TextView name = ((TextView) singleItem.findViewById(R.id.hotgroup_name));
                            name.setText(arg);

                            if (num > 0) {
                                name.setTextColor(Color.RED);
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img1);
                                imgTxt.setTextColor(Color.RED);
                            } else if (num < 0) {
                                name.setTextColor(getResources().getColor(R.color.green));
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img1);
                                imgTxt.setTextColor(getResources().getColor(R.color.green));
                            }


                            switch (Math.abs(num)) {
                                case 1:
                                    txt = "①";
                                    break;

                                case 2:
                                    txt = "②";
                                    break;

                                case 3:
                                    txt = "③";
                                    break;

                                case 4:
                                    txt = "④";
                                    break;

                                case 5:
                                    txt = "⑤";
                                    break;

                                default:
                                    txt = "";
                                    break;
                            }

                            ((TextView) singleItem.findViewById(R.id.hotgroup_img1)).setText(txt);
                        }

                        // The badge text becomes the day extra of the tapped tile, so a tile
                        // without a badge sends an empty string.
                        final String day = txt;

                        singleItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts MarketHotActivity with the full name rather than the
                                // split halves. It then records a stock.hotwords statistic tagged
                                // "2" with the current time.
                                Intent intent = new Intent(mContext, MarketHotActivity.class);
                                intent.putExtra("name", arg);
                                intent.putExtra("type", 1);
                                intent.putExtra("day", day);
                                intent.putExtra("num", num);
                                mContext.startActivity(intent);

                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("stock.hotwords", "2", arg, System.currentTimeMillis());
                            }
                        });

                    }

                }

                mConceptLayout.addView(groupView);
            }

        }

        if (list2 != null && list2.size() > 0) {
            int groupCount = (list2.size() % 4 == 0) ? list2.size() / 4 : list2.size() / 4 + 1;
            int countColumn = list2.size() / 4;
            for (int i = 0; i < groupCount; i++) {
                View groupView = View.inflate(mContext, R.layout.charts_hotgroup_layout, null);
                LinearLayout groupItem = (LinearLayout) groupView.findViewById(R.id.charts_hot_group);
                for (int j = 0; j < groupItem.getChildCount(); j++) {
                    LinearLayout singleItem = (LinearLayout) groupItem.getChildAt(j);
                    if (CompassApp.THEME_STYLE == 0) {
                        singleItem.findViewById(R.id.charts_layout).setBackgroundResource(R.drawable.shadow1_btn_bg);
                    } else {
                        singleItem.findViewById(R.id.charts_layout).setBackgroundResource(R.drawable.shadow1_btn_bg_night);
                    }

                    int index = i * 4 + j;
                    if (index > list2.size() - 1) {
                        singleItem.setVisibility(View.INVISIBLE);

                    } else {
                        final String arg = list2.get(index).name;
                        final int num = list2.get(index).hotValue;
                        String txt = "";
                        if (arg.length() > 5) {
                            singleItem.findViewById(R.id.hotgroup_single).setVisibility(View.GONE);
                            singleItem.findViewById(R.id.hotgroup_double).setVisibility(View.VISIBLE);

                            TextView name1 = (TextView) singleItem.findViewById(R.id.hotgroup_name1);
                            TextView name2 = (TextView) singleItem.findViewById(R.id.hotgroup_name2);

                            final String arg1;
                            final String arg2;
                            int middle = (arg.length() % 2 == 0) ? arg.length() / 2 : arg.length() / 2 + 1;
                            arg1 = arg.substring(0, middle);
                            arg2 = arg.substring(middle);

                            name1.setText(arg1);
                            name2.setText(arg2);

                            if (num > 0) {
                                name1.setTextColor(Color.RED);
                                name2.setTextColor(Color.RED);
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img2);
                                imgTxt.setTextColor(Color.RED);
                            } else if (num < 0) {
                                name1.setTextColor(getResources().getColor(R.color.green));
                                name2.setTextColor(getResources().getColor(R.color.green));
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img2);
                                imgTxt.setTextColor(getResources().getColor(R.color.green));
                            }


                            // The badge mapping matches the concept grid: only magnitudes 1 to 5
                            // show a digit.
                            switch (Math.abs(num)) {
                                case 1:
                                    txt = "①";
                                    break;

                                case 2:
                                    txt = "②";
                                    break;

                                case 3:
                                    txt = "③";
                                    break;

                                case 4:
                                    txt = "④";
                                    break;

                                case 5:
                                    txt = "⑤";
                                    break;

                                default:
                                    txt = "";
                                    break;
                            }

                            ((TextView) singleItem.findViewById(R.id.hotgroup_img2)).setText(txt);
                        } else {
                            singleItem.findViewById(R.id.hotgroup_single).setVisibility(View.VISIBLE);
                            singleItem.findViewById(R.id.hotgroup_double).setVisibility(View.GONE);

                            TextView name = ((TextView) singleItem.findViewById(R.id.hotgroup_name));
                            name.setText(arg);

                            if (num > 0) {
                                name.setTextColor(Color.RED);
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img1);
                                imgTxt.setTextColor(Color.RED);
                            } else if (num < 0) {
                                name.setTextColor(getResources().getColor(R.color.green));
                                TextView imgTxt = (TextView) singleItem.findViewById(R.id.hotgroup_img1);
                                imgTxt.setTextColor(getResources().getColor(R.color.green));
                            }


                            switch (Math.abs(num)) {
                                case 1:
                                    txt = "①";
                                    break;

                                case 2:
                                    txt = "②";
                                    break;

                                case 3:
                                    txt = "③";
                                    break;

                                case 4:
                                    txt = "④";
                                    break;

                                case 5:
                                    txt = "⑤";
                                    break;

                                default:
                                    txt = "";
                                    break;
                            }

                            ((TextView) singleItem.findViewById(R.id.hotgroup_img1)).setText(txt);
                        }

                        final String day = txt;

                        singleItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, MarketHotActivity.class);
                                intent.putExtra("name", arg);
                                // Type 2 and statistic tag "3" tell rate tiles apart from concept
                                // tiles when the same activity is opened.
                                intent.putExtra("type", 2);
                                intent.putExtra("day", day);
                                intent.putExtra("num", num);
                                mContext.startActivity(intent);

                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("stock.hotwords", "3", arg, System.currentTimeMillis());
                            }
                        });

                    }

                }

                // Group rows are appended, so they accumulate unless setData has cleared the
                // container first.
                mRateLayout.addView(groupView);
            }

        }
    }

    //热点概念
    private void initHot(String[] items) {
        // Builds the first grid from strings that each hold a JSON array whose first element is
        // the tile name. Unlike the plate grids, it applies no colours or badges and sends type 0
        // with statistic tag "1". A null array draws nothing.
        if (items != null) {
            int groupCount = (items.length % 4 == 0) ? items.length / 4 : items.length / 4 + 1;
            int countColumn = items.length / 4;
            for (int i = 0; i < groupCount; i++) {
                View groupView = View.inflate(mContext, R.layout.charts_hotgroup_layout, null);
                LinearLayout groupItem = (LinearLayout) groupView.findViewById(R.id.charts_hot_group);
                for (int j = 0; j < groupItem.getChildCount(); j++) {
                    LinearLayout singleItem = (LinearLayout) groupItem.getChildAt(j);

                    if (CompassApp.THEME_STYLE == 0) {
                        singleItem.findViewById(R.id.charts_layout).setBackgroundResource(R.drawable.shadow1_btn_bg);
                    } else {
                        singleItem.findViewById(R.id.charts_layout).setBackgroundResource(R.drawable.shadow1_btn_bg_night);
                    }

                    int index = i * 4 + j;
                    // Tiles past the last item are hidden but keep their space, as in initPlate.
                    if (index > items.length - 1) {
                        singleItem.setVisibility(View.INVISIBLE);

                    } else {
                        final String name = items[index];
                        try {
                            // A string that is not a JSON array throws a JSONException, which is
                            // caught below. That tile keeps its inflated default content and gets
                            // no click listener.
                            JSONArray array = new JSONArray(name);
                            if (array.length() < 1) return;
                            final String arg = array.getString(0);

                            if (arg.length() > 5) {
                                singleItem.findViewById(R.id.hotgroup_single).setVisibility(View.GONE);
                                singleItem.findViewById(R.id.hotgroup_double).setVisibility(View.VISIBLE);

                                TextView name1 = (TextView) singleItem.findViewById(R.id.hotgroup_name1);
                                TextView name2 = (TextView) singleItem.findViewById(R.id.hotgroup_name2);

                                final String arg1;
                                final String arg2;
                                // This is the same two-line split as the plate tiles: an
                                // eight-character name gives middle 4 and two lines of four.
                                int middle = (arg.length() % 2 == 0) ? arg.length() / 2 : arg.length() / 2 + 1;
                                arg1 = arg.substring(0, middle);
                                arg2 = arg.substring(middle);

                                name1.setText(arg1);
                                name2.setText(arg2);

                            } else {
                                singleItem.findViewById(R.id.hotgroup_single).setVisibility(View.VISIBLE);
                                singleItem.findViewById(R.id.hotgroup_double).setVisibility(View.GONE);

                                ((TextView) singleItem.findViewById(R.id.hotgroup_name)).setText(arg);
                            }

                            singleItem.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, MarketHotActivity.class);
                                    intent.putExtra("name", arg);
                                    // Type 0 marks a tile from the first grid, and no day or num
                                    // extras are sent with it.
                                    intent.putExtra("type", 0);
                                    mContext.startActivity(intent);

                                    CompassApp.mgr.getClass();
                                    CompassApp.addStatis("stock.hotwords", "1", arg, System.currentTimeMillis());
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mType1Layout.addView(groupView);
            }

        }
    }



    /**
     * Holds one tile entry built by parse. hotValue drives the colour and badge, MostValue breaks
     * sort ties, and isUseful records whether the source row carried values.
     */
    public static class HotModel implements Comparable<HotModel> {
        public String name;
        public int hotValue = 0;
        public boolean isUseful = false;
        public double MostValue = 0;
        /**
         * The collator uses the China locale, so names that tie on both numbers sort by Chinese
         * collation rather than by raw character codes.
         */
        private static final Comparator<Object> CHINA_COMPARE = Collator.getInstance(Locale.CHINA);

        /**
         * Orders by ascending magnitude of hotValue, then by descending magnitude of MostValue,
         * then by name. For example, values 3 and -1 compare as 3 against 1, so the -1 entry comes
         * first. Between two entries with value 2, the one with MostValue 8.5 comes before the one
         * with -3.0.
         */
        @Override
        public int compareTo(@NonNull HotModel another) {
            if (Math.abs(this.hotValue) > Math.abs(another.hotValue)) {
                return 1;
            }
            if (Math.abs(this.hotValue) < Math.abs(another.hotValue)) {
                return -1;
            }

            if (Math.abs(this.MostValue) > Math.abs(another.MostValue)) {
                return -1;
            }
            if (Math.abs(this.MostValue) < Math.abs(another.MostValue)) {
                return 1;
            }

            return CHINA_COMPARE.compare(this.name, another.name);
        }
    }

    /**
     * Turns a URL-encoded JSON array of arrays into HotModel entries and orders them for display:
     * positives first, then negatives, then zeros, each group sorted by compareTo. A null input
     * returns an empty list.
     */
    public List<HotModel> parse(String instr) {
        List<HotModel> list = new ArrayList<HotModel>();
        if (instr != null) {
            try {
                String decode = URLDecoder.decode(instr, "UTF-8");
                // The decoded text is logged at error level on every call.
                Log.e("chart item", decode);
                JSONArray array = new JSONArray(decode);
                for (int i = 0; i < array.length(); i++) {
                    String text=array.get(i).toString();
                    JSONArray item = new JSONArray(text);
                    HotModel hot = new HotModel();
                    // Each item is JSON text in its own right. Index 1 holds the name, index 2 a
                    // flag, index 3 the hot value and index 4 an array of arrays.
                    hot.name = item.getString(1);
                    // A flag of 0 or -2, or a flag that is missing or not an integer (optInt then
                    // falls back to 0), marks the entry unusable. Both numbers are then forced to
                    // zero, which sends the entry to the zero group.
                    if (item.optInt(2, 0) == -2 || item.optInt(2, 0) == 0) {
                        hot.isUseful = false;
                    } else {
                        hot.isUseful = true;
                    }

                    if (hot.isUseful) {
                        // getInt and getJSONArray throw when index 3 or 4 is missing or has the
                        // wrong type, which ends parsing through the catch below.
                        hot.hotValue = item.getInt(3);
                        JSONArray array2 = item.getJSONArray(4);
                        if (array2 != null) {
                            // Each nested array overwrites MostValue, so the element at index 2 of
                            // the last nested array wins. Entries that are not arrays are skipped.
                            for (int j = 0; j < array2.length(); j++) {
                                if (array2.get(j) instanceof JSONArray) {
                                    hot.MostValue = ((JSONArray) array2.get(j)).getDouble(2);
                                }
                            }
                        }
                    } else {
                        hot.hotValue = 0;
                        hot.MostValue = 0;
                    }

                    list.add(hot);

                }

            } catch (Exception e) {
                // Any failure returns the entries parsed so far in input order, skipping the
                // grouping and sorting below.
                e.printStackTrace();
                return list;
            }
        }

        List<HotModel> list0 = new ArrayList<>();
        List<HotModel> list1 = new ArrayList<>();
        List<HotModel> list2 = new ArrayList<>();

        // Entries are split by the sign of hotValue. For example, values 3, -1, 0 and 1 go to
        // list0 as [3, 1], to list1 as [-1] and to list2 as [0].
        for (int i = 0; i < list.size(); i++) {
            HotModel hot = list.get(i);
            if (hot.hotValue > 0) {
                list0.add(hot);
            } else if (hot.hotValue < 0) {
                list1.add(hot);
            } else {
                list2.add(hot);
            }
        }

        // A negative CUSTOMER_LEVEL hides falls: negative entries are zeroed in place and merged
        // with the zeros, so the example above becomes 1, 3 and then both zero entries in name
        // order. Otherwise the result is 1, 3, -1, 0.
        if (CompassApp.CUSTOMER_LEVEL < 0) {
            Collections.sort(list0);
            for (int i = 0; i < list1.size(); i++) {
                list1.get(i).hotValue = 0;
                list1.get(i).MostValue = 0;
            }
            list2.addAll(list1);
            Collections.sort(list2);//同为负数的情况
            // The same list object is cleared and refilled, so the caller gets back the list that
            // was filled above.
            list.clear();
            list.addAll(list0);
            list.addAll(list2);
        } else {
            Collections.sort(list0);
            Collections.sort(list1);
            Collections.sort(list2);
            list.clear();
            list.addAll(list0);
            list.addAll(list1);
            list.addAll(list2);
        }

        return list;
    }

}
