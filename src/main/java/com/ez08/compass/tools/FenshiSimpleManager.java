/*
 * Turns a quote response into the series drawn by FenShiSimpleView. It derives the price axis
 * range from previous close, high and low, turns cumulative volume into per-point bars coloured by
 * price direction, and builds a detail entry per point. Each new batch is spliced into the held
 * series at its start index, then the average line is computed and everything is pushed to the
 * view. initFenshi must run first, since it binds the view, resolves colours and allocates every
 * list. isFirstLoad, beforeColumn, beforeValue and sTurnValue carry over between calls, so a
 * batch's first bar and colour are measured against the previous batch's last point.
 */
package com.ez08.compass.tools;

import android.content.Context;
import android.util.Log;

import com.ez08.compass.R;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.FenShiDesEntity;
import com.ez08.compass.entity.StockLastAllEntity;
import com.ez08.compass.parser.FenShiHistoryEntity;
import com.ez08.compass.parser.StockLastAllParser;
import com.ez08.compass.view.FenShiSimpleView;

import java.util.ArrayList;
import java.util.List;

public class FenshiSimpleManager {

    private FenShiSimpleView fenShiView;

    /**
     * Series accumulated across initData calls; positions before a batch's start index are kept
     * from earlier calls.
     */
    private List<Float> mFenshiList;
    private List<Float> mAverageList;
    private List<ColumnValuesDataModel> mBarList;
    private List<FenShiDesEntity> mEntityList;

    /**
     * Scratch lists rebuilt on each initData call and then handed to the view, so they are cleared
     * again on the next call.
     */
    private List<Float> tempFenshiList;
    private List<Float> tempAverageList;
    private List<ColumnValuesDataModel> tempBarList;
    private List<FenShiDesEntity> tempEntityList;

    /**
     * Only the very first point ever loaded keeps its cumulative volume as its bar; every later
     * point, including the first of a later batch, becomes the difference from beforeColumn.
     */
    private boolean isFirstLoad = true;
    private float beforeColumn = 0;
    private float beforeValue = 0;

    private float mMaxValue;
    private float mMinValue;
    private int sTurnValue;
    private float lastClosePrice; //昨收
    private float mPriceSpan;//最高值与最低最差的最大值

    private int redcolor;
    private int greencolor;
    private int graycolor;

    private String mTurnDes = "";

    public void initFenshi(Context context, FenShiSimpleView fenShiSimpleView, String data) {
        this.fenShiView = fenShiSimpleView;
        this.redcolor = context.getResources().getColor(R.color.red);
        this.greencolor = context.getResources().getColor(R.color.green);
        this.graycolor = context.getResources().getColor(R.color.gray);
        mFenshiList = new ArrayList();
        mAverageList = new ArrayList();
        mBarList = new ArrayList();
        mEntityList = new ArrayList();

        tempFenshiList = new ArrayList();
        tempAverageList = new ArrayList();
        tempBarList = new ArrayList();
        tempEntityList = new ArrayList();

        StockLastAllParser stockLastAllParser = new StockLastAllParser();
        StockLastAllEntity stockLastAllEntity = stockLastAllParser.parserResult(data);

        stockLastAllEntity.getInfo();
        FenShiAllEntity fenShiAll = stockLastAllEntity.getFenshi();
        initData(fenShiAll);
    }

    public void initData(FenShiAllEntity fenShiAll) {
        if (fenShiAll == null) return;
        int start = fenShiAll.getStart();
        List<String> instant = fenShiAll.getInstans();
        // Indices 0, 2, 5 and 6 of instant are read below; fewer than 26 entries leaves the view
        // untouched.
        if (instant.size() < 26) return;
        List<FenShiHistoryEntity> historyList = fenShiAll.getHistory();
        adjustMinMa(instant); //计算最大值，最小值

        //刷新最大值，最小值，跨度
        fenShiView.setMaxValue(mMaxValue); //设置最大值
        fenShiView.setMinusValue(mMinValue); //设置最小值
        fenShiView.setLastClosePrice(lastClosePrice); //设置昨收

        //跨幅计算
        float lastestValue = Float.parseFloat(instant.get(2)); //当前最新价
        float baseValue = Float.parseFloat(instant.get(0)); //昨收
        // Percent change of the latest price against index 0, so 10 to 10.3 gives 3.0.
        float span = (lastestValue - baseValue) * 100 / baseValue;
        // mPriceSpan is a fraction from adjustMinMa; 0 and exactly 1 are shown as they are.
        // Otherwise the step's percent is compared with the real change, both rounded to two
        // decimals.
        if (mPriceSpan == 0) {
            fenShiView.setSpan(String.valueOf(mPriceSpan));
        } else if(mPriceSpan == 1) {
            String span1 = FenShiTools.valueFloat(mPriceSpan);
            fenShiView.setSpan(span1);
        } else {
            // On a mismatch the field itself is replaced by the percent change and shown, so a
            // 0.03 step with a 2.47 percent move stores and shows 2.47.
            if (FenShiTools.valueFloats(mPriceSpan * 100) != FenShiTools.valueFloats(span)) {
                mPriceSpan = FenShiTools.valueFloats(span);
                fenShiView.setSpan(String.valueOf(mPriceSpan));
            } else {
                // When they match, the step is shown as a percent, 0.03 giving "3.0".
                String span1 = FenShiTools.sTwoDecimal(mPriceSpan * 100);
                Log.i("-k", "mPriceSpan = " + mPriceSpan );
                Log.i("-k", "str = " + span1 );
                fenShiView.setSpan(span1);
            }
        }

        List<ColumnValuesDataModel> barList = new ArrayList();
        List<FenShiDesEntity> desList = new ArrayList();
        List<Float> priceList = new ArrayList();

        for (int index = 0; index < historyList.size(); index++) {
            FenShiDesEntity tempModel = new FenShiDesEntity();
            float price = (float) historyList.get(index).getValue();
            float column = historyList.get(index).getColumn();
            // The seed point stores its own cumulative volume as the bar and starts the maximum;
            // later points become deltas, so cumulative 1200 then 1500 gives a bar of 300 and
            // sTurnValue keeps the largest delta.
            if (isFirstLoad && index == 0) {
                isFirstLoad = false;
                beforeValue = price;
                beforeColumn = column;
                sTurnValue = (int) column;
            } else {
                float sChange = column - beforeColumn;
                beforeColumn = column;
                if (sChange > sTurnValue) {
                    sTurnValue = (int) sChange;
                }
                column = sChange;
            }
            priceList.add(price);
            ColumnValuesDataModel columnDatas = null;
            // Bar colour compares with the previous point, across batches too: up is red,
            // unchanged gray, down green. The seed point compares with itself and is gray.
            if (price - beforeValue > 0) {
                columnDatas = new ColumnValuesDataModel(redcolor, redcolor, column);
            } else if (price - beforeValue == 0) {
                columnDatas = new ColumnValuesDataModel(graycolor, graycolor, column);
            } else {
                columnDatas = new ColumnValuesDataModel(greencolor, greencolor, column);
            }
            beforeValue = price;
            barList.add(columnDatas);

            // 细节
            float lastClose = lastClosePrice;
            float turn = (float) historyList.get(index).getTurn();
            // Count and Acolumn keep the raw cumulative turnover and volume that drawNonIndexAvg
            // and drawIndexAvg later read.
            tempModel.setCount(turn);
            float column1 = (float) historyList.get(index).getColumn();
            tempModel.setAcolumn(column1);
            turn = (float) ((Math.round((double) turn * 100)) / 100.0);
            // Cumulative volume is shown in units of 10000 with two decimals, so 1234567 gives
            // 123.46.
            column1 = (float) ((Math.round(column1 / 10000 * 100)) / 100.0);
            // Percent change from the previous close, rounded to two decimals: price 10.25 against
            // 10 gives 2.5, and zero or more marks the point as high.
            float priceValue = (float) ((Math.round(((price - lastClose) * 100 / lastClose) * 100)) / 100.0);
            boolean valueRate = priceValue >= 0;
            tempModel.setHigh(valueRate);
            tempModel.setValue(price + "");
            tempModel.setColumn(UtilTools.getTransFormNum1((int) column) + "手");
            tempModel.setColumnAll(column1 + "万手");
            // Index turnover is divided by a further 10000 for the larger unit, so 25000 becomes
            // 2.5.
            if (fenShiAll.isIndex()) {
                turn = (float) ((Math.round(turn / 10000 * 100)) / 100.0);
                tempModel.setCountAll(turn + "亿元");
            } else {
                tempModel.setCountAll(turn + "万元");
            }
            tempModel.setValueRate(priceValue + "%");
            desList.add(tempModel);
        }

        // The splice keeps the first start held points and appends the batch after them, so start
        // must not exceed the held length or get throws. For example, 120 held points, start 118
        // and a 5-point batch give 123 points: 0 to 117 old and 118 to 122 new.
        tempFenshiList.clear();
        tempAverageList.clear();
        tempBarList.clear();
        tempEntityList.clear();
        //取起点之前的值
        for (int item = 0; item < start; item++) {
            tempFenshiList.add(mFenshiList.get(item));
            tempEntityList.add(mEntityList.get(item));
            tempBarList.add(mBarList.get(item));
        }
        // 拼接起点之后的最新数据
        for (int item = start; item < priceList.size() + start; item++) {
            tempFenshiList.add(priceList.get(item - start));
            tempEntityList.add(desList.get(item - start));
            tempBarList.add(barList.get(item - start));
        }

        // The held lists take the spliced result; the average list is not spliced but recomputed
        // in full below.
        mFenshiList.clear();
        mBarList.clear();
        mEntityList.clear();
        mFenshiList.addAll(tempFenshiList);
        mBarList.addAll(tempBarList);
        mEntityList.addAll(tempEntityList);

        // 微详情 拼接最大成交量
        mTurnDes = sTurnValue + "手";
        fenShiView.setmTurnDes(mTurnDes);

        //指数 走势-avg
        List<Float> tempAvg;
        // Only the non-index average can widen mMaxValue and mMinValue, so the range is sent to
        // the view again in that branch.
        if (fenShiAll.isIndex()) {
            tempAvg = drawIndexAvg();
        } else {
            tempAvg = drawNonIndexAvg();
            fenShiView.setMaxValue(mMaxValue); //设置最大值
            fenShiView.setMinusValue(mMinValue); //设置最小值
        }
        mAverageList.clear();
        mAverageList.addAll(tempAvg);
        // Averages are written into the detail entries, which are the same objects held in
        // tempEntityList. The loop follows the average list, which may be shorter if its
        // computation stopped early.
        for (int item = 0; item < mAverageList.size(); item++) {
            float valueAverage = mAverageList.get(item);
            valueAverage = (float) ((Math.round(valueAverage * 100)) / 100.0);
            mEntityList.get(item).setValueAverage("" + valueAverage);
        }

        //参数设置
        fenShiView.setRealTimePriceData(tempFenshiList);
        // The view receives the temp lists themselves, which the next initData call clears and
        // refills.
        fenShiView.setmDesEntityList(tempEntityList);
        fenShiView.setaverageLineData(mAverageList);
        fenShiView.setBarData(tempBarList);
        fenShiView.setCanRefresh(true);

    }

    /**
     * Rounds previous close, high and low to two decimals and takes the larger distance from close
     * as a ratio. The ratio is snapped up to a step of 1, 2, 3, 4, 5, 7 or 10 percent, setting a
     * symmetric range around close. Close 10, high 10.25 and low 9.9 give ratio 0.025, step 0.03
     * and range 9.70 to 10.30. Past 10 percent the ratio itself is used, so 0.15 gives 8.5 to
     * 11.5.
     */
    private void adjustMinMa(List<String> lastAllDatas){
        try {
            lastClosePrice = FenShiTools.TwoDecimal(Double.parseDouble(lastAllDatas.get(0)));

            float maxPrice = FenShiTools.TwoDecimal(Double.parseDouble(lastAllDatas.get(5)));
            Log.i("-netzhang","maxPrice = " + maxPrice);

            float minPrice = FenShiTools.TwoDecimal(Double.parseDouble(lastAllDatas.get(6)));
            Log.i("-netzhang","minPrice = " + minPrice);

            float tmpSpan = Math.max(Math.abs(maxPrice - lastClosePrice), Math.abs(lastClosePrice - minPrice));
            Log.i("-netzhang","tmpSpan = " + tmpSpan);

            // A zero close gives ratio 0, so the range collapses to 0 with step 0.01.
            float r = lastClosePrice == 0 ? (float) 0 : tmpSpan / lastClosePrice;
            Log.i("-netzhang","r = " + r);

            if (r < 0.01) { //1
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.01f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.99f); //最低值
                mPriceSpan = (float) 0.01;
            } else if (r < 0.02) { //2
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.02f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.98f); //最低值
                mPriceSpan = (float) 0.02;
            } else if (r < 0.03) { //3
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.03f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.97f); //最低值
                mPriceSpan = (float) 0.03;
            } else if (r < 0.04) { //4
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.04f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.96f); //最低值
                mPriceSpan = (float) 0.04;
            } else if (r < 0.05) { //5
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.05f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.95f); //最低值
                mPriceSpan = (float) 0.05;
            } else if (r < 0.07) { //7
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.07f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.93f); //最低值
                mPriceSpan = (float) 0.07;
            } else if (r < 0.1) { //10
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.1f); //最高值
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.9f); //最低值
                mPriceSpan = (float) 0.1;
            } else {
                mMaxValue = FenShiTools.valueFloats(lastClosePrice + lastClosePrice * r); //最高值
                mMinValue = FenShiTools.valueFloats(lastClosePrice - lastClosePrice * r); //最低值
                mPriceSpan = r;
            }
            Log.i("-netzhang","mMaxValue = " + mMaxValue );
            Log.i("-netzhang","mMinValue = " + mMinValue );

        } catch (Exception e) {
            // On a parse failure, fields not yet assigned keep their previous values.
            Log.i("-i", e.getMessage() + "=====");
        }
    }

    /**
     * Volume-weighted running average over cumulative volume V, starting from the first price:
     * each average is the price times the new volume plus the previous V times the previous
     * average, all over the current V. An average of 10 at V 1000, then price 10.5 at V 1500,
     * gives 15250/1500 = 10.17.
     */
    private List<Float> drawIndexAvg() { //指数
        List<Float> indexAvgList = new ArrayList();
        try {
            indexAvgList.add(tempFenshiList.get(0));
            for (int i = 1; i < tempFenshiList.size(); i++) {
                float curPrice = tempFenshiList.get(i); //当前值
                Log.i("-k","curPrice = " + curPrice);

                // Volumes are truncated to long before use; each result is rounded to two decimals
                // and feeds the next step.
                long curVolume = (long) tempEntityList.get(i).getAcolumn(); //当前值获取总量
                Log.i("-k","curVolume = " + curVolume);

                long frontVolume = (long) tempEntityList.get(i - 1).getAcolumn();  //前一量
                Log.i("-k","frontVolume = " + frontVolume);

                long rVolume = curVolume - frontVolume;
                Log.i("-k","rVolume = " + rVolume);

                //(当前值 * 量 + 前一总量 * 前一均线价格) / 当前总量
                float result = (curPrice * rVolume + frontVolume * indexAvgList.get(i - 1)) / curVolume;
                Log.i("-k","result = " + result);

                result = (float) (Math.round(result * 100) / 100.0); //保留2位小数
                indexAvgList.add(result);
            }
        } catch (Exception e) {
            // An empty series fails at get(0) and yields an empty list; a later failure returns
            // the averages built so far.
            Log.i("-i", e.getMessage());
        }
        return indexAvgList;
    }

    /**
     * Average price is cumulative turnover over cumulative volume, times 100, so turnover 2050
     * over volume 20000 gives 10.25. A point above the range raises mMaxValue and one below lowers
     * mMinValue; values stay unrounded here.
     */
    private List<Float> drawNonIndexAvg() { //非指数
        List<Float> noIndexAvgList = new ArrayList();
        try {
            noIndexAvgList.add(tempFenshiList.get(0));
            for (int i = 1; i < tempEntityList.size(); i++) {
                float volume = tempEntityList.get(i).getAcolumn();
                float count = tempEntityList.get(i).getCount(); //总价值
                float result1 = (count / volume) * 100;
                Log.i("zhangchungang","result1 = " + result1);
                if (result1 > mMaxValue) {
                    mMaxValue = FenShiTools.valueFloats(result1);
                } else if (result1 < mMinValue) {
                    mMinValue = FenShiTools.valueFloats(result1);
                }
                Log.i("zhangchungang","result = " + result1);
                noIndexAvgList.add(result1);
            }
        } catch (Exception e) {
        }
        return noIndexAvgList;
    }
}
