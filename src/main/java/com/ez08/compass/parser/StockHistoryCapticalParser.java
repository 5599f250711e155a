/*
 * Reads a JSON array whose element 1 holds one row array per period, and builds one BarChartEntity
 * per row in row order. Columns 6 and 12 are summed as the main buy side and 9 and 15 as the sell
 * side, while 48 and 51 stand alone. Any JSONException, such as a row shorter than 52 entries,
 * makes the whole result null.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.BarChartEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StockHistoryCapticalParser {
	
	public List<BarChartEntity>  parserResult(String result){

	    List<BarChartEntity> mList=new ArrayList<BarChartEntity>();
        try {
			JSONArray array=new JSONArray(result);
			JSONArray array2=array.getJSONArray(1);
			if(array2!=null){
				for (int i = 0; i < array2.length(); i++) {
					JSONArray array3=array2.getJSONArray(i);
					BarChartEntity mEntity=new BarChartEntity();
					double main_in=array3.getDouble(6)+array3.getDouble(12);
					double main_out=array3.getDouble(9)+array3.getDouble(15);
					double sgin=array3.getDouble(48);
					double sgout=array3.getDouble(51);
					double allin=array3.getDouble(6)+array3.getDouble(12)+array3.getDouble(48);
					double allout=array3.getDouble(9)+array3.getDouble(15)+array3.getDouble(51);
					mEntity.setNet((main_in-main_out)/10000);
					mEntity.setGSDnet((sgin-sgout)/10000);
					// This net adds the 48/51 pair to the main pair: buys of 60000, 40000 and
					// 20000 against sells of 30000, 20000 and 10000 give (120000 - 60000) / 10000
					// = 6.0.
					mEntity.setDKnet((allin-allout)/10000);
					String date= array3.getInt(2)+"";
					String[] marr=date.split("");
					// Only digits 5 to 8 are kept, so 12345678 becomes "56-78"; a number shorter
					// than eight digits is left as it is.
					if(marr!=null&&date.length()>=8){
						   date=date.substring(4,6)+"-"+date.substring(6,8);
					}
					mEntity.setDate(date);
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
