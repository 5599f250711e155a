/*
 * Turns a series of CxjcEntity readings into colour-change points and stamps those states onto
 * K-line entries. findPoint marks each reading green when cw lies in 1..100 and red otherwise, and
 * emits a point for the first reading and for every flip. findPoint1 then walks the K-lines,
 * copying a point's state onto the K-line with the same date. Through the shared static lastState
 * it carries a follow-on state to the days in between.
 */
package com.ez08.compass.entity;

import java.util.ArrayList;
import java.util.List;

public class CxjcPointEntity {
	
	public int date;
	
	/**
	 * Stays -1 until findPoint assigns 0 or 1.
	 */
	public int state = -1;//1表示绿色，0表示红色

	/**
	 * 根据cw是否处于1到100之间，找出状态变化的点（第一个点总是记录）
	 * @param mCxjcList
	 * @return
	 */
	public static List<CxjcPointEntity> findPoint(List<CxjcEntity> mCxjcList) {
		if(mCxjcList == null)
			return null;

		List<CxjcPointEntity> mCxjcPointList = new ArrayList<CxjcPointEntity>();
		
		// Holds the previous reading's class (1 green, 0 red); a drop below it means green to red
		// and a rise means red to green. For cw 50, 150, 200, 80 the points are green (first), red
		// (second) and green (fourth).
		int last = 0;
		for(int i = 0; i < mCxjcList.size(); i++) {
			boolean isGreenIn_nearZero;
			if(mCxjcList.get(i).cw <= 100 && mCxjcList.get(i).cw >= 1){//属于绿色或者零轴
				isGreenIn_nearZero = true;
			}
			else {
				isGreenIn_nearZero = false;
			}

			if(i > 0) {
				if((isGreenIn_nearZero ? 1 : 0) < last) {//绿变红
					CxjcPointEntity mTag = new CxjcPointEntity();
					mTag.date = mCxjcList.get(i).date;
					mTag.state = 0;//红色
					mCxjcPointList.add(mTag);
				}
				else if((isGreenIn_nearZero ? 1 : 0) > last) {//红变绿
					CxjcPointEntity mTag = new CxjcPointEntity();
					mTag.date = mCxjcList.get(i).date;
					mTag.state = 1;//绿色
					mCxjcPointList.add(mTag);
				}
			}
			//如果是第一个点
			else {
				if(isGreenIn_nearZero) {
					CxjcPointEntity mTag = new CxjcPointEntity();
					mTag.date = mCxjcList.get(i).date;
					mTag.state = 1;//绿色
					mCxjcPointList.add(mTag);
				}
				else {
					CxjcPointEntity mTag = new CxjcPointEntity();
					mTag.date = mCxjcList.get(i).date;
					mTag.state = 0;//红色
					mCxjcPointList.add(mTag);
				}
			}
			
			if(mCxjcList.get(i).cw <= 100 && mCxjcList.get(i).cw >= 1){//属于绿色或者零轴
				isGreenIn_nearZero = true;
			}
			else {
				isGreenIn_nearZero = false;
			}
			last = isGreenIn_nearZero ? 1 : 0;
			
		}
		return mCxjcPointList;
	}

	/**
	 * Shared by every call; isMatch sets it to 2 after a green point and to -1 after a red one,
	 * and findPoint1 writes it onto K-lines that have no point of their own.
	 */
	private static int lastState = -1;
	public static List<CxjcEntity> findPoint1(List<CxjcEntity> mCxjcList, List<KChartEntity> mCGList) {
		if(mCxjcList == null)
			return null;
		
		// Reset so K-lines before the first matching point get -1; carrying the state forward only
		// makes sense if mCGList is ordered by time.
		lastState = -1;
		List<CxjcPointEntity> mCxjcPointList = findPoint(mCxjcList);
		KChartEntity mEntity;
		for(int i = 0; i < mCGList.size(); i++) {//存在该日期的，根据该日期标记点返回
			mEntity = mCGList.get(i);
			if(!isMatch(mCxjcPointList, mEntity)) {
				mEntity.state = lastState;
			}
		}
		// The input list comes back as is; the results live in the state fields of mCGList.
		return mCxjcList;
	}
	
	private static boolean isMatch(List<CxjcPointEntity> mPointList, KChartEntity mEntity) {
		for(int j = 0; j < mPointList.size(); j++) {
			if(mEntity.getlTime() == mPointList.get(j).date){
				mEntity.state = mPointList.get(j).state; 
				if(mPointList.get(j).state == 1)
					lastState = 2;
				else
					lastState = -1;
				return true;
			}
		}
		return false;
	}
}
