/*
 * Derives net assets per share. parse stores three totals from the message, and getDatas computes
 * (total_assets − total_liabilities) / total_shares into a single type 1 row.
 */
package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

public class CompanyKeyIndicatiorsSumEntity extends CompanyBaseEntity{

	private List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();
	
	/**
	 * These fields start at 0.0 and keep their previous value when the key is missing from a
	 * parsed message.
	 */
	private double total_liabilities;
	private double total_shares;
	private double total_assets;
	
	@Override
	public void parse(EzMessage model) {

		if (model.getKVData("total_liabilities")!=null){
			total_liabilities = model.getKVData("total_liabilities").getDouble();
		}
		
		if (model.getKVData("total_shares")!=null){
			total_shares = model.getKVData("total_shares").getDouble();
		}
		
		if (model.getKVData("total_assets")!=null){
			total_assets = model.getKVData("total_assets").getDouble();
		}
		
	}

	@Override
	public List<CompanySingleEntity> getDatas() {
		// For example, assets 100, liabilities 40 and shares 20 give (100 − 40) / 20 = 3.0; zero
		// shares give Infinity or NaN under double division.
		double result = (total_assets - total_liabilities) / total_shares;
		CompanySingleEntity entity = new CompanySingleEntity();
		entity.setKey("every_value_compass");
		entity.setType(1);
		entity.setName("每股净资产");
		entity.setContent(result);
		// Cleared on each call, so repeated calls return exactly one fresh row.
		list.clear();
		list.add(entity);
		return list;
	}

}
