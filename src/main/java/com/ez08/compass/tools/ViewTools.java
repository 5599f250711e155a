/*
 * Static helpers that find a child view by id under an Activity or a View and, when it is found,
 * set its click listener, visibility, enabled state or text, or read an EditText's text. The
 * remaining helpers write a millisecond timestamp into a TextView, either as elapsed minutes,
 * hours or days, or through a SimpleDateFormat pattern with a relative day prefix. Two converters
 * map epoch milliseconds to and from a yyyyMMddHHmmss number. The only shared state is the debug
 * switch that gates the logs for views that are not found.
 */
package com.ez08.compass.tools;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewTools {
	private final static String tag = "Tools";
	/**
	 * When true, each setter logs the id of a view it could not find; setTextOf logs the text
	 * instead. Nothing in this class assigns it, so these logs stay off.
	 */
	private static boolean TOOL_DEBUG = false;
	
	/**
	 * Does nothing when the activity or the listener is null, or when the id is not in the
	 * activity's layout.
	 */
	public static void setOnClickListener(Activity act , int id , View.OnClickListener onclick){
		if(act != null && onclick != null){
			View view = act.findViewById(id);
			if(view != null)
				view.setOnClickListener(onclick);
			else if(TOOL_DEBUG)
				Log.e(tag, "setOnClickListener\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd" + id);
		}
	}
	/**
	 * Behaves like the Activity overload but searches the given view's own subtree.
	 */
	public static void setOnClickListener(View v , int id , View.OnClickListener onclick){
		if(v != null && onclick != null){
			View view = v.findViewById(id);
			if(view != null)
				view.setOnClickListener(onclick);
			else if(TOOL_DEBUG)
				Log.e(tag, "setOnClickListener\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd" + id);
		}
	}
	/**
	 * A null root or an unknown id is ignored, so callers can pass optional layouts.
	 */
	public static void setViewVisibility(View v,int id,int visibility){
		if(v != null){
			View view = v.findViewById(id);
			if(view != null)
				view.setVisibility(visibility);
			else if(TOOL_DEBUG)
				Log.e(tag, "setViewVisibility\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd" + id);
		}
	}
	public static void setViewVisibility(Activity act,int id,int visibility){
		if(act != null){
			View view = act.findViewById(id);
			if(view != null)
				view.setVisibility(visibility);
			else if(TOOL_DEBUG)
				Log.e(tag, "setViewVisibility\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd" + id);
		}
	}
	public static void setViewEnabled(View v,int id,boolean enabled){
		if(v != null){
			View view = v.findViewById(id);
			if(view != null)
				view.setEnabled(enabled);
			else if(TOOL_DEBUG)
				Log.e(tag, "setViewEnabled\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd" + id);
		}
	}
	/**
	 * Null text, or the literal word null in any case, is shown as empty. The found view is cast
	 * to TextView, so an id naming any other view type throws ClassCastException.
	 */
	public static void setTextOf(View v,int id, String line){
		if(line == null || line.equalsIgnoreCase("null"))
			line = "";
		if(v != null){
			TextView view = (TextView) v.findViewById(id);
			if(view != null)
				view.setText(line);
			else if(TOOL_DEBUG)
				Log.e(tag, "setTextOf\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd" + line);
		}
	}
	
	/**
	 * Returns null when the id is missing or names a view that is not an EditText. Unlike the
	 * setters, this method does not check v for null.
	 */
	public static String getStringOfEditText(View v,int id){
		View view = v.findViewById(id);
		if(view != null && view instanceof EditText)
			return ((EditText)view).getText().toString();
		return null;
	}
	
	public static void showTime(View v,int id, long spec){
		showTime(v,id,spec,null);
	}
	/**
	 * The id must name a TextView, or the cast fails.
	 */
	public static void showTime(View v,int id, long spec,String patten){
		TextView tv = (TextView) v.findViewById(id);
		if(tv != null)
			showTime(tv,spec,patten);
	}
	public static void showTime(TextView tv, long spec){
		showTime(tv,spec,null);
	}
	/**
	 * Without a pattern, each division truncates. For example, 90 minutes gives 1 with the
	 * hour-branch suffix, and 1500 minutes gives 25 hours and then 1 with the day suffix. Exactly
	 * 60 minutes stays 60 with the minute suffix, because each test is strictly greater than.
	 */
	public static void showTime(TextView tv, long spec,String patten){
		if(tv == null)
			return;
		if(patten == null || patten.trim().equalsIgnoreCase("")){
			//不超过60分钟按分钟显示，不超过24小时按小时显示，否则按天显示
			long diffTime = (System.currentTimeMillis() - spec)/(60*1000);
			String str ="";
			if(diffTime > 60){
				diffTime = diffTime / 60;
				if(diffTime > 24){
					diffTime = diffTime / 24;
					str = "\ufffd\ufffd\u01f0";
				}else
					str = "\u0421\u02b1\u01f0";
			}else{
				str = "\ufffd\ufffd\ufffd\ufffd\u01f0";
			}
			tv.setText(diffTime + str);
		}else{
			Date date = new Date(spec);
			String newDate = new SimpleDateFormat(patten).format(date);
			tv.setText(newDate);
		}
	}
	
	/**
	 * 有格式时在格式化的时间前加上昨天、前天或月日；没有格式时显示经过的分钟、小时或天数
	 * @param tv
	 * @param spec
	 */
	public static void showLivingDate(TextView tv, long spec,String toDay){
		if(tv == null)
			return ;
		if(toDay == null || toDay.trim().equalsIgnoreCase("")){
			//不超过60分钟按分钟显示，不超过24小时按小时显示，否则按天显示
			long diffTime = (System.currentTimeMillis() - spec)/(60*1000);
			String str ="";
			if(diffTime > 60){
				diffTime = diffTime / 60;
				if(diffTime > 24){
					diffTime = diffTime / 24;
					str = "\ufffd\ufffd\u01f0";
				}else
					str = "\u0421\u02b1\u01f0";
			}else{
				str = "\ufffd\ufffd\ufffd\ufffd\u01f0";
			}
			tv.setText(diffTime + str);
		}else{
			// In this branch toDay is used as the SimpleDateFormat pattern, not parsed as a date.
			Date date = new Date(spec);
			String newDate = new SimpleDateFormat(toDay).format(date);
			
			
			//当天，昨天，前天 不显示日期，其他的时候显示月日
			Calendar cal_now = Calendar.getInstance();
			int nowYear = cal_now.get(Calendar.YEAR);
			int nowMonth = cal_now.get(Calendar.MONTH) + 1;
			int nowDay = cal_now.get(Calendar.DAY_OF_MONTH);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String alldate = month+"月"+day+"日";
			String pre = "";
			// Only an earlier day in the same month gets a relative prefix, and today gets none.
			// For example, today the 12th and spec the 10th give diff 2. The day before across a
			// month boundary, or a later day, falls to month and day.
			if(nowYear == year && nowMonth == month){
				if(nowDay != day){
					int diff = nowDay - day;
					if(diff == 1){
						pre = "昨天";
					}else if(diff == 2){
						pre = "前天";
					}else{
						pre = alldate;
					}
				}
			}else{
				pre = alldate;
			}
			tv.setText(pre  + newDate);
		}
	}
	
	/**
	 * 现实的时间与消息体中的时间进行比对，今日不加前缀，昨日，本周内显示星期几，其他显示月日，跨年加上年份
	 * @param tv
	 * @param spec
	 */
	public static void showDate(TextView tv,long spec,String formate){
		if(tv == null)
			return;
		Date date = new Date(spec);
		SimpleDateFormat dateformat = new SimpleDateFormat(formate);
		// Only the HH:mm time is appended to the prefix shown in the view.
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
		String newDate = dateformat.format(date);
		String newTime = timeformat.format(date);
		
		Calendar cal_now = Calendar.getInstance();
		int nowYear = cal_now.get(Calendar.YEAR);
		int nowMonth = cal_now.get(Calendar.MONTH) + 1;
		int nowDay = cal_now.get(Calendar.DAY_OF_MONTH);
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String alldate = month+"月"+day+"日";
		String pre = "";
		// In the same year, today has no prefix and one day earlier gets the yesterday word. Two
		// to six days earlier in the same month may get a weekday name. Other days show month and
		// day, and other years also get the year in front.
		if(nowYear == year){
			if(nowMonth == month){
				//日期处理
				if(nowDay == day){
					pre = "";
				}else{
					int diff = nowDay - day;
					if(diff == 1){
						pre = "昨天";
					}else{
						//7天以内且在本周内的返回星期几，否则返回月和日
						long sen = (System.currentTimeMillis()-spec)/ (24 * 60 * 60 * 1000);
						Log.e("eday", sen + "ss");
						// For example, today the 12th and spec the 8th give diff 4, so weeked
						// decides between the weekday name and month and day.
						if(diff < 7){
							String ss = weeked(date);
							if(!ss.equals(""))
								pre = ss;
							else
								pre = alldate;
						}else{
							pre = alldate;
						}
						
					}
				}
				
			}else{
				pre = alldate;
			}
			
			Log.e("date", nowYear + "." + nowMonth + "." + nowDay + "*****" + year + "." + month + "." + day);
			tv.setText(pre + newTime);
		}else{
			pre = year+"年"+alldate;
			tv.setText(pre + newTime);
		}
	}
	
	/**
	 * Returns the weekday name of date, or an empty string when that weekday falls later in the
	 * week than today. Sunday counts as day 7, so a week runs Monday to Sunday. For example,
	 * Saturday (6) against Tuesday (2) returns empty.
	 */
	private static String weeked(Date date){
		Date now = new Date(System.currentTimeMillis());
		String[] weeks = new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
		Calendar ccc = Calendar.getInstance();
		ccc.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so mw is 0 to 6 and indexes weeks directly.
		int mw = ccc.get(Calendar.DAY_OF_WEEK) - 1;
		if(mw < 0)
			mw = 0;
		
		Calendar cccc = Calendar.getInstance();
		cccc.setTime(now);
		int mww = cccc.get(Calendar.DAY_OF_WEEK) - 1;
		if(mww < 0)
			mww = 0;
		//星期日按一周的最后一天比较
		if((mw == 0 ? 7 : mw) > (mww == 0 ? 7 : mww))
			return "";
		else 
			return weeks[mw];
	}
	
	/**
	 * Reads the local wall-clock digits as a number in the default time zone; the 14 digits fit in
	 * a long.
	 */
	public static long toServerFormat(long spec){
		Date date = new Date(spec);
		String newDate = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
		return Long.parseLong(newDate);
	}
	/**
	 * Reverses toServerFormat in the default time zone. Input the parser rejects prints a stack
	 * trace and returns 0.
	 */
	public static long toLocalFormat(long abs){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        
        String st = abs + "";
		try {
			date = sdf.parse(st);
		} catch (ParseException e) {
			 e.printStackTrace();
		}
		if(date != null)
		 	return date.getTime();
		return 0;
	}
	

}
