/*
 * Tracks up to three stock codes a user has opened for free, keyed by the current user id. The
 * list of "digits,cid" entries is stored as Gson JSON in one SharedPreferences file, and the time
 * of the first entry is stored in another. The constructor reloads both and clears the in-memory
 * list when the saved time fell on a different weekday than today. isContain and isFull test a
 * code against the list, increase records a code, and getArgs turns three entries into a query
 * fragment.
 */
package com.ez08.compass.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ez08.compass.userauth.AuthUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 总目录免费次数
 */

public class TotalFreeCount {
    /**
     * Milliseconds of the first entry recorded into an empty list; 0 means no time has been saved.
     */
    long lastTime=0;
    Gson gson;

    private Context context;
    public static TotalFreeCount count;

    public TotalFreeCount(Context context) {
        this.context = context.getApplicationContext();
        gson = new Gson();
        Log.e("total_free_count", "total_free_count" + AuthUserInfo.getMyCid());

        // The file name carries the user id, so each user keeps a separate list.
        SharedPreferences preferences = context.getSharedPreferences("total_free_count1" + AuthUserInfo.getMyCid(), Context.MODE_PRIVATE);
        String stringcode = preferences.getString("codes", null);
        if (stringcode == null) {
            codeList = new ArrayList<>();
        }else {
            codeList = gson.fromJson(stringcode, new TypeToken<List<String>>() {
            }.getType());
        }

        preferences = context.getSharedPreferences("total_free_time1" + AuthUserInfo.getMyCid(), Context.MODE_PRIVATE);
        lastTime = preferences.getLong("time", 0);
        // Only the day of week is compared, and the cleared list is written back only on the next
        // increase.
        if(lastTime!=0){
            Calendar calendar =Calendar.getInstance();
            calendar.setTime(new Date(lastTime));
            int weekofDay = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.setTime(new Date());
            if(calendar.get(Calendar.DAY_OF_WEEK)!=weekofDay){
                //清除
                codeList.clear();
            }
        }
    }

    public static TotalFreeCount getInstance(Context context) {
        if (count == null)
            count = new TotalFreeCount(context);
        return count;
    }

    List<String> codeList;

    public int useUpNum() {
        return codeList.size();
    }
    public int lastNum() {
        return 3 - codeList.size();
    }
    /**
     * A code that contains "BR" and is longer than four characters loses its first four
     * characters. All letters are then stripped, and the remaining digits are matched as a
     * substring of any stored entry, so "60" matches "600000,5".
     */
    public boolean isContain(String code) {
        String stock;
        if(code.contains("BR")&&code.length()>4){//4级目录
            stock =code.substring(4);
        }else{
            stock =code;// 3级目录
        }
        if (isContains(stock.replaceAll("[a-zA-Z]",""))) {
            return true;
        }
        return false;
    }
    /**
     * Returns false for a code that is already recorded, so reopening it never counts; otherwise
     * returns true once three entries exist.
     */
    public boolean isFull(String code) {
        String stock;
        if(code.contains("BR")&&code.length()>4){//4级目录
            stock =code.substring(4);
        }else{
            stock =code;// 3级目录
        }
        if (isContains(stock.replaceAll("[a-zA-Z]",""))) {
            return false;
        }
        return codeList.size() > 2;
    }

    public void increase(String code, String cid) {
        String stock;
        if(code.contains("BR")&&code.length()>4){//4级目录
            stock =code.substring(4);
        }else{
            stock =code;// 3级目录
        }
        // Only the letters c to z are removed here, so a and b stay in the stored code.
        stock= stock.replaceAll("[c-zC-Z]","");
        Log.e("increase", stock);
        // The time of the first entry is saved before the entry itself; the constructor uses this
        // time to decide when to clear the list.
        if (codeList.isEmpty()) {
            lastTime = System.currentTimeMillis();
            SharedPreferences preferences = context.getSharedPreferences("total_free_time1" + AuthUserInfo.getMyCid(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("time", lastTime);
            editor.commit();

        }
        if (isContains(stock)) return;
        Log.e("increase", stock);
        codeList.add(stock + "," + cid);

        SharedPreferences preferences = context.getSharedPreferences("total_free_count1" + AuthUserInfo.getMyCid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("codes", gson.toJson(codeList));
        editor.commit();
    }

    private boolean isContains(String stock) {
        for (int i = 0; i < codeList.size(); i++) {
            if (codeList.get(i).contains(stock)) return true;
        }

        return false;
    }

    /**
     * Needs at least three entries; entries a, b, c give "&stocks=a|b|c", and any entries after
     * the third are left out.
     */
    public String getArgs() {
        if(codeList.size()<3)return "";
        return "&stocks=" + codeList.get(0) + "|" + codeList.get(1) + "|" + codeList.get(2);
    }

}
