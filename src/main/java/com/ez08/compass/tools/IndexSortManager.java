package com.ez08.compass.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ez08.compass.CompassApp;
import com.ez08.compass.DDSID;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of the technical indicators (edited in StockMarketSortActivity and saved under
 * "indexCurvesList", the key the K-line fragments read) and the indicator each chart kind shows
 * now: one for the day/week/month K-lines and one for the minute K-lines.
 */
public class IndexSortManager {

    private static final String KEY_LIST = "indexCurvesList";
    private static final String KEY_CURRENT = "indexCurrent";
    private static final String KEY_CURRENT_MIN = "indexCurrentMin";

    private static final String[] CAPITAL = {"主力资金", "多空资金", "敢死队资金"};
    private static final String HYD = "股价活跃度";
    private static final String[] ALL = {"主力资金", "多空资金", "敢死队资金", "成交量", HYD, "MACD", "KDJ", "RSI",
            "BIAS", "CCI", "ROC", "ASI", "PSY"};

    private static IndexSortManager instance;

    public static synchronized IndexSortManager getInstance() {
        if (instance == null) {
            instance = new IndexSortManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppUtils.getSharedPrefCerences(CompassApp.getmContext());
    }

    /**
     * Every indicator in the saved order; indicators missing from the saved list follow in the
     * default order.
     */
    public List<IndexCurvesItemEntity> getAllList() {
        List<IndexCurvesItemEntity> list = null;
        String saved = prefs().getString(KEY_LIST, "");
        if (saved.length() > 0) {
            list = new Gson().fromJson(saved, new TypeToken<List<IndexCurvesItemEntity>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<IndexCurvesItemEntity>();
        }
        for (String name : ALL) {
            boolean found = false;
            for (IndexCurvesItemEntity e : list) {
                if (name.equals(e.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.add(new IndexCurvesItemEntity(name, false));
            }
        }
        return list;
    }

    /** Saves the indicator order. */
    public void alter(Context context, List<IndexCurvesItemEntity> list) {
        AppUtils.getSharedPrefCerences(context).edit().putString(KEY_LIST, new Gson().toJson(list)).apply();
    }

    /**
     * The indicators a chart offers, in the saved order. type 0, 1 and 2 are the day, week and
     * month K-lines: they offer activity (HYD), and the capital indicators where the code has
     * capital figures (stocks, boards and the main indices). Any other type is a minute K-line,
     * which offers neither. The one shown now is marked selected.
     */
    public List<IndexCurvesItemEntity> getStockList(int type, String cmd) {
        boolean kline = type == 0 || type == 1 || type == 2;
        boolean capital = kline && cmd != null && (!DDSID.isZ(cmd) || DDSID.isExistsCapital(cmd));
        String current = kline ? getCurrentIndex() : getCurrentIndexMin();
        List<IndexCurvesItemEntity> list = new ArrayList<IndexCurvesItemEntity>();
        for (IndexCurvesItemEntity e : getAllList()) {
            String name = e.getName();
            if (!kline && HYD.equals(name)) {
                continue;
            }
            if (!capital && isCapital(name)) {
                continue;
            }
            list.add(new IndexCurvesItemEntity(name, name.equals(current)));
        }
        return list;
    }

    private static boolean isCapital(String name) {
        for (String c : CAPITAL) {
            if (c.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The indicator the day/week/month K-lines show; 成交量 until one is picked. */
    public String getCurrentIndex() {
        return prefs().getString(KEY_CURRENT, "成交量");
    }

    public void setCurrentIndex(String name) {
        prefs().edit().putString(KEY_CURRENT, name).apply();
    }

    /** The indicator the minute K-lines show; 成交量 until one is picked. */
    public String getCurrentIndexMin() {
        return prefs().getString(KEY_CURRENT_MIN, "成交量");
    }

    public void setCurrentIndexMin(String name) {
        prefs().edit().putString(KEY_CURRENT_MIN, name).apply();
    }
}
