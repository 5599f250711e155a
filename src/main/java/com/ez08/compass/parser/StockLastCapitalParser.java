/*
 * Reads the first row of element 1 of a JSON array into a PieChartEntity of buy and sell totals.
 * Columns 6+12 and 9+15 form the main pair, 18+24 and 21+27 the retail pair, and 48 and 51 the sg
 * pair, while the Dk pair adds the sg values to the main ones. The raw text is printed first, and
 * a short array or row, or any JSONException, gives null.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.PieChartEntity;

import org.json.JSONArray;
import org.json.JSONException;

public class StockLastCapitalParser {
	
	public PieChartEntity parserResult(String result){
		System.out.println("hisresult========================"+result);
		PieChartEntity mPieChartEntity=new PieChartEntity();
		try {
			JSONArray tempObjectArray= new JSONArray(result);
			if(tempObjectArray.length()<2){
				return null;
			}
			JSONArray arrays=tempObjectArray.getJSONArray(1);
			if(arrays==null||arrays.length()<=0){
				return null;
			}
			JSONArray array= arrays.getJSONArray(0);
			// A row longer than 27 covers every column up to 27, but 48 and 51 are read too, so a
			// row of 28 to 51 entries throws and the result is null.
			if(array==null||array.length()<=27){
				return null;
			}
			mPieChartEntity.setMainBuyAmount(array.getDouble(6)+array.getDouble(12));
			mPieChartEntity.setMainSellAmount(array.getDouble(9)+array.getDouble(15));
			mPieChartEntity.setRetailBuyAmount(array.getDouble(18)+array.getDouble(24));
			mPieChartEntity.setRetailSellAmount(array.getDouble(21)+array.getDouble(27));
			mPieChartEntity.setSgBuyAmount(array.getDouble(48));
			mPieChartEntity.setSgSellAmount(array.getDouble(51));
			// Example: main buys of 100 and 50 with an sg buy of 30 give a Dk buy of 180.
			double allin=array.getDouble(6)+array.getDouble(12)+array.getDouble(48);
			double allout=array.getDouble(9)+array.getDouble(15)+array.getDouble(51);
			mPieChartEntity.setDkBuyMoney(allin);
			mPieChartEntity.setDkSellMoney(allout);
		
			return mPieChartEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
