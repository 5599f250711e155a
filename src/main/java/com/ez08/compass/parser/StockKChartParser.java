/*
 * Parses a JSON array of rows into KChartEntity objects, one per row in order. Each row holds a
 * date integer followed by six numbers at positions 1 to 6: open, high, low, close, then the
 * values passed to setVolume and setAmount. The date is also formatted as text. A JSONException
 * makes the whole result null.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.KChartEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StockKChartParser {

	public List<KChartEntity> parserResult(String mResult) {
		List<KChartEntity> mList = new ArrayList<KChartEntity>();
		try {
			JSONArray array = new JSONArray(mResult);
			for (int i = 0; i < array.length(); i++) {
				JSONArray arry = array.getJSONArray(i);
				if (arry != null) {
					KChartEntity mEntity = new KChartEntity();
					// The date must be held as an Integer. A number too large for int, or a
					// string, fails this cast with ClassCastException, which the catch below does
					// not handle.
					long date = (Integer) arry.get(0);
					float open = (float) arry.getDouble(1);
					float high = (float) arry.getDouble(2);
					float low = (float) arry.getDouble(3);
					float close = (float) arry.getDouble(4);
					// Position 5 is stored with setVolume and position 6 with setAmount.
					float amount = (float) arry.getDouble(5);
					float aclumulation = (float) arry.getDouble(6);
					mEntity.setAmount(aclumulation);
					mEntity.setClose(close);
					mEntity.setHigh(high);
					mEntity.setLow(low);
					mEntity.setOpen(open);
					mEntity.setVolume(amount);
					mEntity.setlTime(date);
					String tempTime = date + "";
					String[] marr=(" "+tempTime).split("");
					// The leading space is element 0, so 12345678 becomes "1234-56-78". A shorter
					// date gives an empty time.
					if(marr!=null&&marr.length>8){
						tempTime=marr[1]+marr[2]+marr[3]+marr[4]+"-"+marr[5]+marr[6]+"-"+marr[7]+marr[8];
					 }else{
						 tempTime="";
					}
						
					mEntity.setTime(tempTime);
					mList.add(mEntity);

				}

			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;

		}
	}
}
