/*
 * Derives buy and sell points from daily K-lines combined with the colour state, the dhyd13
 * activity value and the duo fund figure. findPoint first calls CxjcPointEntity.findPoint1 so each
 * K-line's state holds 1, 2, 0 or -1. It then steps through the K-lines as a two-state machine.
 * When not holding, an entry signal records a LOCK_3 point; when holding, a stop loss or a
 * pullback from the peak records a LOCK_GREEN point.
 */
package com.ez08.compass.entity;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QshjPointEntity {

	public static final int LOCK_3 = 0;
	public static final int LOCK_GREEN = 1;

	public int date;
	
	public int state;//LOCK_3 或 LOCK_GREEN
	
	public QshjPointEntity(int date, int state) {
		this.date = date;
		this.state = state;
	}
	
	/**
	 * 根据K线、超细节策、活跃度和多空资金，找出买入点和卖出点
	 * @param mKlineList
	 * @param mCxjcList
	 * @param mHydList
	 * @param mDevList
	 * @return
	 */
	public static List<QshjPointEntity> findPoint(List<KChartEntity> mKlineList, List<CxjcEntity> mCxjcList, List<HydEntity> mHydList, List<BaseCapitalEntity> mDevList) {
		// mKlineList and mDevList must also be non-empty, since their first elements are read
		// below.
		if(mKlineList == null || mCxjcList == null || mHydList == null || mDevList == null)
			return null;

		List<QshjPointEntity> mQshjPointList = new ArrayList<QshjPointEntity>();

		CxjcPointEntity.findPoint1(mCxjcList, mKlineList);
		
		float duo = formatFunc(mDevList.get(0).getDuo());
		// The first duo entry seeds the previous value, so a sign change can be detected from the
		// second K-line on.
		float lastduo = duo;
		int cxjc;
		float hyd;
		KChartEntity mFesKline;
		float high;
		int isHold = 0;//是否持仓。0表示未持仓，1表示持仓状态
		float tempHigh = 0;
		
		//上一天收盘价
		float lastClose = mKlineList.get(0).getClose();
		float buyPrice = 0;
		float close = 0;
		int time = 0;
		boolean success = false;
		// Starts at 1 because index 0 only supplies the first previous close.
		for(int i = 1; i < mKlineList.size(); i++) {
			mFesKline = mKlineList.get(i);
			time = (int) mFesKline.getlTime();
			
			//当日超细节策状态
			cxjc = mFesKline.state;
			// A date that is not found gives hyd 0 and duo 0, which fail the hyd > 12.3 and duo >
			// 0 tests, so such a day never triggers a buy.
			hyd = findHydByDate(mHydList, time);
			duo = formatFunc(findDuoByDate(mDevList, time));
			
			success = false;
			if(duo > 0 && lastduo < 0){
				success = true;
			}
			lastduo = duo;
			
			close = mFesKline.getClose();
			Log.e("lock", time+";cxjc:"+cxjc+";hyd:"+hyd+";duo:"+duo+";fan:"+success);
			if(isHold == 0) {
				// State 1 (green change day) needs duo above zero, and state 2 (later green day)
				// needs duo to have just crossed from negative to positive. The open cap blocks
				// entry after a gap up: with a previous close of 10, the open must be at most
				// 10.999.
				if(((cxjc == 1 && hyd > 12.3 && duo > 0)//绿色动能3，多单
						|| (cxjc == 2 && hyd > 12.3 && success))//绿色动能3，反多单
						&& mFesKline.getOpen() <= lastClose * 1.0999f){
					//买入点
					mQshjPointList.add(new QshjPointEntity(time, LOCK_3));
					// The day's close is the buy price, and tempHigh is reset so the peak is
					// tracked from this entry.
					buyPrice = mFesKline.getClose();
					isHold = 1;
					tempHigh = 0;
				}
			}
			else {//已经持仓的情况
                //止损，最低价跌破买入价的90%卖出
				if(mFesKline.getLow() < buyPrice * 0.9){
					// Stop loss: with a buy at 10, a low of 8.9 is below 9, so the position closes
					// and that day's peak logic is skipped.
					isHold = 0;
					//卖出点
					mQshjPointList.add(new QshjPointEntity(time, LOCK_GREEN));
				}
				else {
						
					// A new high becomes the peak and the day's close is the reference; otherwise
					// the old peak stays and the day's low is the reference.
					if(mFesKline.getHigh() >= tempHigh){
							high = mFesKline.getHigh();
							close = mFesKline.getClose();
					}
					else {
							high = tempHigh;
							close = mFesKline.getLow();
					}
					
					// Buy at 10, peak 11 and close 10.7 give a gain of 0.1 and a pullback of 0.3/1
					// = 0.3, so the position sells. With a positive buy price the gain test runs
					// first, so the ratio is only computed when the peak is above the buy price.
					if(formatFunc((high - buyPrice)/buyPrice) >= 0.05
							&& formatFunc((high - close)/(high - buyPrice)) >= 0.2){//涨幅不低于5%，且从最高点回落不低于涨幅的20%卖出
						//卖出点
						mQshjPointList.add(new QshjPointEntity(time, LOCK_GREEN));
						isHold = 0;
					}
					else if(formatFunc((tempHigh - buyPrice)/buyPrice) >= 0.05
							&& formatFunc((tempHigh - mFesKline.getLow())/(tempHigh - buyPrice)) >= 0.2){//按此前最高点判断，同上
						//卖出点
						mQshjPointList.add(new QshjPointEntity(time, LOCK_GREEN));
						isHold = 0;
					}
					// On the first held day tempHigh is 0, so the previous-peak test sees a gain
					// of -1 and is skipped.
					tempHigh = high;
				}
			}
			// Updated every day, holding or not, so the open cap always uses the prior day's
			// close.
			lastClose = mFesKline.getClose();
		}
		
		return mQshjPointList;
	}

	public static int findCxjcByDate(List<CxjcEntity> mCxjcList, int date) {
		for(int i = 0; i < mCxjcList.size(); i++) {//存在该日期的，根据该日期标记点返回
			if(date == mCxjcList.get(i).date)
				return mCxjcList.get(i).state;
		}
		// Returns -1 when no entry has the date; on duplicate dates the first match wins, as in
		// the other lookups.
		return -1;
	}

	public static float findHydByDate(List<HydEntity> mCxjcList, int date) {
		for(int i = 0; i < mCxjcList.size(); i++) {//存在该日期的，根据该日期标记点返回
			if(date == mCxjcList.get(i).date)
				return mCxjcList.get(i).dhyd13;
		}
		return 0;
	}

	private static float formatFunc(float a) {
		// Rounds to five decimals, half-even by default, with US symbols so the separator is '.'
		// as Float.parseFloat expects; 0.123456 becomes 0.12346.
		DecimalFormat df = new DecimalFormat(".00000", new DecimalFormatSymbols(Locale.US));
		String temp = df.format(a);
		return Float.parseFloat(temp);
	}

	/**
	 * 根据日期查找K线
	 * @param mCxjcList
	 * @param date
	 * @return
	 */
	public static KChartEntity findKlineByDate(List<KChartEntity> mCxjcList, int date) {
		for(int i = 0; i < mCxjcList.size(); i++) {//存在该日期的，根据该日期标记点返回
			if(date == mCxjcList.get(i).getlTime())
				return mCxjcList.get(i);
		}
		// Null when no K-line has the date, so callers must check.
		return null;
	}

	public static int findDuoByDate(List<BaseCapitalEntity> mCxjcList, int date) {
		for(int i = 0; i < mCxjcList.size(); i++) {//存在该日期的，根据该日期标记点返回
			if(date == mCxjcList.get(i).getDate())
				return mCxjcList.get(i).getDuo();
		}
		return 0;
	}
}
