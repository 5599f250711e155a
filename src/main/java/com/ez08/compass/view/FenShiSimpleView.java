/*
 * Draws a compact price-over-time chart: a gray border with a price line and an average line, or a
 * loading text until drawing is enabled. The lines themselves are drawn by an EzFixedGapLine2 for
 * prices and an EzFixedGapLine for the average, which this view configures from shared state.
 * Calls must come in order: initData sets the size, setMaxValue and setMinusValue set the vertical
 * range, setRealTimePriceData derives interval and heightScale from them, setaverageLineData
 * passes those on, and setCanRefresh(true) redraws.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.ez08.compass.R;
import com.ez08.compass.drawutils.EzFixedGapLine;
import com.ez08.compass.drawutils.EzFixedGapLine2;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.FenShiDesEntity;
import com.ez08.compass.tools.UtilTools;

import java.util.List;

public class FenShiSimpleView extends View{
	
	private Context mContext;
	
	/**
	 * Pixels per unit of price, set from height and the max/min range in setRealTimePriceData and
	 * handed to the average line.
	 */
	double heightScale;
	
	private float lastClosePrice;//昨收
	private String span = "0.00";
	
	private float mMaxValue;
	private float mMinValue;
	
	private Paint rectPaint;
	private Paint scrollPaint;
	
	private Paint timeScalePaint;
	
	private Paint numPaint;
	
	private Paint redPaint;
	private Paint greenPaint;
	
	private Paint averagePaint;//均价
	
	private Paint desPaint;
	private Paint realTimePricePaint;
	private Paint massPaint;//成交量
	private Paint loadPaint;//加载 没有数据时
	private Paint dashedPaint;//虚线
	
	/**
	 * Horizontal pixels per bar slot, width/240 truncated to three decimals by setBarData.
	 */
	private float widthAverage;//间隔宽度平均
	private float topRectHeight;
	
	private List<Float> value;
	
	private List<Float> list1;
	private EzFixedGapLine averageLine;
	private float priceFontSize = 20;
	private int width;
	private int height;
	
	private boolean isIndex = false;
	
	private float scrollOrignX = 0, scrollX = 0;//滑动使用

	private boolean canRefresh = false;
	/**
	 * Pixels between successive price points, width/239 truncated to three decimals, so 240 points
	 * span the full width.
	 */
	private double interval = 0;
	private float mDesX = 0;
	
	private float fenshiCurrentMaxWidth = 0;
	
	/**
	 * Row 0 holds the border as left, top, right, bottom, filled by initData.
	 */
	private float[][] uprightGroup;
	
	private EzFixedGapLine2 realTimePriceLine2;
	
	private List<FenShiDesEntity> mDesEntityList;
	
	private int mDesIndex;
	

	public FenShiSimpleView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	public FenShiSimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML constructor switches the view to a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mContext = context;
		init();
	}
	
	public boolean isIndex() {
		return isIndex;
	}


	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}
	
	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
	}
	
	public List<FenShiDesEntity> getmDesEntityList() {
		return mDesEntityList;
	}


	public void setmDesEntityList(List<FenShiDesEntity> mDesEntityList) {
		this.mDesEntityList = mDesEntityList;
	}
	
	
	/**
	 * 成交量（手）
	 * 
	 * */
	public void setBarData(List<ColumnValuesDataModel> valuesDataModels){
		float temp = 0;
		float tempValue = 0;
		for(int i = 0;i<valuesDataModels.size();i++){
			tempValue = valuesDataModels.get(i).getValue();
			if(temp < tempValue)
				temp = tempValue;
		}
		int vHeight = height/4;
		// Only widthAverage is kept: 1000*width/240 in integer math, then /1000, so width 500
		// gives 2083/1000 = 2.083.
		int dataNumber = 1000*width/240;
		widthAverage = dataNumber;
		widthAverage = widthAverage/1000;
	}
	
	//分时图数据
	public void setRealTimePriceData(List<Float> realTimePriceData){
		// A null list is ignored and keeps the previous data.
		if(realTimePriceData == null)
			return;
		value = realTimePriceData;
		realTimePriceLine2.setLinesData(value);
		// Width 717 gives 717000/239 = 3000, so interval is 3.0 and 100 points reach 3.0*99 = 297
		// px.
		int dataNumber = 1000*width/239;
		interval = dataNumber;
		interval = interval/1000;
		fenshiCurrentMaxWidth = (float)(interval*(realTimePriceData.size() - 1));
		// height*4 is integer math before the float divide: height 300 with range 10.5 to 9.5
		// gives 1200/6.0 = 200 px per unit; equal max and min give an infinite scale.
		heightScale = height*4/(6*(mMaxValue - mMinValue));
	}
	
	public String getmTurnDes() {
		return mTurnDes;
	}


	public void setmTurnDes(String mTurnDes) {
		this.mTurnDes = mTurnDes;
	}


	private String mTurnDes = "";
	
	public void setSpan(String span){
		this.span = span;
	}
	/**
	 * Needs interval, heightScale and mMaxValue from the earlier setters; the line is configured
	 * only when the list has at least two points, otherwise the call only stores it.
	 */
	public void setaverageLineData(List<Float> list){
		if(list == null || averageLine == null)
			return;
		list1 = list;
		int index = list.size()-1;
		if(index>0){
			averageLine.setInterval(interval);
			averageLine.setLineWidth(2);
			averageLine.setScale(1.0);
			averageLine.setHeightScale(heightScale);
			averageLine.setmHighestData(mMaxValue);
			averageLine.setValues(list1);
		}
	}

	public float getPriceFontSize() {
		return priceFontSize;
	}

	public void setPriceFontSize(float priceFontSize) {
		this.priceFontSize = priceFontSize;
	}

	//最大值
	public void setMaxValue(float maxValue){
		// Both bounds reach the price line at once, but heightScale is only recomputed by
		// setRealTimePriceData.
		this.mMaxValue = maxValue;
		realTimePriceLine2.setMaxValue(mMaxValue);
	}

	//最小值
	public void setMinusValue(float minusValue){
		this.mMinValue = minusValue;
		realTimePriceLine2.setMinValue(mMinValue);
	}
	
	public void setLastClosePrice(float lastClosePrice){
		this.lastClosePrice = lastClosePrice;
	}
	
	public float getTopRectHeight() {
		return topRectHeight;
	}


	public boolean isCanRefresh() {
		return canRefresh;
	}


	/**
	 * Enabling switches onDraw from the loading text to the chart; invalidate asks for a redraw
	 * either way.
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
		invalidate();
	}
	
	/**
	 * Must run before the data setters, which read width and height; it fills the border and sizes
	 * both lines to the full view, so the chart and its top area share one height.
	 */
	public void initData(int width_param ,int height_param){
		width = width_param;
		height = height_param;
		
		uprightGroup[0][0] = 0;
		uprightGroup[0][1] = 0;
		uprightGroup[0][2] = width;
		uprightGroup[0][3] = height;
		
		//上
		realTimePriceLine2.setLineColor(getResources().getColor(R.color.darkBlue));
		realTimePriceLine2.setWidth(uprightGroup[0][2]);
		realTimePriceLine2.setHeight(uprightGroup[0][3]);
		realTimePriceLine2.setDisplayNumber(240);//240 分时
		realTimePriceLine2.setLineWidth(1.5f);
		realTimePriceLine2.setDisplayUnderLineShadowColor(true);
		
		//均线
		averageLine.setLineColor(getResources().getColor(R.color.orange));
		averageLine.setDisplayBorder(false);
		averageLine.setDisplayCanvasBackground(false);
		
		//上矩形
		topRectHeight = uprightGroup[0][3];
		
		averageLine.setOffsetX(0f);
		averageLine.setDashLength(1f);
		averageLine.setWidth(uprightGroup[0][2]);
		averageLine.setHeight(uprightGroup[0][3]);
		averageLine.setOriginPoint(new CGPoint(0, 0));
	}
	
	/**
	 * Builds the paints and the two line objects once; initData and the setters later configure
	 * those lines, so they must exist before either is called.
	 */
	private void init(){
		redPaint = new Paint();
		redPaint.setTextSize(UtilTools.dip2px(mContext, 10));
		redPaint.setAntiAlias(true);
		redPaint.setColor(getResources().getColor(R.color.red));
		
		greenPaint = new Paint();
		greenPaint.setTextSize(UtilTools.dip2px(mContext, 10));
		greenPaint.setAntiAlias(true);
		greenPaint.setColor(getResources().getColor(R.color.green));
		
		numPaint = new Paint();
		numPaint.setTextSize(UtilTools.dip2px(mContext, 10));
		numPaint.setAntiAlias(true);
		numPaint.setColor(getResources().getColor(R.color.shadow));
		
		scrollPaint = new Paint();
		scrollPaint.setColor(getResources().getColor(R.color.black));
		uprightGroup = new float[2][4];
		
		rectPaint = new Paint();
		rectPaint.setColor(getResources().getColor(R.color.gray));
		rectPaint.setStyle(Paint.Style.STROKE);
		
		timeScalePaint = new Paint();
		timeScalePaint.setColor(getResources().getColor(R.color.gray));
		timeScalePaint.setTextSize(UtilTools.dip2px(mContext, 10));
		timeScalePaint.setAntiAlias(true);
		
		desPaint = new Paint();
		desPaint.setColor(getResources().getColor(R.color.gray));
		desPaint.setTextSize(priceFontSize);
		desPaint.setAntiAlias(true);
		desPaint.setTextSize(UtilTools.dip2px(mContext, 10));
		
		realTimePricePaint = new Paint();
		realTimePricePaint.setColor(getResources().getColor(R.color.gray));
		
		massPaint = new Paint();
		massPaint.setColor(getResources().getColor(R.color.gray));
		
		loadPaint = new Paint();
		loadPaint.setTextSize(50);
		loadPaint.setColor(mContext.getResources().getColor(R.color.gray));
		
		dashedPaint = new Paint();
		dashedPaint.setColor(getResources().getColor(R.color.gray));
		// Dash pattern of 5 px on and 5 px off, starting 1 px in.
		PathEffect effect = new DashPathEffect(new float[]{5,5, 5, 5}, 1);
		dashedPaint.setStyle(Paint.Style.STROKE); 
		dashedPaint.setPathEffect(effect);
		dashedPaint.setAntiAlias(true);
		
		realTimePriceLine2 = new EzFixedGapLine2();
		averageLine = new EzFixedGapLine();

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		 // Until setCanRefresh(true) only the loading text is drawn, centred on the size from
		 // initData.
		 if(canRefresh) {
			 canvas.drawRect(uprightGroup[0][0], uprightGroup[0][1], uprightGroup[0][2], uprightGroup[0][3], rectPaint);
			 timeScalePaint.setColor(getResources().getColor(R.color.gray));
			 
			 
			 timeScalePaint.setColor(getResources().getColor(R.color.red));
			 @SuppressWarnings("unused")
			 float maxLocation = timeScalePaint.measureText(String.valueOf(mMaxValue));
			 String str = UtilTools.getFormatNum(span, 2)+"%";
			 @SuppressWarnings("unused")
			 float span_location = timeScalePaint.measureText(str);
			 
			 timeScalePaint.setColor(getResources().getColor(R.color.gray));
			 @SuppressWarnings("unused")
			 float lastClosePriceLocation = timeScalePaint.measureText("0.00%");
			 
			 timeScalePaint.setColor(getResources().getColor(R.color.green));
			 String str1 = "-" + UtilTools.getFormatNum(span, 2)+"%";
			 @SuppressWarnings("unused")
			 float span_location_1 = timeScalePaint.measureText(str1);
			 
			 timeScalePaint.setColor(getResources().getColor(R.color.gray));
			 
			 @SuppressWarnings("unused")
			 int everyCellLenght = height/12;
			 @SuppressWarnings("unused")
			 int uprightGroupHeight = 4*height/6;
			 @SuppressWarnings("unused")
			 float descriptionTextSize = UtilTools.dip2px(mContext, 7);
			 
			 // The price line is drawn first so the average line lies on top of it.
			 realTimePriceLine2.draw(canvas);
			 averageLine.draw(canvas, averageLine.getOriginPoint());
		 }else{
			 float measureText = loadPaint.measureText("数据加载中");
			 canvas.drawText("数据加载中", width/2 - measureText/2, height/2 , loadPaint);
		 }

	}

}
