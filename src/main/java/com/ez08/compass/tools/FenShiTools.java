/*
 * Static helpers for intraday chart data: two-decimal formatting and rounding, sizing a price span
 * from the first, sixth and seventh entries of a quote array, and extracting the info.instant and
 * info.history arrays of a JSON response into a FenShiModel, a list of rows or a list of prices.
 * FenShiDatas keeps state by reusing one static model across calls; the other methods work on
 * their arguments alone.
 */
package com.ez08.compass.tools;

import android.util.Log;

import com.ez08.compass.drawutils.FenShiModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenShiTools {
    private static FenShiModel model;
    private static String history;

    /**
     * Formats with the default locale's decimal symbols and always two fraction digits, so
     * 3.14159f gives "3.14"; some locales use a comma.
     */
    public static String valueFloat(float numStr) {
        DecimalFormat df = new DecimalFormat("0.00");
        String rnum = df.format(numStr);
        return rnum;
    }

    /**
     * Locale.US forces a dot separator so Float.parseFloat can read the text back; 3.14159f
     * becomes 3.14f.
     */
    public static float valueFloats(float numStr) {
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String rnum = df.format(numStr);
        return Float.parseFloat(rnum);
    }

    public static String valueString(String numStr) {
        return numStr;
    }
    public static String valueString(float numStr) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setMaximumFractionDigits(2);
        String rValue = format.format(numStr);
        return rValue;
    }

    /**
     * The value must be an integer string. From 10000 up it is shown in 万 with up to two
     * decimals, so "25000" gives "2.5万".
     */
    public static String getbuyValue(String value) {
        if (Integer.parseInt(value) < 10000) {
            return value;
        } else {
            float valuetow = (float) (Integer.parseInt(value) / 10000.0);
            return UtilTools.getRoundingNum(valuetow, 2) + "万";
        }
    }

    public static String sTwoDecimal(Float bigDecimal) {
        return String.valueOf(TwoDecimal(bigDecimal));
    }

    /**
     * When price is 5 the value is rounded half up to three decimals, otherwise to two, so 12.3456
     * gives 12.346 or 12.35.
     */
    public static float TwoDecimal(double val, int price, String stand) {
        if (price == 5) {
            double l = (double) Math.round(val * 1000);
            return (float) (l / 1000);
        } else {
            double l = (double) Math.round(val * 100);
            return (float) (l / 100);
        }
    }

    /**
     * Rounds half up to two decimals through Math.round, so 7.891 gives 7.89.
     */
    public static float TwoDecimal(double val) {
        double l = (double) Math.round(val * 100);
        return (float) (l / 100);
    }



    public static  int LineSpan(float max,float texMax){
        float span = texMax - max;
        Log.i("-i"," = " + span);
        return 0;
    }



    /**
     * Reads base, high and low from indices 0, 5 and 6 and takes the larger distance from base.
     * The ratio to base is snapped up to the next step of 1, 2, 3, 4, 5, 7 or 10 percent of base,
     * and past 10 percent the raw distance is kept. Base 10, high 10.25 and low 9.9 give ratio
     * 0.025 and span 0.3. A zero base gives ratio 0 and so a span of 0.
     */
    public static float getSpan(JSONArray hisArray){
        float span = 0;
        float base = 0f;
        try {
            base = Float.parseFloat(hisArray.getString(0).trim());
            float max = Float.parseFloat(hisArray.getString(5).trim());
            float min = Float.parseFloat(hisArray.getString(6).trim());
             span = Math.max(Math.abs(max - base), Math.abs(base - min));
            float r;
            if(base == 0){
                r = 0;
            } else {
                r = span / base;
            }
            System.out.println("r = " + r);
            System.out.println("lastClosePrice = " + span / base);

           if(r < 0.01) {
               span =  base * 0.01f;
            } else if(r < 0.02) {
               span = base * 0.02f;
            } else if(r < 0.03) {
               span = base * 0.03f;
            } else if(r < 0.04) {
               span = base * 0.04f;
            } else if(r < 0.05) {
               span = base * 0.05f;
            } else if(r < 0.07) {
               span = base * 0.07f;
            } else if(r < 0.1) {
               span = base * 0.10f;
            } else {
               span = base * r;
            }

        } catch (Exception e) {
         // Every failure point comes before span is assigned, so this path returns 0.
         return span;
        }

        return span;
    }

    /**
     * Fills and returns the same static model on every call. If a key is missing, fields set
     * before it take the new values and the rest keep the previous call's values.
     */
    public static FenShiModel FenShiDatas(String json){
        if(model == null) {
            model = new FenShiModel();
        }
        try {
            JSONObject jsonarray = new JSONObject(json);
            JSONObject info = jsonarray.getJSONObject("info");
            JSONArray instant = info.getJSONArray("instant");
            JSONArray history = info.getJSONArray("history");
            boolean index = info.getBoolean("index");
            String scode = info.getString("scode") ;
            int sNumber = info.getInt("sNumber");
            model.setInstant(instant);
            model.setHistory(history);
            model.setIndex(index);
            model.setScode(scode);
            model.setsNumber(sNumber);
        } catch (JSONException e) {
            Log.i("-i","?????? -------------");
        }

        return model;
    }

    public static List<JSONArray> FenShiData(String json){
        List<JSONArray> dataArray = new  ArrayList<JSONArray>();
        try {
            JSONObject jsonarray = new JSONObject(json);
            JSONObject info = jsonarray.getJSONObject("info");
            JSONArray history = info.getJSONArray("history");

            // Each history row is added as its own JSONArray; on a parse failure the rows
            // collected so far are returned.
            for(int i = 0; i < history.length(); i ++) {
                 dataArray.add(history.getJSONArray(i));
            }
        } catch (JSONException e) {
            Log.i("-i","-------------");
        }
         return dataArray;
    }



    public static List<Float> AnalyJson(String json){
        List<Float> prices = new ArrayList<Float>();
        try {
            JSONObject jsonarray = new JSONObject(json);
            JSONObject info = jsonarray.getJSONObject("info");
            JSONArray history = info.getJSONArray("history");

            // Only the first element of each row is taken as the price; a non-numeric price throws
            // NumberFormatException, which this catch does not handle.
            for(int i = 0;i<history.length();i++){
                JSONArray hisArray = history.getJSONArray(i);
                String price = hisArray.getString(0);
                float value = Float.parseFloat(price);
                prices.add(value);
                Log.i("-i",price);
            }

        } catch (JSONException e) {
            Log.i("-i","-------------");
        }
        return prices;
    }

    /**
     * Sizes the buffer from available() and decodes one read as UTF-8; an exception raised before
     * decoding is printed and leaves the result empty.
     */
    public static String readFileSdcardFile(String fileName) throws IOException {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }



    /**
     * r1 is multiplied by i on each pass, so it grows as preVal/100 times i factorial. The first i
     * at which it exceeds tex/100 is returned, or 0 if none up to 10. preVal 100 and tex 500 give
     * 1, 2, 6 and return 3.
     */
    public static int getScale(float preVal,float tex) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        int ret=0,i;

        float r1 = preVal / 100;
        float r2 = tex / 100;

        for	( i = 1 ; i <= 10; i ++ ) {
            r1 *= i;
            System.out.println(" ? ="+r1);
            if ( r1 > r2 ) {
                ret = i; break;
            }
        }
        return ret;
    }
}
