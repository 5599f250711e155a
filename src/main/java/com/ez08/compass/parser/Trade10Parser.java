/*
 * Produces a JSON string for a ten-level order book taken from the "bs10" intent extra. The result
 * has mime "level2/minute_detail", an empty trading_report array and a trading_instant object
 * holding bid and ask prices and volumes as arrays. It also writes the message's decimal count
 * into the passed entity, so callers see that change even though only the string is returned.
 * Without shares on the entity or without the extra, the result is the empty string.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.entity.StockNewSharesEntity;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trade10Parser
{

    public Trade10Parser()
    {
    }

    public String parse(Intent intent, StockNewDetailEntity entity)
    {

        StockNewSharesEntity share = entity.getShares();
        // secucode comes from these shares and is needed for price formatting, so no shares means
        // no output.
        if(share == null)
            return "";
        String secucode = entity.getShares().getSecucode();

        String ret = "";

        // If the extra is absent, ret stays empty and no decm is written to the entity.
        EzValue ev = IntentTools.safeGetEzValueFromIntent(intent, "bs10");
        List traded = new ArrayList();
        if(ev != null)
        {
            EzMessage msg = ev.getMessage();
            int[] b10prices = msg.getKVData("b10prices").getInt32s();
            long[] b10volumes = msg.getKVData("b10volumes").getInt64s();
            int[] s10prices = msg.getKVData("s10prices").getInt32s();
            long[] s10volumes = msg.getKVData("s10volumes").getInt64s();
            int decm = msg.getKVData("decm").getInt32(); // 小数位数
            // Stored on the entity as a side effect so later price formatting can use the same
            // decimal count.
            entity.setDecm(decm);


            int date = msg.getKVData("date").getInt32();
            int time = msg.getKVData("time").getInt32();

            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("mime", "level2/minute_detail");
                JSONObject dataObject = new JSONObject();
                jsonObject.put("data", dataObject);
                JSONArray traingArray = new JSONArray();
                JSONObject traingObject = new JSONObject();
                // trading_report is always added as an empty array; only trading_instant is
                // filled.
                dataObject.put("trading_report", traingArray);
                dataObject.put("trading_instant", traingObject);
                JSONArray bprice = new JSONArray();
                JSONArray sprice = new JSONArray();
                JSONArray bvolume = new JSONArray();
                JSONArray svolume = new JSONArray();

                for(int i = 0; i < b10prices.length; i++)
                {
                    // Each raw integer price is formatted with the decimal count and stock code
                    // before being added.
                    bprice.put(UtilTools.getDecmPrice(b10prices[i], decm, secucode));
                }

                // 卖盘价格和数量倒序输出
                for(int i = s10prices.length - 1; i >= 0; i--)
                {
                    // Index length-1 is written first and index 0 last, reversing the ask order;
                    // the ask volume loop reverses the same way, so price and volume at each
                    // position still pair up.
                    sprice.put(UtilTools.getDecmPrice(s10prices[i], decm, secucode));
                }

                for(int i = 0; i < b10volumes.length; i++)
                {
                    // Long division truncates before conversion: 12345 becomes "123", dropping the
                    // remainder.
                    bvolume.put(b10volumes[i] / 100 + "");
                }

                for(int i = s10volumes.length - 1; i >= 0; i--)
                {
                    svolume.put(s10volumes[i] / 100 + "");
                }
                traingObject.put("b10prices", bprice);
                traingObject.put("s10prices", sprice);
                traingObject.put("b10volumes", bvolume);
                traingObject.put("s10volumes", svolume);

            } catch(JSONException e)
            {
                // On a JSON error the partly built object is still serialized below.
                e.printStackTrace();
            }

            // This string is returned only when the extra was present; otherwise ret is still
            // empty.
            ret = jsonObject.toString();
        }
        return ret;
    }
}
