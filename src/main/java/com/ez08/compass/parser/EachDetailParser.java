/*
 * Converts the "list" messages of an Intent into JSON objects and writes them into the JSONObject
 * the caller passes in, so the result comes back through that object and not as a return value.
 * flag 0 collects time, volume, price and flag under "detail_trade", flag 1 collects time, flowid,
 * price and volume under "detail_trade_item", and any other flag writes nothing. Prices are
 * formatted by UtilTools.getDecmPrice.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EachDetailParser {
	public void parse(Intent intent, int flag, JSONObject locJsonArr, String code, int decm) {
		EzValue v = IntentTools.safeGetEzValueFromIntent(intent, "list");
		if(v != null) {
			EzMessage[] mList=v.getMessages();
			try {
				JSONArray mArray=new JSONArray();
                JSONArray mArray2=new JSONArray();
				for (int i = 0; i < mList.length; i++) {
					if(flag==0){
						int date=mList[i].getKVData("date").getInt32();
						int price=mList[i].getKVData("price").getInt32();
						long volume=mList[i].getKVData("volume").getInt64();
						int flag2=mList[i].getKVData("flag").getInt32();
						int trans=mList[i].getKVData("trans").getInt32();
						JSONObject  jObj=new JSONObject();
						jObj.put("time",date);
						jObj.put("volume",volume);
						
						jObj.put("price",UtilTools.getDecmPrice(price, decm, code));
						jObj.put("flag",flag2);
						mArray.put(jObj);
						// The same array is put again on every pass, so the key ends up holding
						// all rows. With no messages, the key is never written.
						locJsonArr.put("detail_trade", mArray);
					}else if(flag==1){
						int time=mList[i].getKVData("time").getInt32();
						int price=mList[i].getKVData("price").getInt32();
						long volume=mList[i].getKVData("volume").getInt64();
						// In this branch each row overwrites decm with its own value, and that
						// value formats this row's price.
						decm=mList[i].getKVData("decm").getInt32();
						int flowid=mList[i].getKVData("flowid").getInt32();
						JSONObject  jObj=new JSONObject();
						jObj.put("time",time);
						jObj.put("flowid",flowid);
						jObj.put("price",UtilTools.getDecmPrice(price, decm, code));
						jObj.put("volume",volume);
						mArray2.put(jObj);
						locJsonArr.put("detail_trade_item", mArray2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
