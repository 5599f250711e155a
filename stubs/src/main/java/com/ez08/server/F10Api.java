// Stand-in for the maker's backend: company data (F10): the profile and the financial histories, derived from the Market data set.
package com.ez08.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Every figure derives from the stock (code, total shares, reference price, plate) and the report
 * period alone, so two calls agree and two stocks differ. Report periods end on quarter ends
 * (yyyy-03-31, -06-30, -09-30, -12-31); the latest is the last quarter end at least 30 days before
 * today (China time). Income and cash-flow figures run from the start of the year to the period's
 * end, balance-sheet figures stand at its end; amounts are yuan.
 */
public final class F10Api {

    private static final String[] QUARTER_ENDS = {"-03-31", "-06-30", "-09-30", "-12-31"};
    private static final String[][] PLACES = {
            {"上海", "上海市", "浦东新区", "200120", "021"}, {"广东", "深圳市", "福田区", "518048", "0755"},
            {"北京", "北京市", "西城区", "100033", "010"}, {"浙江", "杭州市", "滨江区", "310051", "0571"},
            {"江苏", "南京市", "建邺区", "210019", "025"}, {"四川", "成都市", "高新区", "610041", "028"},
            {"福建", "福州市", "鼓楼区", "350001", "0591"}, {"湖北", "武汉市", "江汉区", "430022", "027"}};
    private static final String[] SURNAMES = {"王", "李", "张", "刘", "陈", "杨", "赵", "黄", "周", "吴", "徐", "孙"};
    private static final String[] GIVEN = {"建国", "海涛", "文华", "志强", "晓明", "国平", "立新", "伟东", "明远", "振华"};
    private static final String[] FIRMS = {"普华永道中天会计师事务所", "安永华明会计师事务所", "天健会计师事务所", "立信会计师事务所"};
    private static final String[] LAWS = {"北京市金杜律师事务所", "上海市方达律师事务所", "北京市君合律师事务所", "广东信达律师事务所"};
    private static final String[] HOLDERS = {"香港中央结算有限公司", "中国证券金融股份有限公司", "中央汇金资产管理有限责任公司",
            "全国社保基金一零一组合", "中国人寿保险股份有限公司－传统－普通保险产品", "大成基金－农业银行－大成中证金融资产管理计划",
            "华夏基金－农业银行－华夏中证金融资产管理计划", "易方达基金－农业银行－易方达中证金融资产管理计划",
            "全国社保基金一一八组合", "中国平安人寿保险股份有限公司－分红－个险分红", "博时基金－农业银行－博时中证金融资产管理计划",
            "基本养老保险基金八零二组合", "南方基金－农业银行－南方中证金融资产管理计划", "招商银行股份有限公司－上证红利交易型开放式指数证券投资基金"};

    private F10Api() {
    }

    static void register(Backend b) {
        b.on("ez08.f10.profile.q", F10Api::profile);
        b.on("ez08.f10.finhistory.q", F10Api::finHistory);
    }

    private static double u(Market.Security s, long a, long b) {
        return Market.u(s.seed, a, b);
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static Market.Security stock(Market market, String code) {
        Market.Security s = market.find(code);
        return s != null && s.isStock() ? s : null;
    }

    /** The company's name without a share-class letter (万科A gives 万科). */
    private static String base(Market.Security s) {
        return s.name.endsWith("A") ? s.name.substring(0, s.name.length() - 1) : s.name;
    }

    private static String person(Market.Security s, int salt) {
        return SURNAMES[(int) (u(s, 0, salt) * SURNAMES.length)] + GIVEN[(int) (u(s, 0, salt + 1) * GIVEN.length)];
    }

    // ---- profile ----

    /** code: profile {the 41 keys the profile screen lists}; nothing for an unknown code or a non-stock. */
    static void profile(Call call) {
        Market market = call.market();
        Market.Security s = stock(market, call.req().str("code", ""));
        if (s == null) {
            return;
        }
        String[] place = PLACES[(int) (u(s, 0, 500) * PLACES.length)];
        Market.Security plate = market.find(s.plate);
        String industry = plate == null ? "" : plate.name;
        String web = s.pinyin.toLowerCase(java.util.Locale.ROOT) + ".example.com";
        int year = 1984 + (int) (u(s, 0, 501) * 28);
        String phone = place[4] + "-" + (60000000 + (int) (u(s, 0, 502) * 30000000));
        String fax = place[4] + "-" + (60000000 + (int) (u(s, 0, 503) * 30000000));
        String secretary = person(s, 510);
        Msg p = new Msg("msg.f10.profile")
                .put("stock_code", s.code.substring(4))
                .put("company_name", base(s) + "股份有限公司")
                .put("company_name_abbreviation", s.name)
                .put("english_name", s.pinyin + " Co., Ltd.")
                .put("english_name_abbreviation", s.pinyin)
                .put("legal_representative", person(s, 504))
                .put("registered_address", place[1] + place[2] + "世纪大道" + (1 + (int) (u(s, 0, 506) * 999)) + "号")
                .put("office_address", place[1] + place[2] + "金融街" + (1 + (int) (u(s, 0, 507) * 99)) + "号" + base(s) + "大厦")
                .put("post_code", place[3])
                .put("registered_capital", (double) s.shares)
                .put("currency_name", "人民币")
                .put("date_of_establishment", String.format("%d-%02d-%02d 00:00:00", year,
                        1 + (int) (u(s, 0, 508) * 12), 1 + (int) (u(s, 0, 509) * 28)))
                .put("website_address", "www." + web)
                .put("email", "ir@" + web)
                .put("phone_number", phone)
                .put("fax", fax)
                .put("main_business", industry + "相关产品的研发、生产、销售及服务")
                .put("business_scope", "许可项目：" + industry + "业务；一般项目：技术开发、技术咨询、技术服务；进出口业务。（依法须经批准的项目，经相关部门批准后方可开展经营活动）")
                .put("business_nature", "股份有限公司(上市)")
                .put("brief_introduction", base(s) + "股份有限公司成立于" + year + "年，是" + place[0] + "地区" + industry
                        + "行业的代表企业之一，总股本" + s.shares / 100000000 + "亿股。公司坚持稳健经营，主营业务持续发展。")
                .put("tax_id", "91" + place[3] + s.code.substring(4) + (1000 + (int) (u(s, 0, 511) * 9000)))
                .put("business_license_number", place[3] + s.code.substring(4) + (100 + (int) (u(s, 0, 512) * 900)))
                .put("information_newspaper", s.code.startsWith("SH") ? "《中国证券报》《上海证券报》" : "《证券时报》《中国证券报》")
                .put("information_website", s.code.startsWith("SH") ? "www.sse.example.cn" : "www.szse.example.cn")
                .put("board_secretary", secretary)
                .put("board_secretary_phone_number", phone)
                .put("board_secretary_fax", fax)
                .put("board_secretary_email", "secretary@" + web)
                .put("securities_affairs_representative", person(s, 514))
                .put("market_status", "上市")
                .put("province", place[0])
                .put("city", place[1])
                .put("district", place[2])
                .put("industry_primary_category", industry)
                .put("industry_secondary_category", industry)
                .put("industry_big_category", industry + "业")
                .put("industry_mid_category", industry + "制造与服务")
                .put("accounting_firm", FIRMS[(int) (u(s, 0, 516) * FIRMS.length)])
                .put("law_firm", LAWS[(int) (u(s, 0, 517) * LAWS.length)])
                .put("general_manager", person(s, 518))
                .put("offering_price", r2(s.base / 100.0 * (0.05 + 0.3 * u(s, 0, 519))));
        call.reply().put("profile", p);
    }

    // ---- report periods ----

    /** The latest published period: quarter number year*4 + (quarter - 1). */
    static int latestPeriod(LocalDate today) {
        LocalDate d = today.minusDays(30);
        int q = (d.getMonthValue() - 1) / 3;
        LocalDate end = LocalDate.of(d.getYear(), q * 3 + 3, 1).plusMonths(1).minusDays(1);
        int period = d.getYear() * 4 + q;
        return end.isAfter(d) ? period - 1 : period;
    }

    static String date(int period) {
        return (period / 4) + QUARTER_ENDS[period % 4];
    }

    /** The count latest periods, oldest first. */
    static List<Integer> periods(int count) {
        int latest = latestPeriod(LocalDate.now(Market.ZONE));
        List<Integer> r = new ArrayList<Integer>();
        for (int p = latest - count + 1; p <= latest; p++) {
            r.add(p);
        }
        return r;
    }

    // ---- figures ----

    /** Splits a total into parts by deterministic weights; the last part takes the rounding. */
    private static double[] split(Market.Security s, double total, int n, long salt) {
        return split(s, total, n, salt, 0);
    }

    /** As split, the first part taking about the lead share (0 for none) of the total. */
    private static double[] split(Market.Security s, double total, int n, long salt, double lead) {
        double[] w = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            w[i] = 0.2 + u(s, salt, i);
            sum += w[i];
        }
        if (lead > 0 && n > 1) {
            w[0] = (sum - w[0]) * lead / (1 - lead);
            sum = 0;
            for (double x : w) {
                sum += x;
            }
        }
        double[] r = new double[n];
        double left = r2(total);
        for (int i = 0; i < n - 1; i++) {
            r[i] = r2(total * w[i] / sum);
            left -= r[i];
        }
        r[n - 1] = r2(left);
        return r;
    }

    private static void put(Msg m, String[] keys, double[] values) {
        for (int i = 0; i < keys.length; i++) {
            m.put(keys[i], values[i]);
        }
    }

    private static double marketValue(Market.Security s) {
        return s.shares * (s.base / 100.0);
    }

    /** Revenue from the start of the period's year to its end. */
    static double revenue(Market.Security s, int period) {
        int year = period / 4;
        int q = period % 4 + 1;
        double annual = marketValue(s) * (0.2 + 0.6 * u(s, 0, 300)) * (0.85 + 0.3 * u(s, year, 301));
        double frac = q == 4 ? 1 : q / 4.0 * (0.94 + 0.12 * u(s, period, 302));
        return r2(annual * frac);
    }

    static double netProfit(Market.Security s, int period) {
        double margin = 0.05 + 0.2 * u(s, 0, 303) + 0.03 * (u(s, period, 304) - 0.5);
        return r2(revenue(s, period) * margin);
    }

    static double minorityProfit(Market.Security s, int period) {
        return r2(netProfit(s, period) * 0.04 * u(s, 0, 305));
    }

    static Msg income(Market.Security s, int period) {
        double revenue = revenue(s, period);
        double net = netProfit(s, period);
        double minority = minorityProfit(s, period);
        double tax = r2(net / 3);
        double beforeTax = r2(net + tax);
        double nonOpIn = r2(revenue * 0.004 * u(s, period, 306));
        double nonOpOut = r2(revenue * 0.002 * u(s, period, 307));
        double operating = r2(beforeTax - nonOpIn + nonOpOut);
        double investment = r2(revenue * 0.02 * u(s, period, 308));
        double fairValue = r2(revenue * 0.004 * (u(s, period, 309) - 0.5));
        double impairment = r2(revenue * 0.005 * u(s, period, 310));
        double totalCost = r2(revenue - operating + investment + fairValue);
        double[] costs = split(s, totalCost - impairment, 5, period * 10L + 311, 0.75);
        double oci = r2(revenue * 0.002 * (u(s, period, 312) - 0.5));
        double eps = Math.round((net - minority) / s.shares * 10000) / 10000.0;
        Msg m = new Msg("msg.f10.income").put("report_date", date(period)).put("gross_revenue", revenue)
                .put("total_operating_cost", totalCost);
        put(m, new String[]{"operating_cost", "operating_tax_and_additions", "selling_expense",
                "general_and_administrative_expense", "financial_expense"}, costs);
        return m.put("assets_impairment_loss", impairment)
                .put("profits_from_changes_in_fair_value", fairValue).put("investment_income", investment)
                .put("exchange_gain", 0.0).put("operating_income", operating).put("non_operating_income", nonOpIn)
                .put("non_operating_expense", nonOpOut).put("income_before_tax", beforeTax).put("income_tax", tax)
                .put("net_profit", net).put("net_income_attributed_to_shareholders", r2(net - minority))
                .put("minority_interest", minority)
                .put("recurrent_net_profit", r2(net - minority - (nonOpIn - nonOpOut + fairValue) * 0.75))
                .put("basic_earnings_per_share", eps).put("diluted_earning_per_share", eps)
                .put("other_comprehensive_income", oci).put("total_comprehensive_income", r2(net + oci))
                .put("total_income_attributed_to_parent_company", r2(net - minority + oci))
                .put("total_income_attributed_to_minority_shareholders", minority);
    }

    static double assets(Market.Security s, int period) {
        return r2(marketValue(s) * (0.5 + 1.5 * u(s, 0, 320)) * (0.96 + 0.08 * u(s, period, 321)));
    }

    static double debtRatio(Market.Security s, int period) {
        return 0.25 + 0.6 * u(s, 0, 322) + 0.02 * (u(s, period, 323) - 0.5);
    }

    static double equityOfHolders(Market.Security s, int period) {
        double assets = assets(s, period);
        double equity = r2(assets - r2(assets * debtRatio(s, period)));
        return r2(equity - r2(equity * 0.05 * u(s, 0, 324)));
    }

    static double cash(Market.Security s, int period) {
        return split(s, assets(s, period) * (0.35 + 0.35 * u(s, 0, 325)), 10, period * 10L + 330)[0];
    }

    static Msg balance(Market.Security s, int period) {
        double assets = assets(s, period);
        double liabilities = r2(assets * debtRatio(s, period));
        double equity = r2(assets - liabilities);
        double minority = r2(equity * 0.05 * u(s, 0, 324));
        double holders = r2(equity - minority);
        double current = r2(assets * (0.35 + 0.35 * u(s, 0, 325)));
        double currentDebt = r2(liabilities * (0.5 + 0.3 * u(s, 0, 326)));
        double rest = r2(holders - s.shares);
        Msg m = new Msg("msg.f10.balance").put("report_date", date(period));
        put(m, new String[]{"cash", "financial_assets_held_for_trading", "notes_receivable", "accounts_receivable",
                "accounts_prepaid", "interest_receivable", "dividends_receivable", "other_receivables", "inventories",
                "current_portion_of_non_current_assets"}, split(s, current, 10, period * 10L + 330));
        put(m, new String[]{"available_for_sale_financial_assets", "held_to_maturity_investment",
                "long_term_account_receivable", "long_term_equity_investments", "investment_property", "fixed_assets",
                "construction_in_progress", "intangible_assets", "development_expenditure", "goodwill",
                "long_term_prepaid_expense", "deferred_income_tax_assets"}, split(s, assets - current, 12, period * 10L + 331));
        put(m, new String[]{"short_term_borrowings", "financial_liabilities_held_for_trading", "note_payable",
                "accounts_payable", "advance_receipts", "accrued_payroll", "accrued_tax", "interest_payable",
                "dividends_payable", "other_payables", "current_portion_of_non_current_liabilities"},
                split(s, currentDebt, 11, period * 10L + 332));
        put(m, new String[]{"long_term_borrowings", "debentures_payable", "long_term_accounts_payable",
                "payables_for_specific_projects", "provision_for_liabilities", "deferred_income_tax_liabilities"},
                split(s, liabilities - currentDebt, 6, period * 10L + 333));
        return m.put("total_current_assets", current).put("total_non_current_assets", r2(assets - current))
                .put("total_assets", assets).put("total_current_liabilities", currentDebt)
                .put("total_non_current_liabilities", r2(liabilities - currentDebt)).put("total_liabilities", liabilities)
                .put("capital", (double) s.shares).put("capital_reserve", r2(rest * 0.4)).put("surplus_reserve", r2(rest * 0.15))
                .put("undistributed_profits", r2(rest - r2(rest * 0.4) - r2(rest * 0.15)))
                .put("total_equity_attributable_to_equity_holders_of_the_company", holders)
                .put("minority_equity", minority).put("total_owners_equity", equity)
                .put("total_liabilities_and_owners_equity", assets);
    }

    static Msg cashFlow(Market.Security s, int period) {
        int q = period % 4 + 1;
        double revenue = revenue(s, period);
        double net = netProfit(s, period);
        double assets = assets(s, period);
        double frac = q / 4.0;
        double opIn = r2(revenue * 1.08);
        double opNet = r2(net * (0.6 + 0.9 * u(s, period, 340)));
        double opOut = r2(opIn - opNet);
        double invOut = r2(assets * 0.04 * frac * (0.5 + u(s, period, 341)));
        double invIn = r2(invOut * (0.2 + 0.5 * u(s, period, 342)));
        double finIn = r2(assets * 0.03 * frac * (0.3 + u(s, period, 343)));
        double finOut = r2(finIn * (0.7 + 0.6 * u(s, period, 344)));
        double fx = r2(revenue * 0.001 * (u(s, period, 345) - 0.5));
        double increase = r2(opNet + (invIn - invOut) + (finIn - finOut) + fx);
        double begin = cash(s, period / 4 * 4 - 1);
        double end = r2(begin + increase);
        Msg m = new Msg("msg.f10.cashflow").put("report_date", date(period));
        put(m, new String[]{"cash_received_from_selling_goods", "refunds_of_taxes",
                "other_cash_received_related_to_operating_activities"}, split(s, opIn, 3, period * 10L + 346, 0.93));
        put(m, new String[]{"cash_paid_for_goods_and_services", "cash_paid_to_and_for_employees",
                "payments_of_all_type_of_taxes", "other_cash_paid_related_to_operating_activities"},
                split(s, opOut, 4, period * 10L + 347, 0.6));
        put(m, new String[]{"cash_received_from_disposal_of_investments", "cash_received_from_return_on_investments",
                "net_cash_received_from_disposal_of_fixed_assets", "net_cash_received_from_disposal_of_subsidiaries",
                "other_cash_received_related_to_investing_activities"}, split(s, invIn, 5, period * 10L + 348));
        put(m, new String[]{"cash_paid_to_acquiring_fixed_assets", "cash_paid_for_investments",
                "net_cash_outflows_of_procurement_of_subsidiaries", "other_cash_paid_related_to_investing_activities"},
                split(s, invOut, 4, period * 10L + 349));
        put(m, new String[]{"cash_received_from_borrowings", "other_cash_received_related_to_financing_activities"},
                split(s, finIn, 2, period * 10L + 350));
        put(m, new String[]{"cash_paid_for_debt", "cash_paid_for_dividend", "other_cash_paid_related_to_financing_activities"},
                split(s, finOut, 3, period * 10L + 351));
        // The indirect method: adjustments from the net profit to the operating cash flow.
        String[] adjust = {"provision_for_impairment_of_fixed_assets", "depreciation_of_fixed_assets",
                "amortization_of_intangible_assets", "amortization_of_long_term_prepayment", "losses_on_disposal_of_fixed_assets",
                "losses_on_scrapping_fixed_assets", "losses_on_the_changes_in_fair_value", "financial_expense",
                "investment_losses", "decrease_in_deferred_tax_assets", "increase_in_deferred_tax_assets",
                "decrease_in_inventories", "decrease_in_operating_receivables"};
        double[] parts = split(s, (opNet - net) * 0.6 + assets * 0.004 * frac, adjust.length, period * 10L + 352);
        put(m, adjust, parts);
        double sum = 0;
        for (double p : parts) {
            sum += p;
        }
        return m.put("subtotal_of_cash_inflows_related_to_operating_activities", opIn)
                .put("subtotal_of_cash_outflows_related_to_operating_activities", opOut)
                .put("net_cash_flows_from_operating_activities", opNet)
                .put("subtotal_of_cash_inflows_related_to_investing_activities", invIn)
                .put("subtotal_of_cash_outflows_related_to_investing_activities", invOut)
                .put("net_cash_flows_from_investing_activities", r2(invIn - invOut))
                .put("subtotal_of_cash_inflows_related_to_financing_activities", finIn)
                .put("subtotal_of_cash_outflows_related_to_financing_activities", finOut)
                .put("net_cash_flows_from_financing_activities", r2(finIn - finOut))
                .put("effect_of_foreign_exchange_rate_changes_on_cash", fx)
                .put("net_increase_of_cash_and_cash_equivalents", increase)
                .put("cash_and_cash_equivalents_at_the_beginning_of_the_period", begin)
                .put("cash_and_cash_equivalents_at_the_end_of_the_period", end)
                .put("net_profit", net).put("increase_in_operating_receivables", r2(opNet - net - sum))
                .put("net_cash_flows_from_operating_activities_2", opNet)
                .put("cash_at_the_end_of_the_period", r2(end * 0.9)).put("cash_at_the_beginning_of_the_period", r2(begin * 0.9))
                .put("cash_equivalents_at_the_end_of_the_period", r2(end - r2(end * 0.9)))
                .put("cash_equivalents_at_the_beginning_of_the_period", r2(begin - r2(begin * 0.9)))
                .put("net_increase_of_cash_and_cash_equivalents_2", increase);
    }

    static Msg keyIndicators(Market.Security s, int period) {
        double net = r2(netProfit(s, period) - minorityProfit(s, period));
        return new Msg("msg.f10.key").put("report_date", date(period))
                .put("basic_earnings_per_share", Math.round(net / s.shares * 10000) / 10000.0)
                .put("book_value_per_share", Math.round(equityOfHolders(s, period) / s.shares * 10000) / 10000.0)
                .put("operating_revenue", revenue(s, period)).put("net_profit", net)
                .put("debt_asset_ratio", r2(debtRatio(s, period) * 100));
    }

    /** Shares tradable at the period's end: 80% of all shares now, less the restricted shares unlocked since. */
    static long circulating(Market.Security s, int period) {
        int latest = latestPeriod(LocalDate.now(Market.ZONE));
        long c = DetailApi.tradable(s);
        for (int p = latest; p > period; p--) {
            if (u(s, p, 360) < 0.4) {
                c -= Math.round(s.shares * 0.02 * u(s, p, 361) / 100) * 100;
            }
        }
        return c;
    }

    static Msg equity(Market.Security s, int period) {
        long c = circulating(s, period);
        return new Msg("msg.f10.equity").put("report_date", date(period))
                .put("report_source", c != circulating(s, period - 1) ? "限售股份上市流通" : "定期报告")
                .put("total_shares", (double) s.shares).put("circulating_shares", (double) c)
                .put("b_shares", 0.0).put("h_shares", 0.0);
    }

    static Msg shareholders(Market.Security s, int period) {
        double avg = 30000 + 300000 * u(s, 0, 370);
        return new Msg("msg.f10.shareholders").put("report_date", date(period))
                .put("total_shareholders", (double) Math.round(s.shares / avg * (0.9 + 0.2 * u(s, period, 371))));
    }

    /** One holder of a period: name, shares held. */
    private static final class Holder {
        final String name;
        final long amount;

        Holder(String name, long amount) {
            this.name = name;
            this.amount = amount;
        }
    }

    /** The ten largest holders of a period, largest first; tradable: of the circulating shares only. */
    static List<Holder> holders(Market.Security s, int period, boolean tradable) {
        List<String> names = new ArrayList<String>();
        names.add(base(s) + "集团有限公司");
        List<String> pool = new ArrayList<String>();
        Collections.addAll(pool, HOLDERS);
        Collections.shuffle(pool, new java.util.Random(s.seed));
        names.addAll(pool.subList(0, 9));
        List<Holder> r = new ArrayList<Holder>();
        double rate = 15 + 40 * u(s, 0, 380);
        for (int i = 0; i < 10; i++) {
            if (i > 0) {
                rate *= 0.45 + 0.45 * u(s, 0, 380 + i);
            }
            double held = rate * (1 + 0.04 * (u(s, period, 390 + i) - 0.5));
            long amount = Math.round(s.shares * held / 100 / 100) * 100;
            if (tradable && i == 0) {
                amount = Math.round(amount * 0.8 / 100) * 100;
            }
            r.add(new Holder(names.get(i), amount));
        }
        Collections.sort(r, new Comparator<Holder>() {
            @Override
            public int compare(Holder a, Holder b) {
                return Long.compare(b.amount, a.amount);
            }
        });
        return r;
    }

    private static List<Msg> topTen(Market.Security s, List<Integer> periods, int size, boolean tradable) {
        List<Msg> r = new ArrayList<Msg>();
        for (int p : periods) {
            List<Holder> holders = holders(s, p, tradable);
            double of = tradable ? circulating(s, p) : s.shares;
            for (int i = 0; i < Math.min(size, holders.size()); i++) {
                Holder h = holders.get(i);
                r.add(new Msg("msg.f10.holder").put("stock_code", s.code.substring(4)).put("report_date", date(p))
                        .put("shareholder_order", i + 1).put("shareholder_name", h.name)
                        .put("shareholder_id", Long.toHexString(Market.mix(h.name.hashCode())).substring(0, 8))
                        .put("shareholder_class_id", "1").put("shareholder_class", "机构")
                        .put("amount_of_share_holding", h.amount).put("rate_of_share_holding", r2(h.amount * 100.0 / of))
                        .put("nature_of_shareholder_code", i == 0 && !tradable ? "2" : "1")
                        .put("nature_of_shareholder", i == 0 && !tradable ? "限售流通A股" : "流通A股")
                        .put("update_time", LocalDate.parse(date(p)).plusDays(30) + " 00:00:00"));
            }
        }
        return r;
    }

    /**
     * code, forms (comma-joined form names), count (periods), size (holders a period, default 10):
     * one extra per distinct form, a message list oldest period first (holders by rank within a
     * period). Every form is answered, empty for an unknown code or an unknown form.
     */
    static void finHistory(Call call) {
        Market.Security s = stock(call.market(), call.req().str("code", ""));
        int count = Math.max(0, Math.min(40, call.req().i32("count", 1)));
        int size = Math.max(0, call.req().i32("size", 10));
        List<Integer> periods = periods(count);
        Map<String, List<Msg>> out = new LinkedHashMap<String, List<Msg>>();
        for (String raw : new LinkedHashSet<String>(java.util.Arrays.asList(call.req().str("forms", "").split(",")))) {
            String form = raw.trim();
            if (form.isEmpty()) {
                continue;
            }
            List<Msg> list = new ArrayList<Msg>();
            if (s != null) {
                if (form.equals("top_ten_shareholders") || form.equals("top_ten_tradable_shareholders")) {
                    list = topTen(s, periods, size, form.equals("top_ten_tradable_shareholders"));
                } else {
                    for (int p : periods) {
                        Msg m = form(s, form, p);
                        if (m != null) {
                            list.add(m);
                        }
                    }
                }
            }
            out.put(form, list);
        }
        for (Map.Entry<String, List<Msg>> e : out.entrySet()) {
            call.reply().put(e.getKey(), e.getValue());
        }
    }

    private static Msg form(Market.Security s, String form, int period) {
        if (form.equals("key_indicators")) {
            return keyIndicators(s, period);
        } else if (form.equals("income_statement")) {
            return income(s, period);
        } else if (form.equals("balance_sheet")) {
            return balance(s, period);
        } else if (form.equals("cash_flow_statement")) {
            return cashFlow(s, period);
        } else if (form.equals("equity_report")) {
            return equity(s, period);
        } else if (form.equals("shareholders_report")) {
            return shareholders(s, period);
        }
        return null;
    }
}
