/*
 * Draws a pie chart of money flows with a filled disc in the centre that carries a two-line
 * caption. setData turns a PieChartEntity into two or four coloured, labelled slices according to
 * the type constant and hands them to the EzPieChar drawer. onDraw lets that drawer paint, then
 * overlays the centre disc and caption, which shows a no-data caption while no list has been set.
 * Sizes that depend on the measured view are set in a runnable posted after layout.
 */
package com.ez08.compass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ez08.compass.R;
import com.ez08.compass.drawutils.EzPieChar;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.PieChartEntity;
import com.ez08.compass.entity.PieChartValuesDataModel;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View{

	private Context mContext;
	private int mMainColor;
	private float mWidth = 0;
	private float mHeight = 0;
	
	EzPieChar ezPieChar = null;
	
	private Paint desPaint;
	private Paint inPaint;
	private float mTextWidth;
	private int textContentColor;
	private int greenColor;
	private int redColor;
	
	List<PieChartValuesDataModel> list;
	/**
	 * Values for setData's type argument, also passed to the drawer through setFlag.
	 */
	public static final int Main_Capital = 0;
	public static final int GSD_Capital = 1;
	public static final int DK_Capital = 2;
	
	
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public PieChartView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	private void init(){
		
		// Colors are read from main_attrs by position: index 17 gives the main color, 12 the text
		// color, 26 red and 3 green. Reordering that styleable would shift them.
		TypedArray m = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		this.mMainColor = getResources().getColor(m.getResourceId(17, 0));
		textContentColor = getResources().getColor(m.getResourceId(12, 0));
		redColor = getResources().getColor(m.getResourceId(26, 0));
		greenColor = getResources().getColor(m.getResourceId(3, 0));
		m.recycle();
		ezPieChar = new EzPieChar();
		
		ezPieChar.setDisplayCanvasBackground(true);
		
		ezPieChar.setGuideLineWidth(UtilTools.dip2px(mContext, 1));
		ezPieChar.setCircleDiCameter(UtilTools.dip2px(mContext, 5));
		
		inPaint = new Paint();
		inPaint.setColor(mMainColor);
		desPaint = new Paint();
		desPaint.setTextSize(UtilTools.dip2px(mContext, 15));
		desPaint.setFakeBoldText(true);
		desPaint.setColor(textContentColor);
		ezPieChar.setFontSize(UtilTools.dip2px(mContext, 11));
		
		
		// Runs after measurement, so the pie diameter and centre use real sizes; a 320 px wide
		// view gives a diameter of 100. Until this runs, mWidth and mHeight are 0.
		post(new Runnable() {

			@Override
			public void run() {
				mWidth = getMeasuredWidth();
				mHeight = getMeasuredHeight();
				
				ezPieChar.setDiCameter(mWidth * 5 / 16);
				ezPieChar.setCirclePosition(new CGPoint(mWidth / 2, mHeight / 2));
				ezPieChar.setStartAngle(90);
				ezPieChar.setIntervalLineColor(Color.WHITE);
				ezPieChar.setIntervalLineWidth(1.0f);
				
				// The caption width also sets the vertical offsets of both caption lines.
				mTextWidth = desPaint.measureText("今日");				
			}
		});
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The drawer paints first so that the centre disc, of fixed 30 dp radius, covers the
		// middle of the pie.
		ezPieChar.draw(canvas, new CGPoint(0, 0));
		if(list != null){
			canvas.drawCircle( mWidth / 2, mHeight / 2, UtilTools.dip2px(mContext, 30), inPaint);
			// The first baseline sits a quarter of the caption width above centre and the second
			// half a width below it, so a 30 px caption gives offsets of -7.5 and +15.
			canvas.drawText("今日",     mWidth / 2 - mTextWidth / 2, mHeight / 2 - mTextWidth / 4, desPaint);
			canvas.drawText("资金",  mWidth / 2 - mTextWidth / 2, mHeight / 2 + mTextWidth / 2 , desPaint);
		}else{
			canvas.drawCircle( mWidth / 2, mHeight / 2, UtilTools.dip2px(mContext, 30), inPaint);
			canvas.drawText("暂无", mWidth / 2 - mTextWidth / 2, mHeight / 2 - mTextWidth / 4, desPaint);
			canvas.drawText("数据", mWidth / 2 - mTextWidth / 2, mHeight / 2 + mTextWidth / 2 , desPaint);
		}
	
		System.out.println("PieChartView=====");
	}
	
	/**
	 * A null entity or an unknown type changes nothing. Otherwise a new list replaces the old one,
	 * and postInvalidate redraws the view, which switches the centre to the data caption. Main
	 * capital gets four slices in the order retail in, main in, main out, retail out; the other
	 * two types each get one inflow slice and one outflow slice.
	 */
	public void setData(PieChartEntity entity, int type){
		if(entity != null){
			switch (type) {
			case Main_Capital:
				list = new ArrayList<PieChartValuesDataModel>();

				PieChartValuesDataModel p1 = new PieChartValuesDataModel((float)entity.getRetailBuyAmount(), redColor,"散户流入");
				PieChartValuesDataModel p2 = new PieChartValuesDataModel((float)entity.getMainBuyAmount(), getResources().getColor(R.color.main_buy_color),"主力流入");
				PieChartValuesDataModel p3 = new PieChartValuesDataModel((float)entity.getMainSellAmount(), getResources().getColor(R.color.main_sell_color),"主力流出");
				PieChartValuesDataModel p4 = new PieChartValuesDataModel((float)entity.getRetailSellAmount(), greenColor,"散户流出");
				list.add(p1);
				list.add(p2);
				list.add(p3);
				list.add(p4);
				ezPieChar.setValues(list);
				ezPieChar.setFlag(type);
				postInvalidate();
				break;
			case GSD_Capital:
				list = new ArrayList<PieChartValuesDataModel>();
				PieChartValuesDataModel p11 = new PieChartValuesDataModel((float)entity.getSgBuyAmount(), redColor,"敢死队流入");
				PieChartValuesDataModel p22 = new PieChartValuesDataModel((float)entity.getSgSellAmount(), greenColor,"敢死队流出");
				list.add(p11);
				list.add(p22);
				ezPieChar.setValues(list);
				ezPieChar.setFlag(type);
				postInvalidate();
				break;
			case DK_Capital:
				list = new ArrayList<PieChartValuesDataModel>();
				PieChartValuesDataModel p111 = new PieChartValuesDataModel((float)entity.getDkBuyMoney(), redColor,"多方买入");
				PieChartValuesDataModel p222 = new PieChartValuesDataModel((float)entity.getDkSellMoney(), greenColor,"空方卖出");
				list.add(p111);
				list.add(p222);
				ezPieChar.setValues(list);
				ezPieChar.setFlag(type);
				postInvalidate();
				break;
			}
		}
		
		
	}

}
