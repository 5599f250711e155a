/*
 * Turns each message of an EzValue into one BarChartEntity, keeping message order.
 * StockCapitalDetailNewParser first reads the message into buy and sell totals. Each of the three
 * net values is buy minus sell, divided by 10000.0, and the message's "date" is shortened for the
 * chart label.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.BarChartEntity;
import com.ez08.compass.entity.PieChartEntity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;

import java.util.ArrayList;
import java.util.List;

public class StockHistoryCapitalNewParser {
	
	public List<BarChartEntity> parse(EzValue mResult){
		List<BarChartEntity> mList=new ArrayList<BarChartEntity>();
		EzMessage[] mMessages=mResult.getMessages();
		for (int i = 0; i < mMessages.length; i++) {
			EzMessage ms = mMessages[i];
			StockCapitalDetailNewParser  tempPaser= new StockCapitalDetailNewParser();
			PieChartEntity mPieChartEntity=tempPaser.parse(ms);
			BarChartEntity mChartEntity=new BarChartEntity();
			// Dividing by 10000.0 keeps the fraction: a buy of 150000 and a sell of 120000 give a
			// net of 3.0.
			mChartEntity.setNet((mPieChartEntity.getMainBuyAmount()-mPieChartEntity.getMainSellAmount())/10000.0);
			mChartEntity.setGSDnet((mPieChartEntity.getSgBuyAmount()-mPieChartEntity.getSgSellAmount())/10000.0);
			mChartEntity.setDKnet((mPieChartEntity.getDkBuyMoney()-mPieChartEntity.getDkSellMoney())/10000.0);
			String date= ms.getKVData("date").getInt64()+"";
			String[] marr=date.split("");
			// 12345678 becomes "56-78"; a number of another length is kept as it is.
			if(marr!=null&&marr.length==8){
				   date=marr[4]+marr[5]+"-"+marr[6]+marr[7];
			}
			mChartEntity.setDate(date);
			mList.add(mChartEntity);
			
		}
		return mList;

	}

}
