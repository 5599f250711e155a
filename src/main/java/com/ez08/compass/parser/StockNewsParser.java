/*
 * Turns the news-info JSON reply into a StockNewsEntity holding three lists, news, notices and
 * reports, each row filled with id, title and date by one shared generic helper.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.BaseNewsEntity;
import com.ez08.compass.entity.StockNews;
import com.ez08.compass.entity.StockNewsEntity;
import com.ez08.compass.entity.StockNotice;
import com.ez08.compass.entity.StockReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StockNewsParser {

    /**
     * Reads the reply of StockUrlEntity.NewsInfoUrl: {"ret":"OK","news":[...],"notice":[...],
     * "report":[...]}, each row {"id","title","date"}. A missing list gives an empty one. Returns
     * null when the text is not such an object or ret is not "OK".
     */
    public StockNewsEntity parserResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // optString gives an empty string when ret is absent, so a reply without ret is
            // refused just like one whose ret is not OK.
            if (!"OK".equals(json.optString("ret"))) {
                return null;
            }
            StockNewsEntity entity = new StockNewsEntity();
            List<StockNews> news = new ArrayList<StockNews>();
            JSONArray array = json.optJSONArray("news");
            // With the null check in the loop condition, a key that is missing or not an array
            // leaves its list empty instead of failing.
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws when a row is not an object; that reaches the catch, so the
                // whole reply gives null rather than partial lists.
                news.add(fill(new StockNews(), array.getJSONObject(i)));
            }
            List<StockNotice> notice = new ArrayList<StockNotice>();
            array = json.optJSONArray("notice");
            for (int i = 0; array != null && i < array.length(); i++) {
                notice.add(fill(new StockNotice(), array.getJSONObject(i)));
            }
            List<StockReport> report = new ArrayList<StockReport>();
            array = json.optJSONArray("report");
            for (int i = 0; array != null && i < array.length(); i++) {
                report.add(fill(new StockReport(), array.getJSONObject(i)));
            }
            entity.setNews(news);
            entity.setNotice(notice);
            entity.setReport(report);
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * T is bounded by BaseNewsEntity so one method fills all three row types and hands back the
     * same type for add. optString turns a missing key into an empty string and a non-string value
     * into its text.
     */
    private <T extends BaseNewsEntity> T fill(T item, JSONObject row) {
        item.setId(row.optString("id"));
        item.setTitle(row.optString("title"));
        item.setDate(row.optString("date"));
        return item;
    }
}
