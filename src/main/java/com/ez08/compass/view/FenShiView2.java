/*
 * Draws a gray stroked rectangle as a chart frame. initData computes two stacked rectangles from a
 * width and height, and onDraw strokes only the first. The coordinates stay zero until initData
 * runs.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ez08.compass.R;

public class FenShiView2 extends View {

	private float[][] uprightGroup;
	private Paint rectPaint;
	private int width;
	private int height;
	/**
	 * The flag is only stored and returned here, but setting it triggers a redraw.
	 */
	private boolean canRefresh = false;// 是否可以刷新
	public boolean isCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
		invalidate();
	}
	public FenShiView2(Context context) {
		super(context);
		init();
	}

	public FenShiView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Row r holds left, top, right and bottom for rectangle r.
		uprightGroup = new float[2][4];
		rectPaint = new Paint();
		rectPaint.setColor(getResources().getColor(R.color.gray));
		rectPaint.setStyle(Paint.Style.STROKE);
	}

	public void initData(int width, int height) {
		this.width = width;
		this.height = height;
		uprightGroup[0][0] = 0;// 起始x坐标
		uprightGroup[0][1] = 0;
		uprightGroup[0][2] = this.width;// 结束x坐标
		// Integer math; for height 600 the first box spans y 0 to 400 and the second 450 to 600.
		uprightGroup[0][3] = height * 4 / 6;
		uprightGroup[1][0] = 0;// 起始x坐标
		uprightGroup[1][1] = uprightGroup[0][3] + height / 12;
		uprightGroup[1][2] = this.width;// 结束x坐标
		uprightGroup[1][3] = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(uprightGroup[0][0], uprightGroup[0][1],
				uprightGroup[0][2], uprightGroup[0][3], rectPaint);
	}
}
