/*
 * Converts a key-value message for one cash-flow statement into an ordered list of display rows,
 * and keeps that list for callers. parse checks a fixed sequence of 56 keys in this order: the
 * report date; operating, investing and financing items with their subtotals and nets; the
 * exchange-rate effect and cash balances; then the indirect-method reconciliation and its cash and
 * equivalent balances. For each key present in the message it appends one CompanySingleEntity
 * holding the key, a type flag, the value and a Chinese label. Absent keys add nothing. getDatas
 * returns that same list. The private fields with getters and setters form a separate store that
 * parse never writes.
 */
package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns one growing row list. parse never clears list before appending, so calling it
 * twice on the same object adds a second full set of rows behind the first. For example, there
 * will be two net_profit rows if both messages carry that key. A fresh instance per message gives
 * exactly one set.
 */
public class CompanyCashFlowStatementEntity extends CompanyBaseEntity{

	/**
	 * Rows in the order parse appended them. The list is created once with the object and never
	 * reassigned in this class, so the reference handed out by getDatas stays valid across later
	 * parse calls. One parse call adds between 0 and 56 rows, one for each key found.
	 */
	private List<CompanySingleEntity> list = new ArrayList<CompanySingleEntity>();

	/**
	 * msg must not be null: the first getKVData call would throw NullPointerException before any
	 * row is added. Row order follows the order of the if-blocks below, not the order of keys in
	 * the message, so moving a block changes the order of the list. Each block looks its key up
	 * twice, once for the presence test and once to read the value.
	 */
	public void parse(EzMessage msg) {
		// The null test is what lets a message omit any item. Without it, calling
		// getStringWithDefault or getDouble on a missing entry would throw NullPointerException
		// and abort parse. Only the rows appended before that point would remain in list.
		if(msg.getKVData("report_date")!=null){
			// The date is read as text, not as a number. The empty string is the fallback argument
			// handed to getStringWithDefault.
			String report_date = msg.getKVData("report_date").getStringWithDefault("");
			CompanySingleEntity bean = new CompanySingleEntity();
			// The key string is written twice in every block, once in the lookup and once in
			// setKey. Both must match, or the row would carry a key different from the one its
			// value was read from.
			bean.setKey("report_date");
			// Type 0 marks this date row as the only text row. Every other block sets type 1 and
			// stores a double, so the type alone tells the date row apart from the numeric ones.
			bean.setType(0);
			// setContent receives a String here and a double in every later block.
			bean.setContent(report_date);
			// The key keeps the raw message name for lookup, while the name carries the Chinese
			// display label. Changing a label does not change how a row is found by key.
			bean.setName("报告日期");
			// Rows are appended at once, so they accumulate in block order. The date row comes
			// first only when the message has it; otherwise the first operating item present leads
			// the list.
			list.add(bean);
		}
		// Operating-activity items start here: three inflow items, their subtotal, four outflow
		// items, their subtotal and the net, ten blocks in all. Example: a message holding only
		// report_date and this key yields two rows, the date row first and then this one with type
		// 1.
		if(msg.getKVData("cash_received_from_selling_goods")!=null){
			// This local variable has the same name as a field declared further down and shadows
			// it. The assignment therefore fills only the row content, and the field of that name
			// keeps whatever value it already had.
			double cash_received_from_selling_goods = msg.getKVData("cash_received_from_selling_goods").getDouble();
			// A new bean is declared inside each if-block, so the repeated name bean compiles and
			// no two rows share one object.
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_received_from_selling_goods");
			bean.setType(1);
			bean.setContent(cash_received_from_selling_goods);
			// The label is fixed in code for each key. The message cannot supply or override it.
			bean.setName("销售商品、提供劳务收到的现金");
			list.add(bean);
		}
		if(msg.getKVData("refunds_of_taxes")!=null){
			double refunds_of_taxes = msg.getKVData("refunds_of_taxes").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("refunds_of_taxes");
			bean.setType(1);
			bean.setContent(refunds_of_taxes);
			bean.setName("收到的税费返还");
			list.add(bean);
		}
		// The amount goes in exactly as getDouble returns it and is held as a double. A value such
		// as 1234.56 is therefore kept with binary floating-point precision, not as exact decimal
		// text.
		if(msg.getKVData("other_cash_received_related_to_operating_activities")!=null){
			double other_cash_received_related_to_operating_activities = msg.getKVData("other_cash_received_related_to_operating_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("other_cash_received_related_to_operating_activities");
			bean.setType(1);
			bean.setContent(other_cash_received_related_to_operating_activities);
			bean.setName("收到其他与经营活动有关的现金");
			list.add(bean);
		}
		// The subtotal is taken as delivered, not summed from the three inflow rows above. Its row
		// appears whenever the key exists, even if some of those item rows are missing.
		if(msg.getKVData("subtotal_of_cash_inflows_related_to_operating_activities")!=null){
			double subtotal_of_cash_inflows_related_to_operating_activities = msg.getKVData("subtotal_of_cash_inflows_related_to_operating_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("subtotal_of_cash_inflows_related_to_operating_activities");
			bean.setType(1);
			bean.setContent(subtotal_of_cash_inflows_related_to_operating_activities);
			bean.setName("经营活动现金流入小计");
			list.add(bean);
		}
		// Operating outflow items follow the inflow subtotal. Their stored values carry whatever
		// sign the message gives, since parse never negates or scales any amount.
		if(msg.getKVData("cash_paid_for_goods_and_services")!=null){
			double cash_paid_for_goods_and_services = msg.getKVData("cash_paid_for_goods_and_services").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_paid_for_goods_and_services");
			bean.setType(1);
			bean.setContent(cash_paid_for_goods_and_services);
			bean.setName("购买商品、接受劳务支付的现金");
			list.add(bean);
		}
		if(msg.getKVData("cash_paid_to_and_for_employees")!=null){
			double cash_paid_to_and_for_employees = msg.getKVData("cash_paid_to_and_for_employees").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_paid_to_and_for_employees");
			bean.setType(1);
			bean.setContent(cash_paid_to_and_for_employees);
			bean.setName("支付给职工以及为职工支付的现金");
			list.add(bean);
		}
		if(msg.getKVData("payments_of_all_type_of_taxes")!=null){
			double payments_of_all_type_of_taxes = msg.getKVData("payments_of_all_type_of_taxes").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("payments_of_all_type_of_taxes");
			bean.setType(1);
			bean.setContent(payments_of_all_type_of_taxes);
			bean.setName("支付的各项税费");
			list.add(bean);
		}
		if(msg.getKVData("other_cash_paid_related_to_operating_activities")!=null){
			double other_cash_paid_related_to_operating_activities = msg.getKVData("other_cash_paid_related_to_operating_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("other_cash_paid_related_to_operating_activities");
			bean.setType(1);
			bean.setContent(other_cash_paid_related_to_operating_activities);
			bean.setName("支付其他与经营活动有关的现金");
			list.add(bean);
		}
		// Like the inflow subtotal, this one is copied from the message and not checked against
		// the four outflow rows before it.
		if(msg.getKVData("subtotal_of_cash_outflows_related_to_operating_activities")!=null){
			double subtotal_of_cash_outflows_related_to_operating_activities = msg.getKVData("subtotal_of_cash_outflows_related_to_operating_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("subtotal_of_cash_outflows_related_to_operating_activities");
			bean.setType(1);
			bean.setContent(subtotal_of_cash_outflows_related_to_operating_activities);
			bean.setName("经营活动现金流出小计");
			list.add(bean);
		}
		// The net is read, not derived. Example: if the message holds an inflow subtotal of 500
		// and an outflow subtotal of 300 but no net key, the list gets the two subtotal rows and
		// no net row; parse never computes the 200.
		if(msg.getKVData("net_cash_flows_from_operating_activities")!=null){
			double net_cash_flows_from_operating_activities = msg.getKVData("net_cash_flows_from_operating_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_flows_from_operating_activities");
			bean.setType(1);
			bean.setContent(net_cash_flows_from_operating_activities);
			bean.setName("经营活动产生的现金流量净额");
			list.add(bean);
		}
		// Investing-activity items start here: five inflow items, their subtotal, four outflow
		// items, their subtotal and the net. These twelve blocks always land after every operating
		// row.
		if(msg.getKVData("cash_received_from_disposal_of_investments")!=null){
			double cash_received_from_disposal_of_investments = msg.getKVData("cash_received_from_disposal_of_investments").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_received_from_disposal_of_investments");
			bean.setType(1);
			bean.setContent(cash_received_from_disposal_of_investments);
			bean.setName("收回投资收到的现金");
			list.add(bean);
		}
		if(msg.getKVData("cash_received_from_return_on_investments")!=null){
			double cash_received_from_return_on_investments = msg.getKVData("cash_received_from_return_on_investments").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_received_from_return_on_investments");
			bean.setType(1);
			bean.setContent(cash_received_from_return_on_investments);
			bean.setName("取得投资收益收到的现金");
			list.add(bean);
		}
		if(msg.getKVData("net_cash_received_from_disposal_of_fixed_assets")!=null){
			double net_cash_received_from_disposal_of_fixed_assets = msg.getKVData("net_cash_received_from_disposal_of_fixed_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_received_from_disposal_of_fixed_assets");
			bean.setType(1);
			bean.setContent(net_cash_received_from_disposal_of_fixed_assets);
			bean.setName("处置固定资产、无形资产和其他长期资产收回的现金净额");
			list.add(bean);
		}
		// Disposals and acquisitions of subsidiaries are separate keys giving separate rows. parse
		// does not net one against the other.
		if(msg.getKVData("net_cash_received_from_disposal_of_subsidiaries")!=null){
			double net_cash_received_from_disposal_of_subsidiaries = msg.getKVData("net_cash_received_from_disposal_of_subsidiaries").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_received_from_disposal_of_subsidiaries");
			bean.setType(1);
			bean.setContent(net_cash_received_from_disposal_of_subsidiaries);
			bean.setName("处置子公司及其他营业单位收到的现金净额");
			list.add(bean);
		}
		if(msg.getKVData("other_cash_received_related_to_investing_activities")!=null){
			double other_cash_received_related_to_investing_activities = msg.getKVData("other_cash_received_related_to_investing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("other_cash_received_related_to_investing_activities");
			bean.setType(1);
			bean.setContent(other_cash_received_related_to_investing_activities);
			bean.setName("收到其他与投资活动有关的现金");
			list.add(bean);
		}
		// This is the subtotal row for investing inflows. As in the operating section, missing
		// item keys do not stop this row from appearing.
		if(msg.getKVData("subtotal_of_cash_inflows_related_to_investing_activities")!=null){
			double subtotal_of_cash_inflows_related_to_investing_activities = msg.getKVData("subtotal_of_cash_inflows_related_to_investing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("subtotal_of_cash_inflows_related_to_investing_activities");
			bean.setType(1);
			bean.setContent(subtotal_of_cash_inflows_related_to_investing_activities);
			bean.setName("投资活动现金流入小计");
			list.add(bean);
		}
		// First investing outflow. Outflow rows follow the inflow subtotal's position in the list
		// whether or not that subtotal was present.
		if(msg.getKVData("cash_paid_to_acquiring_fixed_assets")!=null){
			double cash_paid_to_acquiring_fixed_assets = msg.getKVData("cash_paid_to_acquiring_fixed_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_paid_to_acquiring_fixed_assets");
			bean.setType(1);
			bean.setContent(cash_paid_to_acquiring_fixed_assets);
			bean.setName("购建固定资产、无形资产和其他长期资产支付的现金");
			list.add(bean);
		}
		if(msg.getKVData("cash_paid_for_investments")!=null){
			double cash_paid_for_investments = msg.getKVData("cash_paid_for_investments").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_paid_for_investments");
			bean.setType(1);
			bean.setContent(cash_paid_for_investments);
			bean.setName("投资支付的现金");
			list.add(bean);
		}
		if(msg.getKVData("net_cash_outflows_of_procurement_of_subsidiaries")!=null){
			double net_cash_outflows_of_procurement_of_subsidiaries = msg.getKVData("net_cash_outflows_of_procurement_of_subsidiaries").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_outflows_of_procurement_of_subsidiaries");
			bean.setType(1);
			bean.setContent(net_cash_outflows_of_procurement_of_subsidiaries);
			bean.setName("取得子公司及其他营业单位支付的现金净额");
			list.add(bean);
		}
		if(msg.getKVData("other_cash_paid_related_to_investing_activities")!=null){
			double other_cash_paid_related_to_investing_activities = msg.getKVData("other_cash_paid_related_to_investing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("other_cash_paid_related_to_investing_activities");
			bean.setType(1);
			bean.setContent(other_cash_paid_related_to_investing_activities);
			bean.setName("支付其他与投资活动有关的现金");
			list.add(bean);
		}
		if(msg.getKVData("subtotal_of_cash_outflows_related_to_investing_activities")!=null){
			double subtotal_of_cash_outflows_related_to_investing_activities = msg.getKVData("subtotal_of_cash_outflows_related_to_investing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("subtotal_of_cash_outflows_related_to_investing_activities");
			bean.setType(1);
			bean.setContent(subtotal_of_cash_outflows_related_to_investing_activities);
			bean.setName("投资活动现金流出小计");
			list.add(bean);
		}
		// Net investing flow, read directly. Its row can be present while both investing subtotals
		// are absent, since each block tests only its own key.
		if(msg.getKVData("net_cash_flows_from_investing_activities")!=null){
			double net_cash_flows_from_investing_activities = msg.getKVData("net_cash_flows_from_investing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_flows_from_investing_activities");
			bean.setType(1);
			bean.setContent(net_cash_flows_from_investing_activities);
			bean.setName("投资活动产生的现金流量净额");
			list.add(bean);
		}
		// Financing-activity items start here: two inflow items, their subtotal, three outflow
		// items, their subtotal and the net. These eight blocks come after every investing row.
		if(msg.getKVData("cash_received_from_borrowings")!=null){
			double cash_received_from_borrowings = msg.getKVData("cash_received_from_borrowings").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_received_from_borrowings");
			bean.setType(1);
			bean.setContent(cash_received_from_borrowings);
			bean.setName("取得借款收到的现金");
			list.add(bean);
		}
		if(msg.getKVData("other_cash_received_related_to_financing_activities")!=null){
			double other_cash_received_related_to_financing_activities = msg.getKVData("other_cash_received_related_to_financing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("other_cash_received_related_to_financing_activities");
			bean.setType(1);
			bean.setContent(other_cash_received_related_to_financing_activities);
			bean.setName("收到其他与筹资活动有关的现金");
			list.add(bean);
		}
		if(msg.getKVData("subtotal_of_cash_inflows_related_to_financing_activities")!=null){
			double subtotal_of_cash_inflows_related_to_financing_activities = msg.getKVData("subtotal_of_cash_inflows_related_to_financing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("subtotal_of_cash_inflows_related_to_financing_activities");
			bean.setType(1);
			bean.setContent(subtotal_of_cash_inflows_related_to_financing_activities);
			bean.setName("筹资活动现金流入小计");
			list.add(bean);
		}
		// Financing outflow items begin after the inflow subtotal. Each keeps its own row, so debt
		// repayment and dividend payments are never combined here.
		if(msg.getKVData("cash_paid_for_debt")!=null){
			double cash_paid_for_debt = msg.getKVData("cash_paid_for_debt").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_paid_for_debt");
			bean.setType(1);
			bean.setContent(cash_paid_for_debt);
			bean.setName("偿还债务支付的现金");
			list.add(bean);
		}
		if(msg.getKVData("cash_paid_for_dividend")!=null){
			double cash_paid_for_dividend = msg.getKVData("cash_paid_for_dividend").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_paid_for_dividend");
			bean.setType(1);
			bean.setContent(cash_paid_for_dividend);
			bean.setName("分配股利、利润或偿付利息支付的现金");
			list.add(bean);
		}
		if(msg.getKVData("other_cash_paid_related_to_financing_activities")!=null){
			double other_cash_paid_related_to_financing_activities = msg.getKVData("other_cash_paid_related_to_financing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("other_cash_paid_related_to_financing_activities");
			bean.setType(1);
			bean.setContent(other_cash_paid_related_to_financing_activities);
			bean.setName("支付其他与筹资活动有关的现金");
			list.add(bean);
		}
		if(msg.getKVData("subtotal_of_cash_outflows_related_to_financing_activities")!=null){
			double subtotal_of_cash_outflows_related_to_financing_activities = msg.getKVData("subtotal_of_cash_outflows_related_to_financing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("subtotal_of_cash_outflows_related_to_financing_activities");
			bean.setType(1);
			bean.setContent(subtotal_of_cash_outflows_related_to_financing_activities);
			bean.setName("筹资活动现金流出小计");
			list.add(bean);
		}
		// Last row of the financing section. Its value is not compared with the two financing
		// subtotals.
		if(msg.getKVData("net_cash_flows_from_financing_activities")!=null){
			double net_cash_flows_from_financing_activities = msg.getKVData("net_cash_flows_from_financing_activities").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_flows_from_financing_activities");
			bean.setType(1);
			bean.setContent(net_cash_flows_from_financing_activities);
			bean.setName("筹资活动产生的现金流量净额");
			list.add(bean);
		}
		// The exchange-rate effect and the three balance rows after it close the direct section.
		// That section gives at most 35 rows, counting the date row, when every key is present.
		if(msg.getKVData("effect_of_foreign_exchange_rate_changes_on_cash")!=null){
			double effect_of_foreign_exchange_rate_changes_on_cash = msg.getKVData("effect_of_foreign_exchange_rate_changes_on_cash").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("effect_of_foreign_exchange_rate_changes_on_cash");
			bean.setType(1);
			bean.setContent(effect_of_foreign_exchange_rate_changes_on_cash);
			bean.setName("汇率变动对现金及现金等价物的影响");
			list.add(bean);
		}
		// Net increase is stored as delivered, not as the sum of the three nets and the exchange
		// effect. With nets of 200, -50 and 30 and an effect of 5, the row still shows whatever
		// this key holds; parse never computes 185.
		if(msg.getKVData("net_increase_of_cash_and_cash_equivalents")!=null){
			double net_increase_of_cash_and_cash_equivalents = msg.getKVData("net_increase_of_cash_and_cash_equivalents").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_increase_of_cash_and_cash_equivalents");
			bean.setType(1);
			bean.setContent(net_increase_of_cash_and_cash_equivalents);
			bean.setName("现金及现金等价物净增加额");
			list.add(bean);
		}
		// The 加： prefix in the label is display text only. The beginning balance is stored
		// unchanged, and its row comes before the ending balance row.
		if(msg.getKVData("cash_and_cash_equivalents_at_the_beginning_of_the_period")!=null){
			double cash_and_cash_equivalents_at_the_beginning_of_the_period = msg.getKVData("cash_and_cash_equivalents_at_the_beginning_of_the_period").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_and_cash_equivalents_at_the_beginning_of_the_period");
			bean.setType(1);
			bean.setContent(cash_and_cash_equivalents_at_the_beginning_of_the_period);
			bean.setName("加：期初现金及现金等价物余额");
			list.add(bean);
		}
		// The ending balance closes the direct-method rows. Every row appended after this one
		// belongs to the indirect-method part.
		if(msg.getKVData("cash_and_cash_equivalents_at_the_end_of_the_period")!=null){
			double cash_and_cash_equivalents_at_the_end_of_the_period = msg.getKVData("cash_and_cash_equivalents_at_the_end_of_the_period").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_and_cash_equivalents_at_the_end_of_the_period");
			bean.setType(1);
			bean.setContent(cash_and_cash_equivalents_at_the_end_of_the_period);
			bean.setName("期末现金及现金等价物余额");
			list.add(bean);
		}
		/** 间接法开始 */
		if(msg.getKVData("net_profit")!=null){
			double net_profit = msg.getKVData("net_profit").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_profit");
			bean.setType(1);
			bean.setContent(net_profit);
			bean.setName("净利润");
			list.add(bean);
		}
		// Labels with a leading 加： are still stored with the message's own value and sign. No
		// block in parse adds rows together or subtracts one from another.
		if(msg.getKVData("provision_for_impairment_of_fixed_assets")!=null){
			double provision_for_impairment_of_fixed_assets = msg.getKVData("provision_for_impairment_of_fixed_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("provision_for_impairment_of_fixed_assets");
			bean.setType(1);
			bean.setContent(provision_for_impairment_of_fixed_assets);
			bean.setName("加：资产减值准备");
			list.add(bean);
		}
		// Depreciation and the two amortization blocks after it are three distinct keys, each
		// giving its own row. A key present with the value 0.0 still adds a row; only an absent
		// key adds none.
		if(msg.getKVData("depreciation_of_fixed_assets")!=null){
			double depreciation_of_fixed_assets = msg.getKVData("depreciation_of_fixed_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("depreciation_of_fixed_assets");
			bean.setType(1);
			bean.setContent(depreciation_of_fixed_assets);
			bean.setName("固定资产折旧、油气资产折耗、生产性生物资产折旧");
			list.add(bean);
		}
		if(msg.getKVData("amortization_of_intangible_assets")!=null){
			double amortization_of_intangible_assets = msg.getKVData("amortization_of_intangible_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("amortization_of_intangible_assets");
			bean.setType(1);
			bean.setContent(amortization_of_intangible_assets);
			bean.setName("无形资产摊销");
			list.add(bean);
		}
		if(msg.getKVData("amortization_of_long_term_prepayment")!=null){
			double amortization_of_long_term_prepayment = msg.getKVData("amortization_of_long_term_prepayment").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("amortization_of_long_term_prepayment");
			bean.setType(1);
			bean.setContent(amortization_of_long_term_prepayment);
			bean.setName("长期待摊费用摊销");
			list.add(bean);
		}
		if(msg.getKVData("losses_on_disposal_of_fixed_assets")!=null){
			double losses_on_disposal_of_fixed_assets = msg.getKVData("losses_on_disposal_of_fixed_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("losses_on_disposal_of_fixed_assets");
			bean.setType(1);
			bean.setContent(losses_on_disposal_of_fixed_assets);
			bean.setName("处置固定资产、无形资产和其他长期资产的损失");
			list.add(bean);
		}
		if(msg.getKVData("losses_on_scrapping_fixed_assets")!=null){
			double losses_on_scrapping_fixed_assets = msg.getKVData("losses_on_scrapping_fixed_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("losses_on_scrapping_fixed_assets");
			bean.setType(1);
			bean.setContent(losses_on_scrapping_fixed_assets);
			bean.setName("固定资产报废损失");
			list.add(bean);
		}
		if(msg.getKVData("losses_on_the_changes_in_fair_value")!=null){
			double losses_on_the_changes_in_fair_value = msg.getKVData("losses_on_the_changes_in_fair_value").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("losses_on_the_changes_in_fair_value");
			bean.setType(1);
			bean.setContent(losses_on_the_changes_in_fair_value);
			bean.setName("公允价值变动损失");
			list.add(bean);
		}
		// Financial expense and the other adjustment items are independent rows. parse does not
		// total them into the indirect net flow below.
		if(msg.getKVData("financial_expense")!=null){
			double financial_expense = msg.getKVData("financial_expense").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("financial_expense");
			bean.setType(1);
			bean.setContent(financial_expense);
			bean.setName("财务费用");
			list.add(bean);
		}
		if(msg.getKVData("investment_losses")!=null){
			double investment_losses = msg.getKVData("investment_losses").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("investment_losses");
			bean.setType(1);
			bean.setContent(investment_losses);
			bean.setName("投资损失");
			list.add(bean);
		}
		// The deferred-tax pair uses two separate keys, so both rows can appear together, one
		// right after the other.
		if(msg.getKVData("decrease_in_deferred_tax_assets")!=null){
			double decrease_in_deferred_tax_assets = msg.getKVData("decrease_in_deferred_tax_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("decrease_in_deferred_tax_assets");
			bean.setType(1);
			bean.setContent(decrease_in_deferred_tax_assets);
			bean.setName("递延所得税资产减少");
			list.add(bean);
		}
		if(msg.getKVData("increase_in_deferred_tax_assets")!=null){
			double increase_in_deferred_tax_assets = msg.getKVData("increase_in_deferred_tax_assets").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("increase_in_deferred_tax_assets");
			bean.setType(1);
			bean.setContent(increase_in_deferred_tax_assets);
			bean.setName("递延所得税负债增加");
			list.add(bean);
		}
		if(msg.getKVData("decrease_in_inventories")!=null){
			double decrease_in_inventories = msg.getKVData("decrease_in_inventories").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("decrease_in_inventories");
			bean.setType(1);
			bean.setContent(decrease_in_inventories);
			bean.setName("存货的减少");
			list.add(bean);
		}
		if(msg.getKVData("decrease_in_operating_receivables")!=null){
			double decrease_in_operating_receivables = msg.getKVData("decrease_in_operating_receivables").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("decrease_in_operating_receivables");
			bean.setType(1);
			bean.setContent(decrease_in_operating_receivables);
			bean.setName("经营性应收项目的减少");
			list.add(bean);
		}
		if(msg.getKVData("increase_in_operating_receivables")!=null){
			double increase_in_operating_receivables = msg.getKVData("increase_in_operating_receivables").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("increase_in_operating_receivables");
			bean.setType(1);
			bean.setContent(increase_in_operating_receivables);
			bean.setName("经营性应付项目的增加");
			list.add(bean);
		}
		// The _2 suffix keeps this key distinct from the direct net operating key, so a message
		// can carry both. The list then holds two rows whose labels differ by the 间接法- prefix. For
		// example, a direct 200 and an indirect 198 give two separate rows; parse does not compare
		// them.
		if(msg.getKVData("net_cash_flows_from_operating_activities_2")!=null){
			double net_cash_flows_from_operating_activities_2 = msg.getKVData("net_cash_flows_from_operating_activities_2").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_cash_flows_from_operating_activities_2");
			bean.setType(1);
			bean.setContent(net_cash_flows_from_operating_activities_2);
			bean.setName("间接法-经营活动产生的现金流量净额");
			list.add(bean);
		}
		
		// The balance blocks run cash end, cash beginning, equivalents end, equivalents beginning.
		// The list keeps exactly this end-then-beginning order.
		if(msg.getKVData("cash_at_the_end_of_the_period")!=null){
			double cash_at_the_end_of_the_period = msg.getKVData("cash_at_the_end_of_the_period").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_at_the_end_of_the_period");
			bean.setType(1);
			bean.setContent(cash_at_the_end_of_the_period);
			bean.setName("现金的期末余额");
			list.add(bean);
		}
		if(msg.getKVData("cash_at_the_beginning_of_the_period")!=null){
			double cash_at_the_beginning_of_the_period = msg.getKVData("cash_at_the_beginning_of_the_period").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_at_the_beginning_of_the_period");
			bean.setType(1);
			bean.setContent(cash_at_the_beginning_of_the_period);
			// 减： in the label does not negate the value. A beginning cash balance of 800 in the
			// message is stored as 800, so any subtraction is left to whoever reads the list.
			bean.setName("减：现金的期初余额");
			list.add(bean);
		}
		if(msg.getKVData("cash_equivalents_at_the_end_of_the_period")!=null){
			double cash_equivalents_at_the_end_of_the_period = msg.getKVData("cash_equivalents_at_the_end_of_the_period").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_equivalents_at_the_end_of_the_period");
			bean.setType(1);
			bean.setContent(cash_equivalents_at_the_end_of_the_period);
			bean.setName("加：现金等价物期末余额");
			list.add(bean);
		}
		if(msg.getKVData("cash_equivalents_at_the_beginning_of_the_period")!=null){
			double cash_equivalents_at_the_beginning_of_the_period = msg.getKVData("cash_equivalents_at_the_beginning_of_the_period").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("cash_equivalents_at_the_beginning_of_the_period");
			bean.setType(1);
			bean.setContent(cash_equivalents_at_the_beginning_of_the_period);
			bean.setName("减：现金等价物的期初余额");
			list.add(bean);
		}
		// Last possible row. When all 56 keys are present the list grows by exactly 56 rows; each
		// absent key shortens it by one without leaving a gap.
		if(msg.getKVData("net_increase_of_cash_and_cash_equivalents_2")!=null){
			double net_increase_of_cash_and_cash_equivalents_2 = msg.getKVData("net_increase_of_cash_and_cash_equivalents_2").getDouble();
			CompanySingleEntity bean = new CompanySingleEntity();
			bean.setKey("net_increase_of_cash_and_cash_equivalents_2");
			bean.setType(1);
			bean.setContent(net_increase_of_cash_and_cash_equivalents_2);
			bean.setName("间接法-现金及现金等价物净增加额");
			list.add(bean);
		}
	}

	/**
	 * Returns the internal list itself, not a copy. Rows a caller adds or removes change this
	 * entity, and a later parse call appends to the list the caller already holds. Before any
	 * parse call the list is empty, never null.
	 */
	public List<CompanySingleEntity> getDatas() {
		return list;
	}

	/**
	 * The fields from here on are a store separate from list. parse declares locals with the same
	 * names and never assigns these fields, so they hold only what the setters put there. Setting
	 * one neither adds nor changes a row.
	 */
	private String stock_code;
	/**
	 * Holds a date String only after setReport_date runs. The date row in list is filled
	 * independently by parse.
	 */
	private String report_date;
	/**
	 * Each double field starts at 0.0, so a getter cannot tell an item that was never set from one
	 * set to zero. list, by contrast, shows an absent key as no row at all.
	 */
	private double cash_received_from_selling_goods;//销售商品、提供劳务收到的现金
	private double refunds_of_taxes;//收到的税费返还
	private double other_cash_received_related_to_operating_activities;//收到其他与经营活动有关的现金
	private double subtotal_of_cash_inflows_related_to_operating_activities;//经营活动现金流入小计
	private double cash_paid_for_goods_and_services;//购买商品、接受劳务支付的现金
	private double cash_paid_to_and_for_employees;//支付给职工以及为职工支付的现金
	private double payments_of_all_type_of_taxes;//支付的各项税费
	private double other_cash_paid_related_to_operating_activities;//支付其他与经营活动有关的现金
	private double subtotal_of_cash_outflows_related_to_operating_activities;//经营活动现金流出小计
	/**
	 * Direct net operating flow. Its indirect counterpart is the separate field ending in _2.
	 */
	private double net_cash_flows_from_operating_activities;//经营活动产生的现金流量净额
	private double cash_received_from_disposal_of_investments;//收回投资收到的现金
	private double cash_received_from_return_on_investments;//取得投资收益收到的现金
	private double net_cash_received_from_disposal_of_fixed_assets;//处置固定资产、无形资产和其他长期资产收回的现金净额
	private double net_cash_received_from_disposal_of_subsidiaries;//处置子公司及其他营业单位收到的现金净额
	private double other_cash_received_related_to_investing_activities;//收到其他与投资活动有关的现金
	private double subtotal_of_cash_inflows_related_to_investing_activities;//投资活动现金流入小计
	private double cash_paid_to_acquiring_fixed_assets;//购建固定资产、无形资产和其他长期资产支付的现金
	private double cash_paid_for_investments;//投资支付的现金
	private double net_cash_outflows_of_procurement_of_subsidiaries;//取得子公司及其他营业单位支付的现金净额
	private double other_cash_paid_related_to_investing_activities;//支付其他与投资活动有关的现金
	private double subtotal_of_cash_outflows_related_to_investing_activities;//投资活动现金流出小计
	private double net_cash_flows_from_investing_activities;//投资活动产生的现金流量净额
	private double cash_received_from_borrowings;//取得借款收到的现金
	private double other_cash_received_related_to_financing_activities;//收到其他与筹资活动有关的现金
	private double subtotal_of_cash_inflows_related_to_financing_activities;//筹资活动现金流入小计
	private double cash_paid_for_debt;//偿还债务支付的现金
	private double cash_paid_for_dividend;//分配股利、利润或偿付利息支付的现金
	private double other_cash_paid_related_to_financing_activities;//支付其他与筹资活动有关的现金
	private double subtotal_of_cash_outflows_related_to_financing_activities;//筹资活动现金流出小计
	private double net_cash_flows_from_financing_activities;//筹资活动产生的现金流量净额
	private double effect_of_foreign_exchange_rate_changes_on_cash;//汇率变动对现金及现金等价物的影响
	private double net_increase_of_cash_and_cash_equivalents;//现金及现金等价物净增加额
	private double cash_and_cash_equivalents_at_the_beginning_of_the_period;//加：期初现金及现金等价物余额
	private double cash_and_cash_equivalents_at_the_end_of_the_period;//期末现金及现金等价物余额
	/**
	 * The fields from net profit down mirror the indirect-method keys in parse, in the same order.
	 */
	private double net_profit;//净利润
	private double provision_for_impairment_of_fixed_assets;//加：资产减值准备
	private double depreciation_of_fixed_assets;//固定资产折旧、油气资产折耗、生产性生物资产折旧
	private double amortization_of_intangible_assets;//无形资产摊销
	private double amortization_of_long_term_prepayment;//长期待摊费用摊销
	private double losses_on_disposal_of_fixed_assets;//处置固定资产、无形资产和其他长期资产的损失
	private double losses_on_scrapping_fixed_assets;//固定资产报废损失
	private double losses_on_the_changes_in_fair_value;//公允价值变动损失
	private double financial_expense;//财务费用
	private double investment_losses;//投资损失
	private double decrease_in_deferred_tax_assets;//递延所得税资产减少
	private double increase_in_deferred_tax_assets;//递延所得税负债增加
	private double decrease_in_inventories;//存货的减少
	private double decrease_in_operating_receivables;//经营性应收项目的减少
	private double increase_in_operating_receivables;//经营性应付项目的增加
	private double net_cash_flows_from_operating_activities_2;//间接法-经营活动产生的现金流量净额
	private double cash_at_the_end_of_the_period;//现金的期末余额
	private double cash_at_the_beginning_of_the_period;//减：现金的期初余额
	private double cash_equivalents_at_the_end_of_the_period;//加：现金等价物期末余额
	private double cash_equivalents_at_the_beginning_of_the_period;//减：现金等价物的期初余额
	private double net_increase_of_cash_and_cash_equivalents_2;//间接法-现金及现金等价物净增加额
	/**
	 * update_time has no matching key in parse and is set only through its setter. It starts as
	 * null, like stock_code and report_date.
	 */
	private String update_time;
	/**
	 * Returns null until setStock_code runs. stock_code never appears as a row in list.
	 */
	public String getStock_code() {
		return stock_code;
	}
	public void setStock_code(String stock_code) {
		this.stock_code = stock_code;
	}
	/**
	 * Returns the field, which parse does not fill. The date parsed from a message is in the date
	 * row from getDatas.
	 */
	public String getReport_date() {
		return report_date;
	}
	public void setReport_date(String report_date) {
		this.report_date = report_date;
	}
	public double getCash_received_from_selling_goods() {
		return cash_received_from_selling_goods;
	}
	/**
	 * The setters store the argument as given, without validation, so NaN or infinities pass
	 * through unchanged.
	 */
	public void setCash_received_from_selling_goods(
			double cash_received_from_selling_goods) {
		this.cash_received_from_selling_goods = cash_received_from_selling_goods;
	}
	public double getRefunds_of_taxes() {
		return refunds_of_taxes;
	}
	public void setRefunds_of_taxes(double refunds_of_taxes) {
		this.refunds_of_taxes = refunds_of_taxes;
	}
	public double getOther_cash_received_related_to_operating_activities() {
		return other_cash_received_related_to_operating_activities;
	}
	public void setOther_cash_received_related_to_operating_activities(
			double other_cash_received_related_to_operating_activities) {
		this.other_cash_received_related_to_operating_activities = other_cash_received_related_to_operating_activities;
	}
	public double getSubtotal_of_cash_inflows_related_to_operating_activities() {
		return subtotal_of_cash_inflows_related_to_operating_activities;
	}
	public void setSubtotal_of_cash_inflows_related_to_operating_activities(
			double subtotal_of_cash_inflows_related_to_operating_activities) {
		this.subtotal_of_cash_inflows_related_to_operating_activities = subtotal_of_cash_inflows_related_to_operating_activities;
	}
	public double getCash_paid_for_goods_and_services() {
		return cash_paid_for_goods_and_services;
	}
	public void setCash_paid_for_goods_and_services(
			double cash_paid_for_goods_and_services) {
		this.cash_paid_for_goods_and_services = cash_paid_for_goods_and_services;
	}
	public double getCash_paid_to_and_for_employees() {
		return cash_paid_to_and_for_employees;
	}
	public void setCash_paid_to_and_for_employees(
			double cash_paid_to_and_for_employees) {
		this.cash_paid_to_and_for_employees = cash_paid_to_and_for_employees;
	}
	public double getPayments_of_all_type_of_taxes() {
		return payments_of_all_type_of_taxes;
	}
	public void setPayments_of_all_type_of_taxes(
			double payments_of_all_type_of_taxes) {
		this.payments_of_all_type_of_taxes = payments_of_all_type_of_taxes;
	}
	public double getOther_cash_paid_related_to_operating_activities() {
		return other_cash_paid_related_to_operating_activities;
	}
	public void setOther_cash_paid_related_to_operating_activities(
			double other_cash_paid_related_to_operating_activities) {
		this.other_cash_paid_related_to_operating_activities = other_cash_paid_related_to_operating_activities;
	}
	public double getSubtotal_of_cash_outflows_related_to_operating_activities() {
		return subtotal_of_cash_outflows_related_to_operating_activities;
	}
	public void setSubtotal_of_cash_outflows_related_to_operating_activities(
			double subtotal_of_cash_outflows_related_to_operating_activities) {
		this.subtotal_of_cash_outflows_related_to_operating_activities = subtotal_of_cash_outflows_related_to_operating_activities;
	}
	/**
	 * Reads the field, not the list row with the same key. On an instance filled only by parse
	 * this returns 0.0 even when the message held a value.
	 */
	public double getNet_cash_flows_from_operating_activities() {
		return net_cash_flows_from_operating_activities;
	}
	public void setNet_cash_flows_from_operating_activities(
			double net_cash_flows_from_operating_activities) {
		this.net_cash_flows_from_operating_activities = net_cash_flows_from_operating_activities;
	}
	public double getCash_received_from_disposal_of_investments() {
		return cash_received_from_disposal_of_investments;
	}
	public void setCash_received_from_disposal_of_investments(
			double cash_received_from_disposal_of_investments) {
		this.cash_received_from_disposal_of_investments = cash_received_from_disposal_of_investments;
	}
	public double getCash_received_from_return_on_investments() {
		return cash_received_from_return_on_investments;
	}
	public void setCash_received_from_return_on_investments(
			double cash_received_from_return_on_investments) {
		this.cash_received_from_return_on_investments = cash_received_from_return_on_investments;
	}
	public double getNet_cash_received_from_disposal_of_fixed_assets() {
		return net_cash_received_from_disposal_of_fixed_assets;
	}
	public void setNet_cash_received_from_disposal_of_fixed_assets(
			double net_cash_received_from_disposal_of_fixed_assets) {
		this.net_cash_received_from_disposal_of_fixed_assets = net_cash_received_from_disposal_of_fixed_assets;
	}
	public double getNet_cash_received_from_disposal_of_subsidiaries() {
		return net_cash_received_from_disposal_of_subsidiaries;
	}
	public void setNet_cash_received_from_disposal_of_subsidiaries(
			double net_cash_received_from_disposal_of_subsidiaries) {
		this.net_cash_received_from_disposal_of_subsidiaries = net_cash_received_from_disposal_of_subsidiaries;
	}
	public double getOther_cash_received_related_to_investing_activities() {
		return other_cash_received_related_to_investing_activities;
	}
	public void setOther_cash_received_related_to_investing_activities(
			double other_cash_received_related_to_investing_activities) {
		this.other_cash_received_related_to_investing_activities = other_cash_received_related_to_investing_activities;
	}
	public double getSubtotal_of_cash_inflows_related_to_investing_activities() {
		return subtotal_of_cash_inflows_related_to_investing_activities;
	}
	public void setSubtotal_of_cash_inflows_related_to_investing_activities(
			double subtotal_of_cash_inflows_related_to_investing_activities) {
		this.subtotal_of_cash_inflows_related_to_investing_activities = subtotal_of_cash_inflows_related_to_investing_activities;
	}
	public double getCash_paid_to_acquiring_fixed_assets() {
		return cash_paid_to_acquiring_fixed_assets;
	}
	public void setCash_paid_to_acquiring_fixed_assets(
			double cash_paid_to_acquiring_fixed_assets) {
		this.cash_paid_to_acquiring_fixed_assets = cash_paid_to_acquiring_fixed_assets;
	}
	public double getCash_paid_for_investments() {
		return cash_paid_for_investments;
	}
	public void setCash_paid_for_investments(double cash_paid_for_investments) {
		this.cash_paid_for_investments = cash_paid_for_investments;
	}
	public double getNet_cash_outflows_of_procurement_of_subsidiaries() {
		return net_cash_outflows_of_procurement_of_subsidiaries;
	}
	public void setNet_cash_outflows_of_procurement_of_subsidiaries(
			double net_cash_outflows_of_procurement_of_subsidiaries) {
		this.net_cash_outflows_of_procurement_of_subsidiaries = net_cash_outflows_of_procurement_of_subsidiaries;
	}
	public double getOther_cash_paid_related_to_investing_activities() {
		return other_cash_paid_related_to_investing_activities;
	}
	public void setOther_cash_paid_related_to_investing_activities(
			double other_cash_paid_related_to_investing_activities) {
		this.other_cash_paid_related_to_investing_activities = other_cash_paid_related_to_investing_activities;
	}
	public double getSubtotal_of_cash_outflows_related_to_investing_activities() {
		return subtotal_of_cash_outflows_related_to_investing_activities;
	}
	public void setSubtotal_of_cash_outflows_related_to_investing_activities(
			double subtotal_of_cash_outflows_related_to_investing_activities) {
		this.subtotal_of_cash_outflows_related_to_investing_activities = subtotal_of_cash_outflows_related_to_investing_activities;
	}
	public double getNet_cash_flows_from_investing_activities() {
		return net_cash_flows_from_investing_activities;
	}
	public void setNet_cash_flows_from_investing_activities(
			double net_cash_flows_from_investing_activities) {
		this.net_cash_flows_from_investing_activities = net_cash_flows_from_investing_activities;
	}
	public double getCash_received_from_borrowings() {
		return cash_received_from_borrowings;
	}
	public void setCash_received_from_borrowings(
			double cash_received_from_borrowings) {
		this.cash_received_from_borrowings = cash_received_from_borrowings;
	}
	public double getOther_cash_received_related_to_financing_activities() {
		return other_cash_received_related_to_financing_activities;
	}
	public void setOther_cash_received_related_to_financing_activities(
			double other_cash_received_related_to_financing_activities) {
		this.other_cash_received_related_to_financing_activities = other_cash_received_related_to_financing_activities;
	}
	public double getSubtotal_of_cash_inflows_related_to_financing_activities() {
		return subtotal_of_cash_inflows_related_to_financing_activities;
	}
	public void setSubtotal_of_cash_inflows_related_to_financing_activities(
			double subtotal_of_cash_inflows_related_to_financing_activities) {
		this.subtotal_of_cash_inflows_related_to_financing_activities = subtotal_of_cash_inflows_related_to_financing_activities;
	}
	public double getCash_paid_for_debt() {
		return cash_paid_for_debt;
	}
	public void setCash_paid_for_debt(double cash_paid_for_debt) {
		this.cash_paid_for_debt = cash_paid_for_debt;
	}
	public double getCash_paid_for_dividend() {
		return cash_paid_for_dividend;
	}
	public void setCash_paid_for_dividend(double cash_paid_for_dividend) {
		this.cash_paid_for_dividend = cash_paid_for_dividend;
	}
	public double getOther_cash_paid_related_to_financing_activities() {
		return other_cash_paid_related_to_financing_activities;
	}
	public void setOther_cash_paid_related_to_financing_activities(
			double other_cash_paid_related_to_financing_activities) {
		this.other_cash_paid_related_to_financing_activities = other_cash_paid_related_to_financing_activities;
	}
	public double getSubtotal_of_cash_outflows_related_to_financing_activities() {
		return subtotal_of_cash_outflows_related_to_financing_activities;
	}
	public void setSubtotal_of_cash_outflows_related_to_financing_activities(
			double subtotal_of_cash_outflows_related_to_financing_activities) {
		this.subtotal_of_cash_outflows_related_to_financing_activities = subtotal_of_cash_outflows_related_to_financing_activities;
	}
	public double getNet_cash_flows_from_financing_activities() {
		return net_cash_flows_from_financing_activities;
	}
	public void setNet_cash_flows_from_financing_activities(
			double net_cash_flows_from_financing_activities) {
		this.net_cash_flows_from_financing_activities = net_cash_flows_from_financing_activities;
	}
	public double getEffect_of_foreign_exchange_rate_changes_on_cash() {
		return effect_of_foreign_exchange_rate_changes_on_cash;
	}
	public void setEffect_of_foreign_exchange_rate_changes_on_cash(
			double effect_of_foreign_exchange_rate_changes_on_cash) {
		this.effect_of_foreign_exchange_rate_changes_on_cash = effect_of_foreign_exchange_rate_changes_on_cash;
	}
	/**
	 * parse leaves this field at its prior value. Code that needs the parsed figure must find the
	 * row keyed net_increase_of_cash_and_cash_equivalents in getDatas.
	 */
	public double getNet_increase_of_cash_and_cash_equivalents() {
		return net_increase_of_cash_and_cash_equivalents;
	}
	public void setNet_increase_of_cash_and_cash_equivalents(
			double net_increase_of_cash_and_cash_equivalents) {
		this.net_increase_of_cash_and_cash_equivalents = net_increase_of_cash_and_cash_equivalents;
	}
	public double getCash_and_cash_equivalents_at_the_beginning_of_the_period() {
		return cash_and_cash_equivalents_at_the_beginning_of_the_period;
	}
	public void setCash_and_cash_equivalents_at_the_beginning_of_the_period(
			double cash_and_cash_equivalents_at_the_beginning_of_the_period) {
		this.cash_and_cash_equivalents_at_the_beginning_of_the_period = cash_and_cash_equivalents_at_the_beginning_of_the_period;
	}
	public double getCash_and_cash_equivalents_at_the_end_of_the_period() {
		return cash_and_cash_equivalents_at_the_end_of_the_period;
	}
	public void setCash_and_cash_equivalents_at_the_end_of_the_period(
			double cash_and_cash_equivalents_at_the_end_of_the_period) {
		this.cash_and_cash_equivalents_at_the_end_of_the_period = cash_and_cash_equivalents_at_the_end_of_the_period;
	}
	/**
	 * The same split between fields and rows holds for every getter below: the value comes from
	 * the matching setter, never from parse.
	 */
	public double getNet_profit() {
		return net_profit;
	}
	public void setNet_profit(double net_profit) {
		this.net_profit = net_profit;
	}
	public double getProvision_for_impairment_of_fixed_assets() {
		return provision_for_impairment_of_fixed_assets;
	}
	public void setProvision_for_impairment_of_fixed_assets(
			double provision_for_impairment_of_fixed_assets) {
		this.provision_for_impairment_of_fixed_assets = provision_for_impairment_of_fixed_assets;
	}
	public double getDepreciation_of_fixed_assets() {
		return depreciation_of_fixed_assets;
	}
	public void setDepreciation_of_fixed_assets(double depreciation_of_fixed_assets) {
		this.depreciation_of_fixed_assets = depreciation_of_fixed_assets;
	}
	public double getAmortization_of_intangible_assets() {
		return amortization_of_intangible_assets;
	}
	public void setAmortization_of_intangible_assets(
			double amortization_of_intangible_assets) {
		this.amortization_of_intangible_assets = amortization_of_intangible_assets;
	}
	public double getAmortization_of_long_term_prepayment() {
		return amortization_of_long_term_prepayment;
	}
	public void setAmortization_of_long_term_prepayment(
			double amortization_of_long_term_prepayment) {
		this.amortization_of_long_term_prepayment = amortization_of_long_term_prepayment;
	}
	public double getLosses_on_disposal_of_fixed_assets() {
		return losses_on_disposal_of_fixed_assets;
	}
	public void setLosses_on_disposal_of_fixed_assets(
			double losses_on_disposal_of_fixed_assets) {
		this.losses_on_disposal_of_fixed_assets = losses_on_disposal_of_fixed_assets;
	}
	public double getLosses_on_scrapping_fixed_assets() {
		return losses_on_scrapping_fixed_assets;
	}
	public void setLosses_on_scrapping_fixed_assets(
			double losses_on_scrapping_fixed_assets) {
		this.losses_on_scrapping_fixed_assets = losses_on_scrapping_fixed_assets;
	}
	public double getLosses_on_the_changes_in_fair_value() {
		return losses_on_the_changes_in_fair_value;
	}
	public void setLosses_on_the_changes_in_fair_value(
			double losses_on_the_changes_in_fair_value) {
		this.losses_on_the_changes_in_fair_value = losses_on_the_changes_in_fair_value;
	}
	public double getFinancial_expense() {
		return financial_expense;
	}
	public void setFinancial_expense(double financial_expense) {
		this.financial_expense = financial_expense;
	}
	public double getInvestment_losses() {
		return investment_losses;
	}
	public void setInvestment_losses(double investment_losses) {
		this.investment_losses = investment_losses;
	}
	public double getDecrease_in_deferred_tax_assets() {
		return decrease_in_deferred_tax_assets;
	}
	public void setDecrease_in_deferred_tax_assets(
			double decrease_in_deferred_tax_assets) {
		this.decrease_in_deferred_tax_assets = decrease_in_deferred_tax_assets;
	}
	public double getIncrease_in_deferred_tax_assets() {
		return increase_in_deferred_tax_assets;
	}
	public void setIncrease_in_deferred_tax_assets(
			double increase_in_deferred_tax_assets) {
		this.increase_in_deferred_tax_assets = increase_in_deferred_tax_assets;
	}
	public double getDecrease_in_inventories() {
		return decrease_in_inventories;
	}
	public void setDecrease_in_inventories(double decrease_in_inventories) {
		this.decrease_in_inventories = decrease_in_inventories;
	}
	public double getDecrease_in_operating_receivables() {
		return decrease_in_operating_receivables;
	}
	public void setDecrease_in_operating_receivables(
			double decrease_in_operating_receivables) {
		this.decrease_in_operating_receivables = decrease_in_operating_receivables;
	}
	public double getIncrease_in_operating_receivables() {
		return increase_in_operating_receivables;
	}
	public void setIncrease_in_operating_receivables(
			double increase_in_operating_receivables) {
		this.increase_in_operating_receivables = increase_in_operating_receivables;
	}
	/**
	 * Getter for the indirect net operating field. It pairs with
	 * getNet_cash_flows_from_operating_activities for the direct figure, but nothing in this class
	 * compares the two.
	 */
	public double getNet_cash_flows_from_operating_activities_2() {
		return net_cash_flows_from_operating_activities_2;
	}
	public void setNet_cash_flows_from_operating_activities_2(
			double net_cash_flows_from_operating_activities_2) {
		this.net_cash_flows_from_operating_activities_2 = net_cash_flows_from_operating_activities_2;
	}
	/**
	 * The cash end balance pairs with getCash_at_the_beginning_of_the_period. The difference
	 * between them is not computed anywhere in this class.
	 */
	public double getCash_at_the_end_of_the_period() {
		return cash_at_the_end_of_the_period;
	}
	public void setCash_at_the_end_of_the_period(double cash_at_the_end_of_the_period) {
		this.cash_at_the_end_of_the_period = cash_at_the_end_of_the_period;
	}
	public double getCash_at_the_beginning_of_the_period() {
		return cash_at_the_beginning_of_the_period;
	}
	public void setCash_at_the_beginning_of_the_period(
			double cash_at_the_beginning_of_the_period) {
		this.cash_at_the_beginning_of_the_period = cash_at_the_beginning_of_the_period;
	}
	public double getCash_equivalents_at_the_end_of_the_period() {
		return cash_equivalents_at_the_end_of_the_period;
	}
	public void setCash_equivalents_at_the_end_of_the_period(
			double cash_equivalents_at_the_end_of_the_period) {
		this.cash_equivalents_at_the_end_of_the_period = cash_equivalents_at_the_end_of_the_period;
	}
	public double getCash_equivalents_at_the_beginning_of_the_period() {
		return cash_equivalents_at_the_beginning_of_the_period;
	}
	public void setCash_equivalents_at_the_beginning_of_the_period(
			double cash_equivalents_at_the_beginning_of_the_period) {
		this.cash_equivalents_at_the_beginning_of_the_period = cash_equivalents_at_the_beginning_of_the_period;
	}
	/**
	 * Indirect counterpart of getNet_increase_of_cash_and_cash_equivalents. Both return 0.0 until
	 * their setters run.
	 */
	public double getNet_increase_of_cash_and_cash_equivalents_2() {
		return net_increase_of_cash_and_cash_equivalents_2;
	}
	public void setNet_increase_of_cash_and_cash_equivalents_2(
			double net_increase_of_cash_and_cash_equivalents_2) {
		this.net_increase_of_cash_and_cash_equivalents_2 = net_increase_of_cash_and_cash_equivalents_2;
	}
	/**
	 * Returns null until setUpdate_time is called.
	 */
	public String getUpdate_time() {
		return update_time;
	}
	/**
	 * Like every other setter, this writes only its field and leaves list untouched.
	 */
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
}
