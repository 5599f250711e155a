/*
 * Draws a bar chart of dated net values. setData takes one of three value series from each
 * BarChartEntity, colours each bar red when it is non-negative and green when it is negative, and
 * hands the bars to an EzBarChart. The chart's size, column layout and origin are known only after
 * layout, so init posts a runnable that reads the measured size and configures the chart. setData
 * also fills the date and value label lists, sets a height scale from the series extremes and
 * requests a redraw. onDraw then draws the chart, a horizontal axis line through the origin, the
 * dates along the bottom edge and a value label beside each bar.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ez08.compass.R;
import com.ez08.compass.drawutils.EzBarChart;
import com.ez08.compass.entity.BarChartEntity;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class BarView extends View {
    private Context mContext;
    private float mWidth , mHeight;
    private List<ColumnValuesDataModel> list;
    private List<String> datelist,valuelist;
    EzBarChart ezbarChart;
    private Paint massPaint;
    private int textContentColor,redColor,greenColor;
    private Paint datePaint,redPaint,greenPaint;
    public static final int Main_Capital = 0;
    public static final int GSD_Capital = 1;
    public static final int DK_Capital = 2;
    /**
     * Stays false until setData has loaded a series, so onDraw draws nothing before there is data
     * and there are label lists to read.
     */
    private boolean refresh = false;//重绘
    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    public BarView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    private void init() {
        ezbarChart = new EzBarChart();
        ezbarChart.setDisplayBorder(false);//不显示包围图表的矩形框
        ezbarChart.setDisplayCanvasBackground(false);
        ezbarChart.setOffsetX(0);
        massPaint = new Paint();
        // The text, red and green colours are resolved by index from the main_attrs styleable.
        // With a null attribute set, obtainStyledAttributes reads them from the context's theme.
        TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        textContentColor = getResources().getColor(typedArray.getResourceId(12,0));
        redColor = getResources().getColor(typedArray.getResourceId(26,0));
        greenColor = getResources().getColor(typedArray.getResourceId(3,0));
        typedArray.recycle();
        massPaint.setColor(getResources().getColor(R.color.black));
        datePaint = new Paint();
        datePaint.setTextSize(UtilTools.dip2px(mContext, 11));
        datePaint.setColor(textContentColor);
        // Height reserved for the date row under the chart: the height of the 11dp date text minus
        // 10dp. It is subtracted from the view height to give the chart height.
        final float dateHeight = datePaint.descent()-datePaint.ascent()-UtilTools.dip2px(mContext, 10);

        redPaint = new Paint();
        redPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        redPaint.setColor(redColor);

        greenPaint = new Paint();
        greenPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        greenPaint.setColor(greenColor);
        post(new Runnable() {//等待View绘制完毕后得到View的高度
            @Override
            public void run() {
                mWidth = getMeasuredWidth();
                mHeight = getMeasuredHeight();
                ezbarChart.setHeight(mHeight-dateHeight);
                System.out.println("mHeight=!!!!!"+mHeight);
                System.out.println("ezBarChartHeight=!!!!!!!!"+ezbarChart.getHeight());
                ezbarChart.setWidth(mWidth);
                // The gap and the column are each a tenth of the width, so one bar slot spans a
                // fifth. With a 500px view each slot is 100px and the origin x is 25px, and onDraw
                // uses the same step to place its labels.
                ezbarChart.setGapWidth(mWidth/10);//间距
                ezbarChart.setColumnWidth(mWidth/10);//系列宽度
                ezbarChart.setScale(1.0);//系列宽度缩放比例
                // The origin sits at half the chart height, which leaves equal room on either side
                // of the axis line that onDraw draws through it.
                ezbarChart.setOriginPoint(new CGPoint(mWidth/20,(mHeight-dateHeight)/2));//设置图表原点坐标
            }
        });

    }

    /**
     * 注入数据
     * @param chartEntityList 带注入的数据集
     * @param mode Main_Capital、GSD_Capital 或 DK_Capital
     */
    public void setData(List<BarChartEntity> chartEntityList,int mode){
        // Each call replaces both label lists. A null list or an unknown mode empties them without
        // updating the bars or requesting a redraw.
        List<ColumnValuesDataModel> colorList = new ArrayList<ColumnValuesDataModel>();//添加数据集注入
        datelist = new ArrayList<>();
        valuelist=new ArrayList<>();
        if(chartEntityList!=null){
            // The extremes start at opposite ends of the double range, so the first entry replaces
            // both of them.
            double max=-Double.MAX_VALUE;
            double min=Double.MAX_VALUE;
            switch (mode){
                case Main_Capital://净流入
                    for (int i=0;i<chartEntityList.size();i++){
                        BarChartEntity entity = chartEntityList.get(i);
                        if(entity.getNet()>max){
                            max = entity.getNet();
                        }
                        if(entity.getNet()<min){
                            min=entity.getNet();
                        }
                        datelist.add(entity.getDate());
                        valuelist.add(String.format("%.2f",entity.getNet()));
                        // Zero counts as positive and gets the red colour, which matches the sign
                        // test on the labels in onDraw.
                        if(entity.getNet()>=0){
                            colorList.add(new ColumnValuesDataModel(redColor,redColor,(float)entity.getNet()));
                        }else{
                            colorList.add(new ColumnValuesDataModel(greenColor,greenColor,(float)entity.getNet()));
                        }
                    }
                    // The larger absolute extreme is mapped to a third of the chart height. With
                    // chart height 300, max 50 and min -20, the scale is 300/3/50 = 2, so the 50
                    // bar is 100 high. If every value is zero, or the list is empty and the
                    // extremes keep their initial values, no branch matches and the previous scale
                    // stays.
                    if(max>0&&min<0){
                        if(Math.abs(max)>=Math.abs(min)){
                            ezbarChart.setHeightScale(ezbarChart.getHeight()/3/max);
                        }else{
                            // Math.abs turns the negative quotient from a negative min into a
                            // positive scale.
                            ezbarChart.setHeightScale(Math.abs(ezbarChart.getHeight()/3/min));
                        }
                    }else if(max>0&&min>=0){
                        ezbarChart.setHeightScale(ezbarChart.getHeight()/3/max);
                    }else if(max<=0&&min<0){
                        ezbarChart.setHeightScale(Math.abs(ezbarChart.getHeight()/3/min));
                    }
                    ezbarChart.setValues(colorList);
                    // The flag is set before postInvalidate so that the next onDraw draws the new
                    // series. postInvalidate also lets setData be called off the UI thread.
                    refresh = true;
                    postInvalidate();
                    break;
                // Same steps as Main_Capital, using getGSDnet for the values, labels and colours.
                case GSD_Capital:
                    for (int i=0;i<chartEntityList.size();i++){
                        BarChartEntity entity = chartEntityList.get(i);
                        if(entity.getGSDnet()>=max){
                            max = entity.getGSDnet();
                        }
                        if(entity.getGSDnet()<min){
                            min=entity.getGSDnet();
                        }
                        datelist.add(entity.getDate());
                        valuelist.add(String.format("%.2f",entity.getGSDnet()));
                        if(entity.getGSDnet()>=0){
                            colorList.add(new ColumnValuesDataModel(redColor,redColor,(float)entity.getGSDnet()));
                        }else{
                            colorList.add(new ColumnValuesDataModel(greenColor,greenColor,(float)entity.getGSDnet()));
                        }
                    }
                    if(max>0&&min<0){
                        if(Math.abs(max)>=Math.abs(min)){
                            ezbarChart.setHeightScale(ezbarChart.getHeight()/3/max);
                        }else{
                            ezbarChart.setHeightScale(Math.abs(ezbarChart.getHeight()/3/min));
                        }
                    }else if(max>0&&min>=0){
                        ezbarChart.setHeightScale(ezbarChart.getHeight()/3/max);
                    }else if(max<=0&&min<0){
                        ezbarChart.setHeightScale(Math.abs(ezbarChart.getHeight()/3/min));
                    }
                    ezbarChart.setValues(colorList);//添加数据集注入
                    refresh = true;
                    postInvalidate();
                    break;
                // Same steps as Main_Capital, using getDKnet for the values, labels and colours.
                case DK_Capital:
                     for (int i=0;i<chartEntityList.size();i++){
                    BarChartEntity entity = chartEntityList.get(i);
                    if(entity.getDKnet()>=max){
                        max = entity.getDKnet();
                    }
                    if(entity.getDKnet()<min){
                        min=entity.getDKnet();
                    }
                    datelist.add(entity.getDate());
                    valuelist.add(String.format("%.2f",entity.getDKnet()));
                    if(entity.getDKnet()>=0){
                        colorList.add(new ColumnValuesDataModel(redColor,redColor,(float)entity.getDKnet()));
                    }else{
                        colorList.add(new ColumnValuesDataModel(greenColor,greenColor,(float)entity.getDKnet()));
                    }
                }
                if(max>0&&min<0){
                    if(Math.abs(max)>=Math.abs(min)){
                        ezbarChart.setHeightScale(ezbarChart.getHeight()/3/max);
                    }else{
                        ezbarChart.setHeightScale(Math.abs(ezbarChart.getHeight()/3/min));
                    }
                }else if(max>0&&min>=0){
                    ezbarChart.setHeightScale(ezbarChart.getHeight()/3/max);
                }else if(max<=0&&min<0){
                    ezbarChart.setHeightScale(Math.abs(ezbarChart.getHeight()/3/min));
                }
                ezbarChart.setValues(colorList);//添加数据集注入
                refresh = true;
                postInvalidate();
                break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(refresh){
            // Skips drawing while the chart has no origin point, which the runnable posted in init
            // supplies.
            if(ezbarChart.getOriginPoint()==null){
                return;
            }
            ezbarChart.draw(canvas, ezbarChart.getOriginPoint());
            // Axis line across the full view width at the origin's y.
            canvas.drawLine(0,ezbarChart.getOriginPoint().getY(),mWidth,ezbarChart.getOriginPoint().getY(),massPaint);
            for(int i=0; i<datelist.size();i++){
                // Each date's baseline sits at the bottom edge of the view. The dates step by one
                // gap plus one column width from the origin x, so each one lines up with its bar
                // slot.
                canvas.drawText(datelist.get(i),ezbarChart.getOriginPoint().getX()+i*(ezbarChart.getGapWidth()+ezbarChart.getColumnWidth()),mHeight,datePaint);
            }
            for(int j=0;j<valuelist.size();j++){
                String string = valuelist.get(j);
                // String.format uses the default locale, which can write a comma as the decimal
                // separator. The comma is swapped for a dot before the label is parsed back to
                // test its sign.
                if(Float.parseFloat(string.replace(',', '.'))>=0){
                    // Non-negative labels are drawn in red 20dp below the axis, and negative ones
                    // in green 10dp above it.
                    canvas.drawText(string,ezbarChart.getOriginPoint().getX()+j*(ezbarChart.getGapWidth()+ezbarChart.getColumnWidth()),ezbarChart.getOriginPoint().getY()+UtilTools.dip2px(mContext,20),redPaint);
                }else{
                    canvas.drawText(string,ezbarChart.getOriginPoint().getX()+j*(ezbarChart.getGapWidth()+ezbarChart.getColumnWidth()),ezbarChart.getOriginPoint().getY()-UtilTools.dip2px(mContext,10),greenPaint);
                }

            }
        }

    }

}
