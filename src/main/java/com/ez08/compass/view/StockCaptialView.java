/*
 * Draws two horizontal bands, one at the top and one at the bottom of the padded area, each split
 * at the view's horizontal centre. setData stores a total and four amounts and redraws. In onDraw
 * each amount becomes a bar whose length is its share of the total times the padded width, with
 * buy-coloured bars growing left from the centre and sell-coloured bars growing right. A thin grey
 * line marks the centre.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.ez08.compass.R;

public class StockCaptialView extends View {
	/**
	 * Total that each amount is divided by to get its share of the band width.
	 */
	private float ground = 0f;
	private float flower1 = 0f;
	private float flower2 = 0f;
	private float grass1 = 0f;
	private float grass2 = 0f;
	Paint paint = new Paint();
	
	public StockCaptialView(Context context) {
		super(context);
		init();
	}
	
	public StockCaptialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public StockCaptialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Band thickness in px. It is kept across draws and only ever grows.
	 */
	private float belt = 40f;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = this.getWidth();
		// When the layout asks for wrap content, a fixed 160 by 64 dp box is used in place of the
		// measured size.
		if(this.getLayoutParams().width == LayoutParams.WRAP_CONTENT){
			width = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,160 , getResources().getDisplayMetrics());
		}
		float height = this.getHeight();
		if(this.getLayoutParams().height == LayoutParams.WRAP_CONTENT){
			height = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
		}
		
		float left = this.getPaddingLeft();
		float right = width - this.getPaddingRight();
		float top = this.getPaddingTop();
		float bottom = height - this.getPaddingBottom();
		float deltaY = (bottom - top) / 5f;
		float minBelt = deltaY * 2f;
		// The band is at least two fifths of the padded height. E.g. 64 dp at density 2 with no
		// padding gives 128 px and deltaY 25.6, so belt rises from 40 to 51.2.
		belt = belt > minBelt ? belt : minBelt;
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(left, top, right, top + belt, paint);
		canvas.drawRect(left, bottom - belt, right, bottom, paint);
		float dw = right - left;
		// E.g. padded width 320 px, ground 100 and flower1 25 give df 80, so the bar runs from x
		// 80 to the centre at 160.
		float df = dw / ground * flower1;
		paint.setColor(getResources().getColor(R.color.main_buy_color));
		canvas.drawRect(width / 2f - df, top, width / 2f, top + belt, paint);
		float dg = dw / ground * grass1;
		paint.setColor(getResources().getColor(R.color.main_sell_color));
		canvas.drawRect(width / 2f, top, width / 2f + dg, top + belt, paint);

		// The bottom band reuses df and dg for the second pair of amounts, with its own two
		// colours.
		df = dw / ground * flower2;
		paint.setColor(getResources().getColor(R.color.retail_buy_color));
		canvas.drawRect(width / 2f - df, bottom - belt, width / 2f, bottom, paint);
		dg = dw / ground * grass2;
		paint.setColor(getResources().getColor(R.color.retail_sell_color));
		canvas.drawRect(width / 2f, bottom - belt, width / 2f + dg, bottom, paint);
		
		float dp05 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
		paint.setColor(Color.GRAY);
		// The line is 0.5 dp plus 1 px wide around the centre and runs 60 px beyond the top and
		// bottom of the padded area.
		canvas.drawRect(width / 2f - dp05 / 2f - 0.5f, top - 60f, width / 2f + dp05 / 2f + 0.5f, bottom + 60f, paint);
	}

	public void setData(float g, float f1, float g1, float f2, float g2){
		ground = g;
		flower1 = f1;
		grass1 = g1;
		flower2 = f2;
		grass2 = g2;
		invalidate();
	}
	
}
