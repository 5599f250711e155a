/*
 * Converts one top-shareholder message into an ordered list of labelled rows and flags whether its
 * report date falls on a quarter end. parse appends a CompanySingleEntity for each present key
 * among twelve, with a type code chosen by the kind of value. While handling report_date it also
 * sets the public inDate flag. getDatas returns the list that parse filled.
 */
package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

public class CompassTopTenEntity extends CompanyBaseEntity{

	/**
	 * Shared by parse and getDatas and never cleared, so a reused instance accumulates the rows of
	 * every message it has parsed.
	 */
	private List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();
	/**
	 * Starts true, so a message without report_date leaves it true on a fresh instance, or at
	 * whatever the last parsed date set on a reused one.
	 */
	public boolean inDate = true;
	@Override
	public void parse(EzMessage model) {

		// The stock code is stored as type 0 text, read with an empty-string default like the
		// other string fields.
		if (model.getKVData("stock_code")!=null){
			String stock_code = model.getKVData("stock_code").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("stock_code");
			entity.setType(0);
			entity.setName("股票代码");
			entity.setContent(stock_code);
			list.add(entity);
		}
		
		if (model.getKVData("report_date")!=null){
			String report_date = model.getKVData("report_date").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("report_date");
			entity.setType(0);
			entity.setContent(report_date);
			entity.setName("报告日期");
			list.add(entity);
			
			// The test uses contains, not endsWith, so a quarter-end month-day anywhere in the
			// string counts. A value containing "06-30" sets true, and a value containing none of
			// the four substrings sets false.
			if (report_date.contains("12-31")||report_date.contains("03-31")||
					report_date.contains("06-30")||report_date.contains("09-30")){
				inDate = true;
			}else{
				inDate = false;
			}
			
		}
		
		if (model.getKVData("shareholder_order")!=null){
			// The rank is read as a 32-bit int but tagged type 0 like the text rows, so type 0
			// does not guarantee that the content is a string.
			int shareholder_order = model.getKVData("shareholder_order").getInt32();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("shareholder_order");
			entity.setType(0);
			entity.setContent(shareholder_order);
			entity.setName("股东名次");
			list.add(entity);
		}
		
		if (model.getKVData("shareholder_name")!=null){
			String shareholder_name = model.getKVData("shareholder_name").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("shareholder_name");
			entity.setType(0);
			entity.setContent(shareholder_name);
			entity.setName("股东名称");
			list.add(entity);
		}
		
		if (model.getKVData("shareholder_id")!=null){
			String shareholder_id = model.getKVData("shareholder_id").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("shareholder_id");
			entity.setType(0);
			entity.setContent(shareholder_id);
			// The identifier rows here, at shareholder_class_id and at nature_of_shareholder_code
			// use the key itself as the caption instead of a Chinese label.
			entity.setName("shareholder_id");
			list.add(entity);
		}
		
		if (model.getKVData("shareholder_class_id")!=null){
			String shareholder_class_id = model.getKVData("shareholder_class_id").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("shareholder_class_id");
			entity.setType(0);
			entity.setContent(shareholder_class_id);
			entity.setName("shareholder_class_id");
			list.add(entity);
		}
		
		if (model.getKVData("shareholder_class")!=null){
			String shareholder_class = model.getKVData("shareholder_class").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("shareholder_class");
			entity.setType(0);
			entity.setContent(shareholder_class);
			entity.setName("股东类别");
			list.add(entity);
		}
		
		if (model.getKVData("amount_of_share_holding")!=null){
			// The holding amount is the only field read as a 64-bit integer and the only row
			// tagged type 3; the holding ratio below stays a double with type 1.
			long amount_of_share_holding = model.getKVData("amount_of_share_holding").getInt64();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("amount_of_share_holding");
			entity.setType(3);
			entity.setContent(amount_of_share_holding);
			entity.setName("持股数量");
			list.add(entity);
		}
		
		if (model.getKVData("rate_of_share_holding")!=null){
			double rate_of_share_holding = model.getKVData("rate_of_share_holding").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("rate_of_share_holding");
			entity.setType(1);
			entity.setContent(rate_of_share_holding);
			entity.setName("持股比例");
			list.add(entity);
		}
		
		if (model.getKVData("nature_of_shareholder_code")!=null){
			String nature_of_shareholder_code = model.getKVData("nature_of_shareholder_code").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("nature_of_shareholder_code");
			entity.setType(0);
			entity.setContent(nature_of_shareholder_code);
			entity.setName("nature_of_shareholder_code");
			list.add(entity);
		}
		
		if (model.getKVData("nature_of_shareholder")!=null){
			String nature_of_shareholder = model.getKVData("nature_of_shareholder").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("nature_of_shareholder");
			entity.setType(0);
			entity.setContent(nature_of_shareholder);
			entity.setName("股份性质");
			list.add(entity);
		}
		
		// The update time is kept as raw type 0 text; the quarter-end test looks only at
		// report_date, never at this field.
		if (model.getKVData("update_time")!=null){
			String update_time = model.getKVData("update_time").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("update_time");
			entity.setType(0);
			entity.setContent(update_time);
			entity.setName("更新时间");
			list.add(entity);
		}

		
	}

	@Override
	public List<CompanySingleEntity> getDatas() {
		// Returns the live list rather than a copy.
		return list;
	}

}
