/*
 * Builds an EzLevel2QueueEntity from a JSON string whose "overall_buy" object holds a "buy_queue"
 * and a "sell_queue". Each queue becomes an EzLevel2QueueDetailEntity with its total volume, count
 * and drape volume, plus one item, with volume and trade, per entry of its volume array. Keys that
 * are absent or JSON null are skipped and keep the entity's defaults. Malformed JSON or a value of
 * the wrong type makes the method return null.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.EzLevel2QueueDetailEntity;
import com.ez08.compass.entity.EzLevel2QueueEntity;
import com.ez08.compass.entity.EzLevel2QueueItemEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzLevel2QueueParser {
	public EzLevel2QueueEntity parse(String value) {
		EzLevel2QueueEntity entity=new EzLevel2QueueEntity();
		JSONObject jO=null;
		JSONObject lj=null;
		JSONObject lj2=null;
		JSONObject ly=null;
		JSONObject ly2=null;
		JSONArray bv=null;
		JSONObject bo=null;
		JSONArray sv=null;
		JSONObject so=null;
		try {
			jO=new JSONObject(value);
			// Without "overall_buy", the returned entity has neither a buy nor a sell entity
			// attached.
			if(!jO.isNull("overall_buy")){
				lj=jO.getJSONObject("overall_buy");
				EzLevel2QueueDetailEntity first=new EzLevel2QueueDetailEntity();
				entity.setBuyEntity(first);
				//获取买
				if(!lj.isNull("buy_queue")){
					lj2=lj.getJSONObject("buy_queue");
					if(!lj2.isNull("total_volume")){
						first.setVolume(lj2.getLong("total_volume"));
					}
					if(!lj2.isNull("total_count")){
						first.setCount(lj2.getLong("total_count"));
					}
					if(!lj2.isNull("drape_volume")){
						first.setDrape(lj2.getLong("drape_volume"));
					}
					if(!lj2.isNull("buy_volume")){
						bv=lj2.getJSONArray("buy_volume");
						for (int j = 0; j < bv.length(); j++) {
							EzLevel2QueueItemEntity e=new EzLevel2QueueItemEntity();
							bo=bv.getJSONObject(j);
							if(!bo.isNull("volume")){
								e.setVolume(bo.getLong("volume"));
							}
							if(!bo.isNull("trade")){
								e.setTrade(bo.getInt("trade"));
							}
							// Items are handed to setList one at a time, in array order.
							first.setList(e);
						}
					}
				}
				//获取卖
				EzLevel2QueueDetailEntity sec=new EzLevel2QueueDetailEntity();
				entity.setSellEntity(sec);
				if(!lj.isNull("sell_queue")){
					ly=lj.getJSONObject("sell_queue");
					if(ly!=null){
						if(!ly.isNull("total_volume")){
							sec.setVolume(ly.getLong("total_volume"));
						}
						if(!ly.isNull("total_count")){
							sec.setCount(ly.getLong("total_count"));
						}
						if(!ly.isNull("drape_volume")){
							sec.setDrape(ly.getLong("drape_volume"));
						}
						if(!ly.isNull("sell_volume")){
							sv=ly.getJSONArray("sell_volume");
							for (int j = 0; j < sv.length(); j++) {
								EzLevel2QueueItemEntity e=new EzLevel2QueueItemEntity();
								so=sv.getJSONObject(j);
								if(!so.isNull("volume")){
									e.setVolume(so.getLong("volume"));
								}
								if(!so.isNull("trade")){
									e.setTrade(so.getInt("trade"));
								}
								sec.setList(e);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any partly filled entity is dropped, and callers must handle null.
			return null;
		}
		return entity;
	}
}
