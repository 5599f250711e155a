/*
 * Maps capital records carried as EzMessages in an Intent into BaseCapitalEntity objects, each
 * with integer date, zhu, gan and duo. parserListResult reads the message array under "list" and
 * parserCurrentResult the single message under "current". Both methods rebuild the shared lists
 * field, so calling one replaces what the other stored.
 */
package com.ez08.compass.parser;

import android.content.Intent;

import com.ez08.compass.entity.BaseCapitalEntity;
import com.ez08.support.net.EzMessage;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;

public class StockCapitalParser {

	private List<BaseCapitalEntity> lists;

	/**
	 * A null intent skips the rebuild and returns the field as last left, which is null before any
	 * call; a missing list value or message array gives an empty list.
	 */
	public List<BaseCapitalEntity> parserListResult(Intent intent) {
		if (intent != null) {
			lists = new ArrayList<BaseCapitalEntity>();
			EzValue listValue = IntentTools.safeGetEzValueFromIntent(intent,
					"list");
			if (listValue != null) {

				EzMessage[] zhuMsgs = listValue.getMessages();
				if (zhuMsgs != null) {

					for (int k = 0; k < zhuMsgs.length; k++) {
						EzMessage msg = zhuMsgs[k];
						// Null entries in the message array are skipped while the rest keep their
						// order.
						if (msg != null) {
							int date = msg.getKVData("date").getInt32();
							int zhuTemp = msg.getKVData("zhu").getInt32();
							int ganTemp = msg.getKVData("gan").getInt32();
							int duo = msg.getKVData("duo").getInt32();

							BaseCapitalEntity entity = new BaseCapitalEntity();
							entity.setDate(date);
							entity.setZhu(zhuTemp);
							entity.setGan(ganTemp);
							entity.setDuo(duo);
							lists.add(entity);

						}
					}
				}
			}
		}
		return lists;
	}

	/**
	 * Returns null when the intent, the current value or its message is missing.
	 */
	public BaseCapitalEntity parserCurrentResult(Intent intent) {

		if (intent != null) {
			lists = new ArrayList<BaseCapitalEntity>();
			EzValue currentValue = IntentTools.safeGetEzValueFromIntent(intent,
					"current");
			if (currentValue != null) {
				EzMessage currentMsg = currentValue.getMessage();
				if (currentMsg != null) {
					if (currentMsg != null) {
						int date = currentMsg.getKVData("date").getInt32();
						int zhuTemp = currentMsg.getKVData("zhu")
								.getInt32();
						int ganTemp = currentMsg.getKVData("gan")
								.getInt32();
						int duo = currentMsg.getKVData("duo").getInt32();

						BaseCapitalEntity entity = new BaseCapitalEntity();
						entity.setDate(date);
						entity.setZhu(zhuTemp);
						entity.setGan(ganTemp);
						entity.setDuo(duo);
						lists.add(entity);

						return entity;
					}
				}
			}
		}

		return null;
	}
}
