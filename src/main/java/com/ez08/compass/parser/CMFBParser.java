/*
 * Turns the "list" value carried by an Intent into CMFBEntity objects, one per message, copying
 * its date, decm, high, low and weights fields. A missing value or a null message array yields an
 * empty list.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.CMFBEntity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class CMFBParser {
	public List<CMFBEntity> parse(Intent intent){
		List<CMFBEntity> list=new ArrayList<CMFBEntity>();
		EzValue v=IntentTools.safeGetEzValueFromIntent(intent, "list");
		if(v!=null) {
			v.description();
			EzMessage[] mList=v.getMessages();
			if(mList != null) {
				// Messages are read from last to first, so the result is reversed: messages [a, b,
				// c] give the list [c, b, a].
				for(int i = mList.length - 1; i >= 0; i--){
					EzMessage m=mList[i];
					int date=m.getKVData("date").getInt32();
					int decm=m.getKVData("decm").getInt32();
					int high=m.getKVData("high").getInt32();
					int low=m.getKVData("low").getInt32();
					int[] weights=m.getKVData("weights").getInt32s();
					CMFBEntity entity=new CMFBEntity();
					entity.setDate(date);
					entity.setDecm(decm);
					entity.setHigh(high);
					entity.setLow(low);
					entity.setWeights(weights);
					list.add(entity);
				}
			}
		}
		return list;
	}
}
