package com.ez08.compass.parser;

import android.text.TextUtils;

import com.ez08.compass.entity.AdvertEntity;
import com.ez08.compass.entity.NewAdvertEntity;
import com.ez08.compass.entity.NewAdvertRespone;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

/**
 * Reads the advert list the server hands out ({"ret":"0","data":[...]}, cached as "advert" in the
 * "viewpager" preferences). Unreadable input, or a ret other than "0", gives an empty list; a
 * missing string field becomes "".
 */
public class AdvertParser {

	public ArrayList<AdvertEntity> parse(String result) {
		ArrayList<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (TextUtils.isEmpty(result)) {
			return list;
		}
		NewAdvertRespone respone;
		try {
			respone = new Gson().fromJson(result, NewAdvertRespone.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return list;
		}
		if (respone == null || !"0".equals(respone.ret) || respone.data == null) {
			return list;
		}
		for (NewAdvertEntity item : respone.data) {
			if (item == null) {
				continue;
			}
			AdvertEntity entity = new AdvertEntity();
			entity.setShowplace(orEmpty(item.showplace));
			entity.setLevel(orEmpty(item.level));
			entity.setEndtime(orEmpty(item.endtime));
			entity.setAhtusId(orEmpty(item.ahtusId));
			entity.setImgurl(orEmpty(item.imgurl));
			entity.setInfourl(orEmpty(item.infourl));
			list.add(entity);
		}
		return list;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
