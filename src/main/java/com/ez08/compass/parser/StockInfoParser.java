/*
 * Builds a StockInfo from a JSON object only when "result" is true and "totalEquity", "inPerSecDr"
 * and "tq" are all present. Otherwise it returns null, as it also does on a JSONException.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.StockInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StockInfoParser {
	
	public StockInfo parserResult(String mResult){
		try {
			JSONObject jobject=new JSONObject(mResult);
			StockInfo mInfo=null;
			if((Boolean) jobject.get("result")&&jobject.has("totalEquity")&&jobject.has("inPerSecDr")&&jobject.has("tq")){
			    mInfo=new StockInfo();
				mInfo.setTotalEquity(jobject.getDouble("totalEquity"));
				mInfo.setInPerSecDr(jobject.getDouble("inPerSecDr"));
				// has() is true for a key mapped to JSONObject.NULL and getDouble would throw on
				// it, so a null "tq" is stored as 0.
				if(jobject.get("tq")==JSONObject.NULL){
					mInfo.setTq(0.00f);
				}else{
					mInfo.setTq(jobject.getDouble("tq"));
				}
			   
			}
			return mInfo;
		} catch (JSONException e) {
		e.printStackTrace();
		return null;
		}
	}

}
