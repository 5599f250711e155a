/*
 * Builds an ordered key-indicator list from a message. parse appends one row per present key among
 * six, tagging text with type 0 and raw numbers with type 1. setEntity appends rows supplied by
 * callers, and getDatas returns the shared list, which nothing clears.
 */
package com.ez08.compass.entity;

import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

public class CompanyKeyIndicatorsEntity extends CompanyBaseEntity{

	private List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();
	
	@Override
	public void parse(EzMessage model) {

		// A missing key adds no row, so both the row count and the positions shift with whichever
		// keys the message carries.
		if (model.getKVData("report_date")!=null){
			String report_date = model.getKVData("report_date").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("report_date");
			entity.setType(0);
			entity.setContent(report_date);
			entity.setName("报告日期");
			list.add(entity);
		}
		
		if (model.getKVData("basic_earnings_per_share")!=null){
			double basic_earnings_per_share = model.getKVData("basic_earnings_per_share").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("basic_earnings_per_share");
			entity.setType(1);
			entity.setContent(basic_earnings_per_share);
			entity.setName("每股收益");
			list.add(entity);
		}
		
		if (model.getKVData("book_value_per_share")!=null){
			double book_value_per_share = model.getKVData("book_value_per_share").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("book_value_per_share");
			entity.setType(1);
			entity.setContent(book_value_per_share);
			entity.setName("每股净值");
			list.add(entity);
		}
		
		if (model.getKVData("operating_revenue")!=null){
			double operating_revenue = model.getKVData("operating_revenue").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("operating_revenue");
			entity.setType(1);
			entity.setContent(operating_revenue);
			entity.setName("营业收入");
			list.add(entity);
		}
		
		if (model.getKVData("net_profit")!=null){
			double net_profit = model.getKVData("net_profit").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("net_profit");
			entity.setType(1);
			entity.setContent(net_profit);
			entity.setName("净利润");
			list.add(entity);
		}
		
		// Only the ratio is turned into display text. The double is concatenated into a string,
		// passed to UtilTools.getTransFormNum with the arguments 1 and 1, and suffixed with "%".
		// That is why this row is tagged type 0 even though its source is numeric.
		if (model.getKVData("debt_asset_ratio")!=null){
			double debt_asset_ratio = model.getKVData("debt_asset_ratio").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("debt_asset_ratio");
			entity.setType(0);
			entity.setContent(UtilTools.getTransFormNum(debt_asset_ratio+"",1,1 ) + "%");
			entity.setName("资产负债率");
			list.add(entity);
		}
		
	}
	
	/**
	 * Null is ignored; any other entity lands after the existing rows, so calling this after parse
	 * puts it below the parsed ones.
	 */
	public void setEntity(CompanySingleEntity entity){
		if (entity == null){
			return;
		}
		list.add(entity);
	}

	@Override
	public List<CompanySingleEntity> getDatas() {
		// Returns the live list rather than a copy.
		return list;
	}

}
