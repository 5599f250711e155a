/*
 * Turns the "list" messages of an Intent into FenshiReportEntity rows. Messages are read last to
 * first, so the rows come out in reverse order, and null messages are skipped. Each row keeps the
 * raw price together with a formatted one from UtilTools.getDecmPrice, and stores the amount
 * scaled down by 10000.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class FenshiReportParser {
	public List<FenshiReportEntity> parse(Intent intent,int decm, String code) {
		List<FenshiReportEntity> list=new ArrayList<FenshiReportEntity>();
		EzValue v = IntentTools.safeGetEzValueFromIntent(intent, "list");
		if(v != null) {
			v.description();
			EzMessage[] mList=v.getMessages();
			for (int i = mList.length - 1; i >= 0; i--) {
				EzMessage m=mList[i];
				if(m!=null){
					int date=m.getKVData("date").getInt32();
					int price=m.getKVData("price").getInt32();
					long volume=m.getKVData("volume").getInt64();
					long amount=m.getKVData("amount").getInt64();
					int flag=m.getKVData("flag").getInt32();
					int trans=m.getKVData("trans").getInt32();
					String lPrice=UtilTools.getDecmPrice(price, decm, code);
					FenshiReportEntity entity=new FenshiReportEntity();
					entity.setDate(date);
					entity.setPrice(price);
					entity.setlPrice(lPrice);
					entity.setVolume(volume);
					// The amount is divided by 10000, rounded to two decimals, then cast to long,
					// which drops the fraction: 123456 gives 12.3456, then 12.35, then 12.
					entity.setAmount((long) getRoundingNum(amount/10000F,2));
					entity.setFlag(flag);
					entity.setTrans(trans);
					list.add(entity);
				}
			}
		}
		return list;
	}
	/**
	 * Scales by 100 or 1000, applies Math.round, and scales back, so 1.23456 with 3 becomes
	 * 1235/1000 = 1.235. Any other decimal count returns 0.
	 */
	private float getRoundingNum(float d, int decimal) {
		switch (decimal) {
		case 2:
			// 保留两位小数
			d = (float) (Math.round(d* 100 )/(double)100) ;
			break ;
		case 3:
			// 保留三位小数
			d = (float) (Math.round(d*1000 )/(double)1000);
			break ;
		default :
			d=0.00f;
		}
		return d;
	}
}
