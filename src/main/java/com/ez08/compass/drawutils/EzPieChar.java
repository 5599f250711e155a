/*
 * Draws a pie chart onto a Canvas, one wedge per value, each sized by its share of the total,
 * filled in the value's color and then outlined with the interval paint. When guide lines are on,
 * each wedge also gets a stroke from the centre out past the rim at the wedge's mid-angle. The
 * stroke turns horizontal and ends in a small circle, with the formatted value above it and the
 * remark text below it; the label side follows the quadrant of that turning point. All settings
 * live in fields filled through setters before draw is called, and draw reads them and also
 * advances startAngle. A null value list draws a plain gray disc instead.
 */
package com.ez08.compass.drawutils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.PieChartValuesDataModel;
import com.ez08.compass.tools.UtilTools;

import java.util.List;

/**
 * Lint's resource-as-color check is silenced for this class, whose empty-values branch resolves a
 * color resource before passing it to Paint.setColor.
 */
@SuppressLint("ResourceAsColor")
public class EzPieChar extends EzDrawCharBase {

    //中心点
    private CGPoint circlePosition;
    //直径
    private float diCameter = 0;
    //值(包含值，颜色和备注信息)
    private List<PieChartValuesDataModel> values;
    //文本字体大小
    private float fontSize = 20;
    //是否显示文本
    private boolean displayText = true;
    //开始的角度
    private float startAngle = 0;
    //线的宽度
    private float intervalLineWidth;
    //每一块的分界线的颜色
    private int intervalLineColor;
    //是否显示引导线
    private boolean displayGuideLine = true;
    //引导线的线宽
    private float guideLineWidth = 1;
    //引导线的颜色
    private int guideLineColor;
    //引导线末端圆圈的直径
    private float circleDiCameter = 10;
    //引导线 和 饼图间的间隔
    private float lineOffestX = 40;
    /**
     * lineOffestX multiplies the cosine and lineOffestY the sine of the mid-angle. Unequal values
     * therefore place the label anchors on an ellipse around the pie rather than on a circle.
     */
    private float lineOffestY = 40;
    /**
     * Only 0 is special: draw doubles each slice's printed percentage (value/sum*200) when flag is
     * 0 and prints the plain share otherwise. Wedge sizes do not depend on it.
     */
    private int flag = 0;
    @Override
    public void draw(Canvas canvas, CGPoint point) {
        super.draw(canvas, point);

        // Fill paint for the wedges; its color is reset to each model's color inside the loop.
        Paint liftPaint = new Paint();
        liftPaint.setAntiAlias(true);
        liftPaint.setStyle(Style.FILL);

        //饼图每一小块分界线
        Paint intervalLinePaint = new Paint();
        // Stroke paint drawn over each filled wedge. Because drawArc is called with useCenter
        // true, the outline includes both radii, and that is what makes the boundaries between
        // slices visible.
        intervalLinePaint.setStyle(Style.STROKE);
        intervalLinePaint.setColor(intervalLineColor);
        intervalLinePaint.setStrokeWidth(intervalLineWidth);
        intervalLinePaint.setAntiAlias(true);

        //引导线画笔
        Paint guideLinePaint = new Paint();
        guideLinePaint.setAntiAlias(true);
        guideLinePaint.setStyle(Style.STROKE);
        guideLinePaint.setStrokeWidth(guideLineWidth);

        //引导线 末端 文本画笔
        Paint dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        // With STROKE style the number is drawn as outlined glyphs rather than filled ones.
        dataPaint.setStyle(Style.STROKE);
        dataPaint.setTextSize(fontSize);

        //备注信息画笔
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // fontSize sets both the number paint and the remark paint, so one setter scales both
        // labels.
        textPaint.setTextSize(fontSize);
        textPaint.setColor(Color.GRAY);

        // A null circlePosition throws on these getters, is caught and printed, and execution
        // continues. The loop below then returns on null, and the values==null branch catches its
        // own exception.
        try {
            System.out.println("1startAngle=====" + startAngle);
            System.out.println("circlePosition.getX()=====" + circlePosition.getX());
            System.out.println("circlePosition.getY()=====" + circlePosition.getY());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (values != null) {
            // Total of all values. Each wedge's sweep is its value divided by this total times
            // 360, so the sweeps add up to a full circle. Example: values 30, 60, 30 give sum 120
            // and sweeps of 90, 180 and 90 degrees.
            float sum = 0;
            for (int i = 0; i < values.size(); i++) {
                sum += values.get(i).getValue();
            }
            // A zero total (an empty list or all zeros) returns with nothing drawn, which avoids
            // dividing by zero below. Only a null list gets the gray disc.
            if (sum == 0)
                return;
            for (int i = 0; i < values.size(); i++) {
                PieChartValuesDataModel model = values.get(i);
                liftPaint.setColor(model.getColor());
                if (this.circlePosition == null)
                    return;
                // Bounding square of side diCameter centred on circlePosition; the same square is
                // rebuilt for every slice.
                RectF rect = new RectF(circlePosition.getX() - diCameter / 2, circlePosition.getY()
                        - diCameter / 2, circlePosition.getX() + diCameter / 2, circlePosition.getY()
                        + diCameter / 2);
                float drawAngle = model.getValue() / sum * 360;

                // Fill first and stroke second, so the outline stays on top of the color.
                canvas.drawArc(rect, startAngle, drawAngle, true, liftPaint); //绘制饼图
                canvas.drawArc(rect, startAngle, drawAngle, true, intervalLinePaint);//绘制饼图每一块分割的线

                //绘制引导线
                if (displayGuideLine) {
                    guideLinePaint.setColor(model.getColor());
                    dataPaint.setColor(model.getColor());
                    Path path = new Path();
                    path.moveTo(circlePosition.getX(), circlePosition.getY());
                    // Label anchor on the wedge's mid-angle, past the rim. Canvas angles run in
                    // degrees clockwise from 3 o'clock with y growing downward, so a positive sine
                    // lies below the centre. Example: centre (100,100), diameter 200, offsets 40
                    // and a slice from 0 to 90 degrees give mid-angle 45 and an anchor near
                    // (199,199), lower right.
                    float startPointX = (float) (circlePosition.getX() + (diCameter / 2 + lineOffestX) * Math.cos((startAngle + drawAngle / 2) * Math.PI / 180));
                    float startPointY = (float) (circlePosition.getY() + (diCameter / 2 + lineOffestY) * Math.sin((startAngle + drawAngle / 2) * Math.PI / 180));
                    path.lineTo(startPointX, startPointY);
                    String num = null;
                    // Values strictly between 10000 and 100000000 are divided by 10000 and
                    // suffixed 万. Values from 100000000 up are divided by 100000000 and suffixed
                    // 亿. All others, including exactly 10000, print raw. The percentage follows in
                    // parentheses. Example: 25000 of a 100000 total gives "2.50万(25.00%)" with
                    // flag 1 and "2.50万(50.00%)" with flag 0.
                    if (model.getValue() > 10000 && model.getValue() < 100000000) {
                        if (flag == 0) {
                            num = String.format("%.2f", model.getValue() / 10000) + "万"
                                    + "(" + String.format("%.2f", model.getValue() / sum * 100 * 2) + "%)";
                        } else {
                            num = String.format("%.2f", model.getValue() / 10000) + "万"
                                    + "(" + String.format("%.2f", model.getValue() / sum * 100) + "%)";
                        }

                    } else if (model.getValue() >= 100000000) {
                        if (flag == 0) {
                            num = String.format("%.2f", model.getValue() / 100000000) + "亿"
                                    + "(" + String.format("%.2f", model.getValue() / sum * 100 * 2) + "%)";
                        } else {
                            num = String.format("%.2f", model.getValue() / 100000000) + "亿"
                                    + "(" + String.format("%.2f", model.getValue() / sum * 100) + "%)";
                        }

                    } else {
                        if (flag == 0) {
                            num = String.format("%.2f", model.getValue()) + "(" + String.format("%.2f", (model.getValue() / sum * 100 * 2)) + "%)";
                        } else {
                            num = String.format("%.2f", model.getValue()) + "(" + String.format("%.2f", (model.getValue() / sum * 100)) + "%)";
                        }

                    }
                    // The model text must be non-null when guide lines are drawn: it is measured
                    // below, and in the vertical case it is searched with contains.
                    String text = model.getText(); // 自定义的数据文本
                    float textWidth = dataPaint.measureText(num);
                    float msgWidth = textPaint.measureText(text);

                    // Line height of the remark paint. The remark sits one line below the anchor
                    // while the number sits 10 pixels above it, so the horizontal guide runs
                    // between the two.
                    float subtractHeight = textPaint.descent() - textPaint.ascent();


                    // This vertical case is taken only when the computed x exactly equals the
                    // centre's x. Otherwise one of the four quadrant branches below applies,
                    // chosen by comparing the anchor with the centre, and a y equal to the
                    // centre's counts as lower.
                    if (startPointX == circlePosition.getX()) { //绘制正上方和正下方

                        // A remark containing 流入 puts the labels left of the anchor and any other
                        // remark puts them right. Both are offset by 10 dp, converted with dip2px.
                        if (text.contains("流入")) { //流入在左方，流出在右方
                            canvas.drawText(num, startPointX - textWidth - UtilTools.dip2px(CompassApp.getmContext(), 10), startPointY - 10, dataPaint); //画数据文本
                            if (displayText) {
                                // When remarks are shown, the horizontal guide segment reaches the
                                // wider of the number and the remark, with 10 dp more in the
                                // vertical case when the number is wider. The end circle sits just
                                // beyond that point with radius circleDiCameter/2, so the line
                                // runs under whichever label is longer.
                                if (msgWidth > textWidth) { //文本比数据大
                                    canvas.drawText(text, startPointX - msgWidth / 2 - textWidth / 2,
                                            subtractHeight + startPointY, textPaint); // 画备注提示文本
                                    path.lineTo(startPointX - msgWidth, startPointY);
                                    canvas.drawCircle(startPointX - msgWidth - circleDiCameter / 2, startPointY,
                                            circleDiCameter / 2, guideLinePaint);//画圆圈
                                } else {
                                    canvas.drawText(text, startPointX - textWidth / 2 - msgWidth / 2,
                                            subtractHeight + startPointY, textPaint);                                    //画备注提示文本
                                    path.lineTo(startPointX - textWidth - UtilTools.dip2px(CompassApp.getmContext(), 10), startPointY);
                                    canvas.drawCircle(startPointX - textWidth - UtilTools.dip2px(CompassApp.getmContext(), 10) - circleDiCameter / 2, startPointY,
                                            circleDiCameter / 2, guideLinePaint);//画圆圈
                                }
                            } else {
                                path.lineTo(startPointX - textWidth, startPointY);
                            }

                        } else {

                            canvas.drawText(num, startPointX + UtilTools.dip2px(CompassApp.getmContext(), 10), startPointY - 10, dataPaint); //画数据文本
                            if (displayText) {
                                if (msgWidth > textWidth) { //文本比数据大
                                    canvas.drawText(text, startPointX + msgWidth / 2 - textWidth / 2,
                                            subtractHeight + startPointY, textPaint); // 画备注提示文本
                                    path.lineTo(startPointX + msgWidth, startPointY);
                                    canvas.drawCircle(startPointX + msgWidth + circleDiCameter / 2, startPointY,
                                            circleDiCameter / 2, guideLinePaint);//画圆圈
                                } else {
                                    path.lineTo(startPointX + textWidth + UtilTools.dip2px(CompassApp.getmContext(), 10), startPointY);
                                    canvas.drawCircle(startPointX + textWidth
                                            + UtilTools.dip2px(CompassApp.getmContext(), 10) + circleDiCameter / 2, startPointY, circleDiCameter / 2, guideLinePaint);

                                    canvas.drawText(text, startPointX + textWidth / 2 - msgWidth / 2,
                                            subtractHeight + startPointY, textPaint);                                    //画备注提示文本
                                }
                            } else {
                                path.lineTo(startPointX + textWidth, startPointY + UtilTools.dip2px(CompassApp.getmContext(), 10));

                            }
                        }
                    } else if (startPointX < circlePosition.getX() && startPointY >= circlePosition.getY()) { // 绘制左下角
                        // Left side: the number is right-aligned so that it ends at startPointX.
                        canvas.drawText(num, startPointX - textWidth, startPointY - 10, dataPaint); //画数据文本
                        if (displayText) {
                            if (msgWidth > textWidth) { //文本比数据大
                                canvas.drawText(text, startPointX - msgWidth / 2 - textWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX - msgWidth, startPointY);
                                canvas.drawCircle(startPointX - msgWidth - circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            } else {
                                // The remark is centred under the number: the number's centre is
                                // startPointX - textWidth/2, and half the remark width is
                                // subtracted from it. Example: anchor 100, textWidth 80, msgWidth
                                // 40 put the number at 20..100 and the remark at 40..80, both
                                // centred on 60.
                                canvas.drawText(text, startPointX - textWidth / 2 - msgWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX - textWidth, startPointY);
                                canvas.drawCircle(startPointX - textWidth - circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            }
                        } else {
                            // Without remarks the guide still extends by the number's width, and
                            // no end circle is drawn.
                            path.lineTo(startPointX - textWidth, startPointY);
                        }
                    } else if (startPointX < circlePosition.getX() && startPointY < circlePosition.getY()) { // 绘制左上角部分
                        canvas.drawText(num, startPointX - textWidth, startPointY - 10, dataPaint); //画数据文本
                        if (displayText) {
                            if (msgWidth > textWidth) { //文本比数据大
                                canvas.drawText(text, startPointX - msgWidth / 2 - textWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX - msgWidth, startPointY);
                                canvas.drawCircle(startPointX - msgWidth - circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            } else {
                                canvas.drawText(text, startPointX - textWidth / 2 - msgWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX - textWidth, startPointY);
                                canvas.drawCircle(startPointX - textWidth - circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            }
                        } else {
                            path.lineTo(startPointX - textWidth, startPointY - 10);
                        }
                    } else if (startPointX > circlePosition.getX() && startPointY >= circlePosition.getY()) {//绘制右下角部分
                        // Right side: the number starts at the anchor and runs rightward.
                        canvas.drawText(num, startPointX, startPointY - 10, dataPaint); //画数据文本
                        if (displayText) {
                            if (msgWidth > textWidth) { //文本比数据大
                                canvas.drawText(text, startPointX + msgWidth / 2 - textWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX + msgWidth, startPointY);
                                canvas.drawCircle(startPointX + msgWidth + circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            } else {
                                path.lineTo(startPointX + textWidth, startPointY);
                                canvas.drawCircle(startPointX + textWidth + circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                                // When the number is at least as wide as the remark, the remark is
                                // centred under it at startPointX + textWidth/2 - msgWidth/2.
                                canvas.drawText(text, startPointX + textWidth / 2 - msgWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                            }
                        } else {
                            path.lineTo(startPointX + textWidth, startPointY + 10);
                        }

                    } else if (startPointX > circlePosition.getX() && startPointY < circlePosition.getY()) { // 绘制右上角部分
                        canvas.drawText(num, startPointX, startPointY - 10, dataPaint); //画数据文本
                        if (displayText) {
                            if (msgWidth > textWidth) { //文本比数据大
                                canvas.drawText(text, startPointX + msgWidth / 2 - textWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX + msgWidth, startPointY);
                                canvas.drawCircle(startPointX + msgWidth + circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            } else {
                                canvas.drawText(text, startPointX + textWidth / 2 - msgWidth / 2,
                                        subtractHeight + startPointY, textPaint); // 画备注提示文本
                                path.lineTo(startPointX + textWidth, startPointY);
                                canvas.drawCircle(startPointX + textWidth + circleDiCameter / 2, startPointY,
                                        circleDiCameter / 2, guideLinePaint);//画圆圈
                            }
                        } else {
                            path.lineTo(startPointX + textWidth, startPointY - 10);
                        }

                    }
                    // The path starts at the circle's centre, so the guide is stroked over the
                    // wedge from the centre outward in the slice's color.
                    canvas.drawPath(path, guideLinePaint);
                    System.out.println("startPointX=====" + startPointX);
                    System.out.println("startPointY=====" + startPointY);
                }
                // The startAngle field itself is advanced, so the next slice begins where this one
                // ends. After a full pass it has grown by the total sweep of 360 degrees, which
                // points in the same direction on the next draw.
                startAngle = startAngle + drawAngle;
                System.out.println("startAngle=====" + startAngle);
            }
        } else {
            try {
                RectF rect = new RectF(circlePosition.getX() - diCameter / 2, circlePosition.getY()
                        - diCameter / 2, circlePosition.getX() + diCameter / 2, circlePosition.getY()
                        + diCameter / 2);
                // For a null list, a full gray disc is drawn with its outline. The try block
                // catches a null circlePosition as well as any failure in the resource lookup.
                liftPaint.setColor(CompassApp.getmContext().getResources().getColor(R.color.grand_gray));
                canvas.drawArc(rect, 0, 360, true, liftPaint); //绘制饼图
                canvas.drawArc(rect, 0, 360, true, intervalLinePaint);//绘制饼图每一块分割的线
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public float getDiCameter() {
        return diCameter;
    }

    /**
     * The diameter is the side of the bounding square. Guide anchors lie diCameter/2 plus the
     * offsets away from the centre.
     */
    public void setDiCameter(float diCameter) {
        this.diCameter = diCameter;
    }

    public CGPoint getCirclePosition() {
        return circlePosition;
    }

    /**
     * Needed before draw: with null, no wedge is drawn.
     */
    public void setCirclePosition(CGPoint circlePosition) {
        this.circlePosition = circlePosition;
    }


    public List<PieChartValuesDataModel> getValues() {
        return values;
    }

    /**
     * Stored as given and read at draw time. Null yields the gray disc, while an empty list or a
     * zero total yields nothing.
     */
    public void setValues(List<PieChartValuesDataModel> values) {
        this.values = values;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isDisplayText() {
        return displayText;
    }

    /**
     * When false, the remark and end circle are skipped, but the number and the guide line are
     * still drawn.
     */
    public void setDisplayText(boolean displayText) {
        this.displayText = displayText;
    }

    public float getStartAngle() {
        return startAngle;
    }

    /**
     * draw reads this field and advances it slice by slice, so getStartAngle after a draw returns
     * the advanced value.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getIntervalLineWidth() {
        return intervalLineWidth;
    }

    public void setIntervalLineWidth(float intervalLineWidth) {
        this.intervalLineWidth = intervalLineWidth;
    }

    public int getIntervalLineColor() {
        return intervalLineColor;
    }

    public void setIntervalLineColor(int intervalLineColor) {
        this.intervalLineColor = intervalLineColor;
    }


    public boolean isDisplayGuideLine() {
        return displayGuideLine;
    }

    /**
     * When false, only the wedges and their outlines are drawn, with no labels at all.
     */
    public void setDisplayGuideLine(boolean displayGuideLine) {
        this.displayGuideLine = displayGuideLine;
    }

    public float getGuideLineWidth() {
        return guideLineWidth;
    }

    public void setGuideLineWidth(float guideLineWidth) {
        this.guideLineWidth = guideLineWidth;
    }

    public int getGuideLineColor() {
        return guideLineColor;
    }

    public void setGuideLineColor(int guideLineColor) {
        this.guideLineColor = guideLineColor;
    }

    public float getCircleDiCameter() {
        return circleDiCameter;
    }

    /**
     * Diameter of the circle at the end of each guide. It is drawn with the stroke-style guide
     * paint, so it appears as a ring.
     */
    public void setCircleDiCameter(float circleDiCameter) {
        this.circleDiCameter = circleDiCameter;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * See the flag field: 0 doubles the printed percentages, and any other value prints the plain
     * share.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

}
