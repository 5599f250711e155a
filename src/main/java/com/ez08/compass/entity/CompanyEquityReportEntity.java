/*
 * Turns an equity-report message into an ordered list of labelled display rows. parse checks six
 * fixed keys and, for each one present, appends a CompanySingleEntity holding the key, a type
 * code, the value and a Chinese caption; getDatas hands back that same list. Absent keys add
 * nothing, so the list holds between zero and six rows, always in the order of the checks below.
 */
package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

public class CompanyEquityReportEntity extends CompanyBaseEntity{

	/**
	 * Backing list shared by parse and getDatas; nothing clears it, so a second parse on the same
	 * instance appends a second set of rows after the first.
	 */
	private List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();
	
	@Override
	public void parse(EzMessage model) {

		// Text fields are tagged type 0 and read with an empty-string default.
		if (model.getKVData("report_date")!=null){
			String report_date = model.getKVData("report_date").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("report_date");
			entity.setType(0);
			entity.setContent(report_date);
			entity.setName("报告日期");
			list.add(entity);
		}
		
		if (model.getKVData("report_source")!=null){
			String report_date = model.getKVData("report_source").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("report_source");
			entity.setType(0);
			entity.setContent(report_date);
			entity.setName("报告来源");
			list.add(entity);
		}
		
		// The share counts from here on are read as doubles and tagged type 1, apart from the type
		// 0 text rows above.
		if (model.getKVData("total_shares")!=null){
			double report_date = model.getKVData("total_shares").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("total_shares");
			entity.setType(1);
			entity.setContent(report_date);
			entity.setName("总股本");
			list.add(entity);
		}
		
		if (model.getKVData("circulating_shares")!=null){
			double report_date = model.getKVData("circulating_shares").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("circulating_shares");
			entity.setType(1);
			entity.setContent(report_date);
			entity.setName("流通股本");
			list.add(entity);
		}
		
		if (model.getKVData("b_shares")!=null){
			double report_date = model.getKVData("b_shares").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("b_shares");
			entity.setType(1);
			entity.setContent(report_date);
			entity.setName("流通B股");
			list.add(entity);
		}
		

		if (model.getKVData("h_shares")!=null){
			double report_date = model.getKVData("h_shares").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("h_shares");
			entity.setType(1);
			entity.setContent(report_date);
			entity.setName("流通H股");
			list.add(entity);
		}
		
	}

	@Override
	public List<CompanySingleEntity> getDatas() {
		// Returns the live list rather than a copy, so later parse calls change what a held
		// reference shows.
		return list;
	}

}
