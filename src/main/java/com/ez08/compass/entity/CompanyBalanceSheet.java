/*
 * Turns one balance-sheet message into an ordered list of display rows, one row for each field the
 * message actually carries. parse checks a fixed sequence of keys on the EzMessage. For each key
 * that is present, it builds a CompanySingleEntity holding the key, a Chinese caption, a type code
 * and the value, and appends it to the list that getDatas hands out. The report date comes first
 * as a string row with type 0, and every later row holds a double with type 1. parse only appends
 * and nothing here clears the list, so a second call on the same instance adds a second run of
 * rows after the first.
 */
package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情资产负债表
 */
public class CompanyBalanceSheet extends CompanyBaseEntity{

    /**
     * Rows in the order parse appended them. The list is created empty when the object is built
     * and is never reassigned in this class, so getDatas returns an empty list rather than null if
     * parse has not run yet or found no keys.
     */
    private List<CompanySingleEntity> list = new ArrayList<>();

    /**
     * Returns the field itself, not a copy. A caller that adds, removes or sorts entries therefore
     * changes what this object holds, and a later parse call appends after whatever the caller
     * left there.
     */
    public List<CompanySingleEntity> getDatas(){
        return list;
    }

    /**
     * Every block below has the same shape: look the key up, skip it if it is absent, otherwise
     * read the value and append one row. Absent keys are skipped rather than filled with
     * placeholders, so a row's index depends on which earlier keys were present. For a message
     * carrying only report_date, cash and total_assets, the list becomes [report_date, cash,
     * total_assets], and total_assets sits at index 2 instead of far down. Code that needs a
     * particular item has to find it by key, not by position. A null msg throws
     * NullPointerException at the first lookup, before any row is added.
     */
    public void parse(EzMessage msg) {

        // This null check is what makes each field optional. getKVData is called again inside the
        // block, so every present key is looked up twice; the check and the read must name the
        // same key, or the read can hit a key that was never checked.
        if (msg.getKVData("report_date") != null) {
            // Only this field is read as a string; every field after it is read with getDouble.
            String report_date = msg.getKVData("report_date").getStringWithDefault("");
            // Each row gets its own entity. Reusing one instance across blocks would make every
            // list entry point at the same object, and all of them would show the last value set.
            CompanySingleEntity c = new CompanySingleEntity();
            // The stored key repeats the lookup string literally, which is how a row can be traced
            // back to the message field it came from. Renaming one of the two without the other
            // breaks that link.
            c.setKey("report_date");
            // Type 0 goes with this string content, while every numeric row below is given 1. The
            // two codes are the only marker on a row of which kind of content it holds, so a new
            // string field would follow this block and a new numeric field the ones below.
            c.setType(0);
            c.setContent(report_date);
            // The caption is fixed text kept separately from the key, so editing it changes only
            // what is displayed, not how the row is looked up or matched.
            c.setName("报告日期");
            // Appending here puts the date at index 0 whenever it is present. If the message lacks
            // it, the first numeric row found takes index 0 instead.
            list.add(c);
        }
        // From here on every block is numeric. The value is read with getDouble, passed to
        // setContent as a double, and tagged with type 1.
        if (msg.getKVData("cash") != null) {
            // The number is stored as received. No scaling, rounding, sign change or unit
            // conversion happens in this class, so any formatting for display belongs to whatever
            // reads the rows.
            double cash = msg.getKVData("cash").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("cash");
            c.setType(1);
            c.setContent(cash);
            c.setName("货币资金");
            list.add(c);
        }
        // The current-asset items follow in a fixed sequence. Because rows are appended as each
        // block runs, the list reproduces this sequence minus any absent keys; moving a block
        // moves its row.
        if (msg.getKVData("financial_assets_held_for_trading") != null) {
            double financial_assets_held_for_trading = msg.getKVData("financial_assets_held_for_trading").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("financial_assets_held_for_trading");
            c.setType(1);
            c.setContent(financial_assets_held_for_trading);
            c.setName("交易性金融资产");
            list.add(c);
        }
        if (msg.getKVData("notes_receivable") != null) {
            double notes_receivable = msg.getKVData("notes_receivable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("notes_receivable");
            c.setType(1);
            c.setContent(notes_receivable);
            c.setName("应收票据");
            list.add(c);
        }
        if (msg.getKVData("accounts_receivable") != null) {
            double accounts_receivable = msg.getKVData("accounts_receivable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("accounts_receivable");
            c.setType(1);
            c.setContent(accounts_receivable);
            c.setName("应收账款");
            list.add(c);
        }
        if (msg.getKVData("accounts_prepaid") != null) {
            double accounts_prepaid = msg.getKVData("accounts_prepaid").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("accounts_prepaid");
            c.setType(1);
            c.setContent(accounts_prepaid);
            c.setName("预付款项");
            list.add(c);
        }
        if (msg.getKVData("interest_receivable") != null) {
            double interest_receivable = msg.getKVData("interest_receivable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("interest_receivable");
            c.setType(1);
            c.setContent(interest_receivable);
            c.setName("应收利息");
            list.add(c);
        }
        if (msg.getKVData("dividends_receivable") != null) {
            double dividends_receivable = msg.getKVData("dividends_receivable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("dividends_receivable");
            c.setType(1);
            c.setContent(dividends_receivable);
            c.setName("应收股利");
            list.add(c);
        }
        if (msg.getKVData("other_receivables") != null) {
            double other_receivables = msg.getKVData("other_receivables").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("other_receivables");
            c.setType(1);
            c.setContent(other_receivables);
            c.setName("其他应收款");
            list.add(c);
        }
        if (msg.getKVData("inventories") != null) {
            double inventories = msg.getKVData("inventories").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("inventories");
            c.setType(1);
            c.setContent(inventories);
            c.setName("存货");
            list.add(c);
        }
        // This item and its liability counterpart further down use near-identical keys that differ
        // only in the last word. Each block reads and stores its own literal, so a copy-paste slip
        // between them would silently swap data between the two rows.
        if (msg.getKVData("current_portion_of_non_current_assets") != null) {
            double current_portion_of_non_current_assets = msg.getKVData("current_portion_of_non_current_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("current_portion_of_non_current_assets");
            c.setType(1);
            c.setContent(current_portion_of_non_current_assets);
            c.setName("一年内到期的非流动资产");
            list.add(c);
        }
        // The subtotal is copied from the message, not summed from the rows above. If it is
        // absent, no total row appears. If it disagrees with its items, both are shown as
        // received: cash 100 and inventories 50 with a total of 160 yields three rows carrying
        // exactly 100, 50 and 160.
        if (msg.getKVData("total_current_assets") != null) {
            double total_current_assets = msg.getKVData("total_current_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_current_assets");
            c.setType(1);
            c.setContent(total_current_assets);
            c.setName("流动资产合计");
            list.add(c);
        }
        // The non-current asset items start here. Their rows land after the current-asset
        // subtotal, so that subtotal separates the two groups in the list only when the message
        // includes it.
        if (msg.getKVData("available_for_sale_financial_assets") != null) {
            double available_for_sale_financial_assets = msg.getKVData("available_for_sale_financial_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("available_for_sale_financial_assets");
            c.setType(1);
            c.setContent(available_for_sale_financial_assets);
            c.setName("可供出售金融资产");
            list.add(c);
        }
        if (msg.getKVData("held_to_maturity_investment") != null) {
            double held_to_maturity_investment = msg.getKVData("held_to_maturity_investment").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("held_to_maturity_investment");
            c.setType(1);
            c.setContent(held_to_maturity_investment);
            c.setName("持有至到期投资");
            list.add(c);
        }
        if (msg.getKVData("long_term_account_receivable") != null) {
            double long_term_account_receivable = msg.getKVData("long_term_account_receivable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("long_term_account_receivable");
            c.setType(1);
            c.setContent(long_term_account_receivable);
            c.setName("长期应收款");
            list.add(c);
        }
        if (msg.getKVData("long_term_equity_investments") != null) {
            double long_term_equity_investments = msg.getKVData("long_term_equity_investments").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("long_term_equity_investments");
            c.setType(1);
            c.setContent(long_term_equity_investments);
            c.setName("长期股权投资");
            list.add(c);
        }
        if (msg.getKVData("investment_property") != null) {
            double investment_property = msg.getKVData("investment_property").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("investment_property");
            c.setType(1);
            c.setContent(investment_property);
            c.setName("投资性房地产");
            list.add(c);
        }
        if (msg.getKVData("fixed_assets") != null) {
            double fixed_assets = msg.getKVData("fixed_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("fixed_assets");
            c.setType(1);
            c.setContent(fixed_assets);
            c.setName("固定资产");
            list.add(c);
        }
        if (msg.getKVData("construction_in_progress") != null) {
            double construction_in_progress = msg.getKVData("construction_in_progress").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("construction_in_progress");
            c.setType(1);
            c.setContent(construction_in_progress);
            c.setName("在建工程");
            list.add(c);
        }
        if (msg.getKVData("intangible_assets") != null) {
            double intangible_assets = msg.getKVData("intangible_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("intangible_assets");
            c.setType(1);
            c.setContent(intangible_assets);
            c.setName("无形资产");
            list.add(c);
        }
        if (msg.getKVData("development_expenditure") != null) {
            double development_expenditure = msg.getKVData("development_expenditure").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("development_expenditure");
            c.setType(1);
            c.setContent(development_expenditure);
            c.setName("开发支出");
            list.add(c);
        }
        if (msg.getKVData("goodwill") != null) {
            double goodwill = msg.getKVData("goodwill").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("goodwill");
            c.setType(1);
            c.setContent(goodwill);
            c.setName("商誉");
            list.add(c);
        }
        if (msg.getKVData("long_term_prepaid_expense") != null) {
            double long_term_prepaid_expense = msg.getKVData("long_term_prepaid_expense").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("long_term_prepaid_expense");
            c.setType(1);
            c.setContent(long_term_prepaid_expense);
            c.setName("长期待摊费用");
            list.add(c);
        }
        if (msg.getKVData("deferred_income_tax_assets") != null) {
            double deferred_income_tax_assets = msg.getKVData("deferred_income_tax_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("deferred_income_tax_assets");
            c.setType(1);
            c.setContent(deferred_income_tax_assets);
            c.setName("递延所得税资产");
            list.add(c);
        }
        // Like the current-asset subtotal, this value is taken as sent rather than derived from
        // the non-current rows, and it is omitted when its key is missing.
        if (msg.getKVData("total_non_current_assets") != null) {
            double total_non_current_assets = msg.getKVData("total_non_current_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_non_current_assets");
            c.setType(1);
            c.setContent(total_non_current_assets);
            c.setName("非流动资产合计");
            list.add(c);
        }
        // This row closes the asset side, and liability rows follow it. Nothing ties it to the two
        // subtotals: current 150 and non-current 350 with a total of 480 produce rows of 150, 350
        // and 480, with no adjustment or flag.
        if (msg.getKVData("total_assets") != null) {
            double total_assets = msg.getKVData("total_assets").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_assets");
            c.setType(1);
            c.setContent(total_assets);
            c.setName("资产总计");
            list.add(c);
        }
        // The liability side begins. It follows the same rules as the assets: each key is
        // optional, values are doubles with type 1, and rows keep this block order.
        if (msg.getKVData("short_term_borrowings") != null) {
            double short_term_borrowings = msg.getKVData("short_term_borrowings").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("short_term_borrowings");
            c.setType(1);
            c.setContent(short_term_borrowings);
            c.setName("短期借款");
            list.add(c);
        }
        if (msg.getKVData("financial_liabilities_held_for_trading") != null) {
            double financial_liabilities_held_for_trading = msg.getKVData("financial_liabilities_held_for_trading").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("financial_liabilities_held_for_trading");
            c.setType(1);
            c.setContent(financial_liabilities_held_for_trading);
            c.setName("交易性金融负债");
            list.add(c);
        }
        if (msg.getKVData("note_payable") != null) {
            double note_payable = msg.getKVData("note_payable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("note_payable");
            c.setType(1);
            c.setContent(note_payable);
            c.setName("应付票据");
            list.add(c);
        }
        if (msg.getKVData("accounts_payable") != null) {
            double accounts_payable = msg.getKVData("accounts_payable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("accounts_payable");
            c.setType(1);
            c.setContent(accounts_payable);
            c.setName("应付账款");
            list.add(c);
        }
        if (msg.getKVData("advance_receipts") != null) {
            double advance_receipts = msg.getKVData("advance_receipts").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("advance_receipts");
            c.setType(1);
            c.setContent(advance_receipts);
            c.setName("预收款项");
            list.add(c);
        }
        if (msg.getKVData("accrued_payroll") != null) {
            double accrued_payroll = msg.getKVData("accrued_payroll").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("accrued_payroll");
            c.setType(1);
            c.setContent(accrued_payroll);
            c.setName("应付职工薪酬");
            list.add(c);
        }
        if (msg.getKVData("accrued_tax") != null) {
            double accrued_tax = msg.getKVData("accrued_tax").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("accrued_tax");
            c.setType(1);
            c.setContent(accrued_tax);
            // The caption is a literal shown as written; changing it alters only display text,
            // because lookups and matching use the key above it.
            c.setName("应缴税费");
            list.add(c);
        }
        if (msg.getKVData("interest_payable") != null) {
            double interest_payable = msg.getKVData("interest_payable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("interest_payable");
            c.setType(1);
            c.setContent(interest_payable);
            c.setName("应付利息");
            list.add(c);
        }
        if (msg.getKVData("dividends_payable") != null) {
            double dividends_payable = msg.getKVData("dividends_payable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("dividends_payable");
            c.setType(1);
            c.setContent(dividends_payable);
            c.setName("应付股利");
            list.add(c);
        }
        if (msg.getKVData("other_payables") != null) {
            double other_payables = msg.getKVData("other_payables").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("other_payables");
            c.setType(1);
            c.setContent(other_payables);
            c.setName("其他应付款");
            list.add(c);
        }
        if (msg.getKVData("current_portion_of_non_current_liabilities") != null) {
            double current_portion_of_non_current_liabilities = msg.getKVData("current_portion_of_non_current_liabilities").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("current_portion_of_non_current_liabilities");
            c.setType(1);
            c.setContent(current_portion_of_non_current_liabilities);
            c.setName("一年内到期的非流动负债");
            list.add(c);
        }
        // The current-liabilities subtotal is read directly from the message, so it can be present
        // while some of its items are missing, or missing while its items are present.
        if (msg.getKVData("total_current_liabilities") != null) {
            double total_current_liabilities = msg.getKVData("total_current_liabilities").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_current_liabilities");
            c.setType(1);
            c.setContent(total_current_liabilities);
            c.setName("流动负债合计");
            list.add(c);
        }
        // The non-current liability items follow. In the list, they come after the
        // current-liabilities subtotal only when that subtotal is in the message.
        if (msg.getKVData("long_term_borrowings") != null) {
            double long_term_borrowings = msg.getKVData("long_term_borrowings").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("long_term_borrowings");
            c.setType(1);
            c.setContent(long_term_borrowings);
            c.setName("长期借款");
            list.add(c);
        }
        if (msg.getKVData("debentures_payable") != null) {
            double debentures_payable = msg.getKVData("debentures_payable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("debentures_payable");
            c.setType(1);
            c.setContent(debentures_payable);
            c.setName("应付债券");
            list.add(c);
        }
        if (msg.getKVData("long_term_accounts_payable") != null) {
            double long_term_accounts_payable = msg.getKVData("long_term_accounts_payable").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("long_term_accounts_payable");
            c.setType(1);
            c.setContent(long_term_accounts_payable);
            c.setName("长期应付款");
            list.add(c);
        }
        if (msg.getKVData("payables_for_specific_projects") != null) {
            double payables_for_specific_projects = msg.getKVData("payables_for_specific_projects").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("payables_for_specific_projects");
            c.setType(1);
            c.setContent(payables_for_specific_projects);
            c.setName("专项应付款");
            list.add(c);
        }
        if (msg.getKVData("provision_for_liabilities") != null) {
            double provision_for_liabilities = msg.getKVData("provision_for_liabilities").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("provision_for_liabilities");
            c.setType(1);
            c.setContent(provision_for_liabilities);
            c.setName("预计负债");
            list.add(c);
        }
        if (msg.getKVData("deferred_income_tax_liabilities") != null) {
            double deferred_income_tax_liabilities = msg.getKVData("deferred_income_tax_liabilities").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("deferred_income_tax_liabilities");
            c.setType(1);
            c.setContent(deferred_income_tax_liabilities);
            c.setName("递延所得税负债");
            list.add(c);
        }
        // This subtotal is again taken as received. Code comparing it with the sum of the
        // preceding rows has to tolerate absent items, since skipped keys leave gaps rather than
        // zero rows.
        if (msg.getKVData("total_non_current_liabilities") != null) {
            double total_non_current_liabilities = msg.getKVData("total_non_current_liabilities").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_non_current_liabilities");
            c.setType(1);
            c.setContent(total_non_current_liabilities);
            c.setName("非流动负债合计");
            list.add(c);
        }
        // Total liabilities is a separate field from the two subtotals. For example, subtotals of
        // 200 and 120 with a total of 320 give three independent rows; this class does not check
        // that 200 plus 120 equals 320.
        if (msg.getKVData("total_liabilities") != null) {
            double total_liabilities = msg.getKVData("total_liabilities").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_liabilities");
            c.setType(1);
            c.setContent(total_liabilities);
            c.setName("负债合计");
            list.add(c);
        }
        // The owners' equity items start here. The caption carries its alternative wording in
        // full-width parentheses as part of the literal, and it is stored unchanged.
        if (msg.getKVData("capital") != null) {
            double capital = msg.getKVData("capital").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("capital");
            c.setType(1);
            c.setContent(capital);
            c.setName("实收资本（或股本）");
            list.add(c);
        }
        if (msg.getKVData("capital_reserve") != null) {
            double capital_reserve = msg.getKVData("capital_reserve").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("capital_reserve");
            c.setType(1);
            c.setContent(capital_reserve);
            c.setName("资本公积");
            list.add(c);
        }
        if (msg.getKVData("surplus_reserve") != null) {
            double surplus_reserve = msg.getKVData("surplus_reserve").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("surplus_reserve");
            c.setType(1);
            c.setContent(surplus_reserve);
            c.setName("盈余公积");
            list.add(c);
        }
        if (msg.getKVData("undistributed_profits") != null) {
            double undistributed_profits = msg.getKVData("undistributed_profits").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("undistributed_profits");
            c.setType(1);
            c.setContent(undistributed_profits);
            c.setName("未分配利润");
            list.add(c);
        }
        // The equity attributable to the parent, the minority equity and their total are each read
        // on their own. None of them is computed from the others, so any one can appear without
        // the rest.
        if (msg.getKVData("total_equity_attributable_to_equity_holders_of_the_company") != null) {
            double total_equity_attributable_to_equity_holders_of_the_company = msg.getKVData("total_equity_attributable_to_equity_holders_of_the_company").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_equity_attributable_to_equity_holders_of_the_company");
            c.setType(1);
            c.setContent(total_equity_attributable_to_equity_holders_of_the_company);
            c.setName("归属于母公司所有者权益合计");
            list.add(c);
        }
        if (msg.getKVData("minority_equity") != null) {
            double minority_equity = msg.getKVData("minority_equity").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("minority_equity");
            c.setType(1);
            c.setContent(minority_equity);
            c.setName("少数股东权益");
            list.add(c);
        }
        // This total is stored as sent, even when it differs from the sum of the two preceding
        // equity rows.
        if (msg.getKVData("total_owners_equity") != null) {
            double total_owners_equity = msg.getKVData("total_owners_equity").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_owners_equity");
            c.setType(1);
            c.setContent(total_owners_equity);
            c.setName("所有者权益合计");
            list.add(c);
        }
        // The grand total is the last block. When parse returns, it has appended between zero and
        // all of the blocks' rows, depending only on which keys the message carried.
        if (msg.getKVData("total_liabilities_and_owners_equity") != null) {
            double total_liabilities_and_owners_equity = msg.getKVData("total_liabilities_and_owners_equity").getDouble();
            CompanySingleEntity c = new CompanySingleEntity();
            c.setKey("total_liabilities_and_owners_equity");
            c.setType(1);
            c.setContent(total_liabilities_and_owners_equity);
            // This caption also includes a parenthesised alternative; like every caption here, it
            // is display text only and has no part in lookup.
            c.setName("负债和所有者权益（或股东权益）合计");
            list.add(c);
        }
    }

}
