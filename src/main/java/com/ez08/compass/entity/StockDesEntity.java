/*
 * A mutable, serializable holder with no logic: each value is set and read back on its own through
 * a setter and getter, and nothing is checked or derived. Prices, date, time and column are
 * primitives or Strings, so an unset one reads 0 or null. The averages and panel values are boxed
 * Floats, so one never set reads as null rather than 0. The three Float volume averages have
 * setters only; what can be read for them are the separate String fields, which a caller must set
 * itself.
 */
package com.ez08.compass.entity;

/**
 * The readout of the K-line bar under the crosshair: prices, moving averages and the values of
 * the indicator panel shown.
 */
public class StockDesEntity implements java.io.Serializable {

    /**
     * Primitive float, so an unset price reads 0 and cannot be told apart from a real 0.
     */
    private float openValue;
    private float closeValue;
    private float highValue;
    private float lowValue;
    private float lastClose;
    private String date;
    private String time;
    /**
     * column and mColumn are separate fields: setting one leaves the other unchanged, so a caller
     * that shows the String must set it as well.
     */
    private float column;
    /**
     * Boxed Float, null until set; unboxing a null, as in float v = getMA5(), throws
     * NullPointerException, so readers check for null first. The same holds for every Float field
     * below.
     */
    private Float MA5;
    private Float MA10;
    private Float MA20;
    private Float MA60;
    /**
     * Written by setVollMA5 but returned by no getter here; getmVollMA5 reads mVollMA5, a
     * different field.
     */
    private Float vollMA5;
    private Float vollMA10;
    private Float vollMA20;
    /**
     * Like the other panel values, DIF, DEA and BAR get no range check, so any Float, NaN
     * included, is stored as given.
     */
    private Float DIF;
    private Float DEA;
    private Float BAR;
    private Float K;
    private Float D;
    private Float J;
    private Float RSI6;
    private Float RSI12;
    private Float BIAS1;
    private Float BIAS2;
    private Float BIAS3;
    private Float CCI;
    private Float ROC;
    private Float ROCMA;
    private Float ASI;
    private Float PSY12;
    /**
     * String counterparts of column and the three volume averages, each with its own getter and
     * setter; nothing here formats the numeric values into them.
     */
    private String mColumn;
    private String mVollMA5;
    private String mVollMA10;
    private String mVollMA20;

    public float getOpenValue() {
        return openValue;
    }

    public void setOpenValue(float openValue) {
        this.openValue = openValue;
    }

    public float getCloseValue() {
        return closeValue;
    }

    public void setCloseValue(float closeValue) {
        this.closeValue = closeValue;
    }

    public float getHighValue() {
        return highValue;
    }

    public void setHighValue(float highValue) {
        this.highValue = highValue;
    }

    public float getLowValue() {
        return lowValue;
    }

    public void setLowValue(float lowValue) {
        this.lowValue = lowValue;
    }

    public float getLastClose() {
        return lastClose;
    }

    public void setLastClose(float lastClose) {
        this.lastClose = lastClose;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getColumn() {
        return column;
    }

    public void setColumn(float column) {
        this.column = column;
    }

    /**
     * Returns null when setMA5 was never called or was given null.
     */
    public Float getMA5() {
        return MA5;
    }

    public void setMA5(Float MA5) {
        this.MA5 = MA5;
    }

    public Float getMA10() {
        return MA10;
    }

    public void setMA10(Float MA10) {
        this.MA10 = MA10;
    }

    public Float getMA20() {
        return MA20;
    }

    public void setMA20(Float MA20) {
        this.MA20 = MA20;
    }

    public Float getMA60() {
        return MA60;
    }

    public void setMA60(Float MA60) {
        this.MA60 = MA60;
    }

    public void setVollMA5(Float vollMA5) {
        this.vollMA5 = vollMA5;
    }

    public void setVollMA10(Float vollMA10) {
        this.vollMA10 = vollMA10;
    }

    public void setVollMA20(Float vollMA20) {
        this.vollMA20 = vollMA20;
    }

    public Float getDIF() {
        return DIF;
    }

    public void setDIF(Float DIF) {
        this.DIF = DIF;
    }

    public Float getDEA() {
        return DEA;
    }

    public void setDEA(Float DEA) {
        this.DEA = DEA;
    }

    public Float getBAR() {
        return BAR;
    }

    public void setBAR(Float BAR) {
        this.BAR = BAR;
    }

    /**
     * K, D and J are stored independently; nothing here keeps them consistent with one another.
     */
    public Float getK() {
        return K;
    }

    public void setK(Float K) {
        this.K = K;
    }

    public Float getD() {
        return D;
    }

    public void setD(Float D) {
        this.D = D;
    }

    public Float getJ() {
        return J;
    }

    public void setJ(Float J) {
        this.J = J;
    }

    public Float getRSI6() {
        return RSI6;
    }

    public void setRSI6(Float RSI6) {
        this.RSI6 = RSI6;
    }

    public Float getRSI12() {
        return RSI12;
    }

    public void setRSI12(Float RSI12) {
        this.RSI12 = RSI12;
    }

    public Float getBIAS1() {
        return BIAS1;
    }

    public void setBIAS1(Float BIAS1) {
        this.BIAS1 = BIAS1;
    }

    public Float getBIAS2() {
        return BIAS2;
    }

    public void setBIAS2(Float BIAS2) {
        this.BIAS2 = BIAS2;
    }

    public Float getBIAS3() {
        return BIAS3;
    }

    public void setBIAS3(Float BIAS3) {
        this.BIAS3 = BIAS3;
    }

    public Float getCCI() {
        return CCI;
    }

    public void setCCI(Float CCI) {
        this.CCI = CCI;
    }

    public Float getROC() {
        return ROC;
    }

    public void setROC(Float ROC) {
        this.ROC = ROC;
    }

    public Float getROCMA() {
        return ROCMA;
    }

    public void setROCMA(Float ROCMA) {
        this.ROCMA = ROCMA;
    }

    public Float getASI() {
        return ASI;
    }

    public void setASI(Float ASI) {
        this.ASI = ASI;
    }

    public Float getPSY12() {
        return PSY12;
    }

    public void setPSY12(Float PSY12) {
        this.PSY12 = PSY12;
    }

    /**
     * The accessor keeps the field's lowercase m prefix, so callers must use the exact spelling
     * getmColumn.
     */
    public String getmColumn() {
        return mColumn;
    }

    public void setmColumn(String mColumn) {
        this.mColumn = mColumn;
    }

    public String getmVollMA5() {
        return mVollMA5;
    }

    public void setmVollMA5(String mVollMA5) {
        this.mVollMA5 = mVollMA5;
    }

    public String getmVollMA10() {
        return mVollMA10;
    }

    public void setmVollMA10(String mVollMA10) {
        this.mVollMA10 = mVollMA10;
    }

    /**
     * Reads the String field only; the Float stored by setVollMA20 cannot be reached from here.
     */
    public String getmVollMA20() {
        return mVollMA20;
    }

    public void setmVollMA20(String mVollMA20) {
        this.mVollMA20 = mVollMA20;
    }

}
