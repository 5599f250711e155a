/*
 * Maps an income-statement message onto an ordered list of labelled rows for display. parse walks
 * a fixed sequence of twenty-seven keys. Each key it finds produces one CompanySingleEntity with
 * the key, a type code, the value and a Chinese caption, appended in that sequence. The list order
 * therefore follows the order of the checks and not the order of the message. setEntity lets
 * callers append extra rows to the same list, and getDatas returns it.
 */
package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

public class CompanyIncomeStatementEntity extends CompanyBaseEntity{

	/**
	 * Rows accumulate here across parse and setEntity calls; nothing clears the list, so parsing
	 * twice duplicates every row.
	 */
	private List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();
	
	/**
	 * Null entities are dropped silently; any other entity is appended after the rows already
	 * present, so calling this before parse places the row ahead of all parsed rows.
	 */
	public void setEntity(CompanySingleEntity entity){
		if (entity == null){
			return;
		}
		list.add(entity);
	}
	
	@Override
	public void parse(EzMessage model) {

		// The report date is the only text row, tagged type 0; every amount and per-share figure
		// below is read with getDouble and tagged type 1.
		if (model.getKVData("report_date")!=null){
			String report_date = model.getKVData("report_date").getStringWithDefault("");
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("report_date");
			entity.setType(0);
			entity.setContent(report_date);
			entity.setName("报告日期");
			list.add(entity);
		}
		
		// Each block checks getKVData for null first, so a missing key adds no row rather than a
		// zero-valued one; a list shorter than twenty-seven rows means some keys were absent.
		if (model.getKVData("gross_revenue")!=null){
			double gross_revenue = model.getKVData("gross_revenue").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("gross_revenue");
			entity.setType(1);
			entity.setContent(gross_revenue);
			entity.setName("营业总收入");
			list.add(entity);
		}
		
		if (model.getKVData("total_operating_cost")!=null){
			double total_operating_cost = model.getKVData("total_operating_cost").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("total_operating_cost");
			entity.setType(1);
			entity.setContent(total_operating_cost);
			entity.setName("营业总成本");
			list.add(entity);
		}
		
		// The caption starts with a marker meaning "of which", presenting this cost as part of the
		// total operating cost row just above; keeping these two blocks in this order keeps the
		// part directly beneath its total.
		if (model.getKVData("operating_cost")!=null){
			double operating_cost = model.getKVData("operating_cost").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("operating_cost");
			entity.setType(1);
			entity.setContent(operating_cost);
			entity.setName("其中：营业成本");
			list.add(entity);
		}
		
		if (model.getKVData("operating_tax_and_additions")!=null){
			double operating_tax_and_additions = model.getKVData("operating_tax_and_additions").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("operating_tax_and_additions");
			entity.setType(1);
			entity.setContent(operating_tax_and_additions);
			entity.setName("营业税金及附加");
			list.add(entity);
		}
		
		if (model.getKVData("selling_expense")!=null){
			double selling_expense = model.getKVData("selling_expense").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("selling_expense");
			entity.setType(1);
			entity.setContent(selling_expense);
			entity.setName("销售费用");
			list.add(entity);
		}
		
		if (model.getKVData("general_and_administrative_expense")!=null){
			double general_and_administrative_expense = model.getKVData("general_and_administrative_expense").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("general_and_administrative_expense");
			entity.setType(1);
			entity.setContent(general_and_administrative_expense);
			entity.setName("管理费用");
			list.add(entity);
		}
		
		if (model.getKVData("financial_expense")!=null){
			double financial_expense = model.getKVData("financial_expense").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("financial_expense");
			entity.setType(1);
			entity.setContent(financial_expense);
			entity.setName("财务费用");
			list.add(entity);
		}
		
		if (model.getKVData("assets_impairment_loss")!=null){
			double assets_impairment_loss = model.getKVData("assets_impairment_loss").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("assets_impairment_loss");
			entity.setType(1);
			entity.setContent(assets_impairment_loss);
			entity.setName("资产减值损失");
			list.add(entity);
		}
		
		// The captions prefixed with "add" and "subtract" markers, here and at the non-operating
		// and income-tax rows, only label how a figure relates to the next subtotal; the stored
		// values keep the sign they arrive with, and no arithmetic happens between rows.
		if (model.getKVData("profits_from_changes_in_fair_value")!=null){
			double profits_from_changes_in_fair_value = 
					model.getKVData("profits_from_changes_in_fair_value").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("profits_from_changes_in_fair_value");
			entity.setType(1);
			entity.setContent(profits_from_changes_in_fair_value);
			entity.setName("加：公允价值变动收益");
			list.add(entity);
		}
		
		if (model.getKVData("investment_income")!=null){
			double investment_income = model.getKVData("investment_income").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("investment_income");
			entity.setType(1);
			entity.setContent(investment_income);
			entity.setName("投资收益");
			list.add(entity);
		}
		
		if (model.getKVData("exchange_gain")!=null){
			double exchange_gain = model.getKVData("exchange_gain").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("exchange_gain");
			entity.setType(1);
			entity.setContent(exchange_gain);
			entity.setName("汇兑收益");
			list.add(entity);
		}
		
		// Subtotals such as operating profit, total profit and net profit are taken straight from
		// the message and not summed from the rows above, so nothing here forces them to agree
		// with the items listed before them.
		if (model.getKVData("operating_income")!=null){
			double operating_income = model.getKVData("operating_income").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("operating_income");
			entity.setType(1);
			entity.setContent(operating_income);
			entity.setName("营业利润");
			list.add(entity);
		}
		
		if (model.getKVData("non_operating_income")!=null){
			double non_operating_income = model.getKVData("non_operating_income").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("non_operating_income");
			entity.setType(1);
			entity.setContent(non_operating_income);
			entity.setName("加：营业外收入");
			list.add(entity);
		}
		
		if (model.getKVData("non_operating_expense")!=null){
			double non_operating_expense = model.getKVData("non_operating_expense").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("non_operating_expense");
			entity.setType(1);
			entity.setContent(non_operating_expense);
			entity.setName("减：营业外支出");
			list.add(entity);
		}
		
		if (model.getKVData("income_before_tax")!=null){
			double income_before_tax = model.getKVData("income_before_tax").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("income_before_tax");
			entity.setType(1);
			entity.setContent(income_before_tax);
			entity.setName("利润总额");
			list.add(entity);
		}
		
		if (model.getKVData("income_tax")!=null){
			double income_tax = model.getKVData("income_tax").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("income_tax");
			entity.setType(1);
			entity.setContent(income_tax);
			entity.setName("减：所得税费用");
			list.add(entity);
		}
		
		// Net profit is followed by its parent and minority portions and then the recurrent
		// figure; reordering these blocks changes how the rows are grouped on display.
		if (model.getKVData("net_profit")!=null){
			double net_profit = model.getKVData("net_profit").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("net_profit");
			entity.setType(1);
			entity.setContent(net_profit);
			entity.setName("净利润");
			list.add(entity);
		}
		
		if (model.getKVData("net_income_attributed_to_shareholders")!=null){
			double net_income_attributed_to_shareholders = model.getKVData("net_income_attributed_to_shareholders").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("net_income_attributed_to_shareholders");
			entity.setType(1);
			entity.setContent(net_income_attributed_to_shareholders);
			entity.setName("归属于母公司所有者的净利润");
			list.add(entity);
		}
		
		if (model.getKVData("minority_interest")!=null){
			double minority_interest = model.getKVData("minority_interest").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("minority_interest");
			entity.setType(1);
			entity.setContent(minority_interest);
			entity.setName("少数股东损益");
			list.add(entity);
		}
		
		if (model.getKVData("recurrent_net_profit")!=null){
			double recurrent_net_profit = model.getKVData("recurrent_net_profit").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("recurrent_net_profit");
			entity.setType(1);
			entity.setContent(recurrent_net_profit);
			entity.setName("扣非净利润");
			list.add(entity);
		}
		
		// Per-share earnings are doubles tagged type 1 just like the money amounts, so type alone
		// cannot tell them apart; only the key string distinguishes them.
		if (model.getKVData("basic_earnings_per_share")!=null){
			double basic_earnings_per_share = model.getKVData("basic_earnings_per_share").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("basic_earnings_per_share");
			entity.setType(1);
			entity.setContent(basic_earnings_per_share);
			entity.setName("基本每股收益");
			list.add(entity);
		}
		
		if (model.getKVData("diluted_earning_per_share")!=null){
			double diluted_earning_per_share = model.getKVData("diluted_earning_per_share").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("diluted_earning_per_share");
			entity.setType(1);
			entity.setContent(diluted_earning_per_share);
			entity.setName("稀释每股收益");
			list.add(entity);
		}
		
		// The last four blocks cover comprehensive income; when all keys are present they end the
		// parsed rows, and any setEntity rows added later follow them.
		if (model.getKVData("other_comprehensive_income")!=null){
			double other_comprehensive_income = model.getKVData("other_comprehensive_income").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("other_comprehensive_income");
			entity.setType(1);
			entity.setContent(other_comprehensive_income);
			entity.setName("其他综合收益");
			list.add(entity);
		}
		
		if (model.getKVData("total_comprehensive_income")!=null){
			double total_comprehensive_income = model.getKVData("total_comprehensive_income").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("total_comprehensive_income");
			entity.setType(1);
			entity.setContent(total_comprehensive_income);
			entity.setName("综合收益总额");
			list.add(entity);
		}
		
		if (model.getKVData("total_income_attributed_to_parent_company")!=null){
			double total_income_attributed_to_parent_company = model.getKVData("total_income_attributed_to_parent_company").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("total_income_attributed_to_parent_company");
			entity.setType(1);
			entity.setContent(total_income_attributed_to_parent_company);
			entity.setName("归属于母公司股东的综合收益总额");
			list.add(entity);
		}
		
		if (model.getKVData("total_income_attributed_to_minority_shareholders")!=null){
			double total_income_attributed_to_minority_shareholders = model.getKVData("total_income_attributed_to_minority_shareholders").getDouble();
			CompanySingleEntity entity = new CompanySingleEntity();
			entity.setKey("total_income_attributed_to_minority_shareholders");
			entity.setType(1);
			entity.setContent(total_income_attributed_to_minority_shareholders);
			entity.setName("归属于少数股东的综合收益总额");
			list.add(entity);
		}
		
	}

	@Override
	public List<CompanySingleEntity> getDatas() {
		// Returns the live list rather than a copy; later parse or setEntity calls change what a
		// held reference shows.
		return list;
	}

}
