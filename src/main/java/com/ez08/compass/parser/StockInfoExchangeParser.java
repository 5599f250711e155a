/*
 * Copies a StockNewDetailEntity into a StockLastInfoEntity, reading either its index or its shares
 * sub-entity as isIndex() chooses. Both branches scale the same way: volume is divided by 100 and
 * amount by 10000.0. Each price goes through UtilTools.getDecmPrice with the sub-entity's decm and
 * is then parsed as a float. A null input gives null.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.StockLastInfoEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.entity.StockNewIndexEntity;
import com.ez08.compass.entity.StockNewSharesEntity;
import com.ez08.compass.tools.UtilTools;

public class StockInfoExchangeParser {

	public StockLastInfoEntity parse(StockNewDetailEntity mStockNewDetailEntity) {
		StockLastInfoEntity mStockLastInfo = null;
		if (mStockNewDetailEntity == null) {
			return mStockLastInfo;
		}
		// decm is read from the same sub-entity the branch below uses, so each price is scaled by
		// its own base's decimal setting.
		int decm;
		if (mStockNewDetailEntity.isIndex()) {
			decm = mStockNewDetailEntity.getIndex().getBase().getDecm();

		} else {
			decm = mStockNewDetailEntity.getShares().getBase().getDecm();
		}
		mStockLastInfo = new StockLastInfoEntity();
		if (mStockNewDetailEntity.isIndex()) {
			StockNewIndexEntity mStockNewIndexEntity = mStockNewDetailEntity
					.getIndex();
			mStockLastInfo.setIndex(true);
			// The cast applies before the division, so this is integer division on a long: a
			// volume of 12345 gives 123.
			mStockLastInfo.setmVolume((long) mStockNewIndexEntity.getVolume() / 100);
			// The 10000.0 divisor keeps the fraction: 25000 becomes 2.5.
			mStockLastInfo.setmAmount(mStockNewIndexEntity.getAmount() / 10000.0);
			// A null string skips the setter and leaves that price at its default, while a
			// non-numeric string makes Float.parseFloat throw NumberFormatException out of parse.
			String tempprice = UtilTools.getDecmPrice(
					mStockNewIndexEntity.getLastclose(), decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmLast(Float.parseFloat(tempprice));
			}
			tempprice = UtilTools.getDecmPrice(
					mStockNewIndexEntity.getCurrent(), decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmNew(Float.parseFloat(tempprice));
			}

			tempprice = UtilTools.getDecmPrice(mStockNewIndexEntity.getOpen(),
					decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmOpen(Float.parseFloat(tempprice));
			}

			tempprice = UtilTools.getDecmPrice(mStockNewIndexEntity.getHigh(),
					decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmHigh(Float.parseFloat(tempprice));
			}
			tempprice = UtilTools.getDecmPrice(mStockNewIndexEntity.getLow(),
					decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmLow(Float.parseFloat(tempprice));
			}
			// Date and time are stored as the text of the base values, with no reformatting.
			mStockLastInfo.setCurDate(mStockNewIndexEntity.getBase().getDate()
					+ "");
			mStockLastInfo.setCurTime(mStockNewIndexEntity.getBase().getTime()
					+ "");

		} else {
			// The shares branch repeats the index branch step for step, so a change to the
			// conversion has to be made in both.
			StockNewSharesEntity mStockNewSharesEntity = mStockNewDetailEntity
					.getShares();
			mStockLastInfo.setIndex(false);
			mStockLastInfo.setmVolume((long) mStockNewSharesEntity.getVolume() / 100);
			mStockLastInfo.setmAmount(mStockNewSharesEntity.getAmount() / 10000.0);
			String tempprice = UtilTools.getDecmPrice(
					mStockNewSharesEntity.getLastclose(), decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmLast(Float.parseFloat(tempprice));
			}
			tempprice = UtilTools.getDecmPrice(
					mStockNewSharesEntity.getCurrent(), decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmNew(Float.parseFloat(tempprice));
			}

			tempprice = UtilTools.getDecmPrice(mStockNewSharesEntity.getOpen(),
					decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmOpen(Float.parseFloat(tempprice));
			}

			tempprice = UtilTools.getDecmPrice(mStockNewSharesEntity.getHigh(),
					decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmHigh(Float.parseFloat(tempprice));
			}
			tempprice = UtilTools.getDecmPrice(mStockNewSharesEntity.getLow(),
					decm, "");
			if (tempprice != null) {
				mStockLastInfo.setmLow(Float.parseFloat(tempprice));
			}
			mStockLastInfo.setCurDate(mStockNewSharesEntity.getBase().getDate()
					+ "");
			mStockLastInfo.setCurTime(mStockNewSharesEntity.getBase().getTime()
					+ "");

		}
		return mStockLastInfo;

	}

}
