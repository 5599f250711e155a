/*
 * Keeps three tables of company profile fields that line up by index: display labels, message keys
 * and value types. setName builds a list with one entity per field, and parse then fills those
 * same entities in order from an EzMessage. parse uses index i of the list for index i of each
 * table, so the list must come from setName, and a list longer than the tables makes keys[i]
 * throw.
 */
package com.ez08.compass.parser;

import com.ez08.compass.entity.CompanyDataEntity;
import com.ez08.support.net.EzMessage;

import java.util.List;

public class CompanyDataParser {
	/**
	 * Label i belongs to keys[i] and types[i], so an insert or removal must be made at the same
	 * index in all three arrays.
	 */
	private String[] names={"股票代码", "公司名称", "公司简称", "英文名称" ,"英文简称", "法人代表",
			"注册地址", "办公地址", "邮政编码", "注册资金", "货币名称", "成立日期", "机构网址",
			"电子邮箱", "联系电话", "联系传真", "主营业务", "经营范围", "经营性质", "机构简介", "税务登记号",
			"法人营业执照号", "指定信息披露报刊", "指定信息披露网站", "董事会秘书" , "董秘联系电话",
			"董秘联系传真", "董秘电子邮箱", "证券事务代表", "上市状态", "所属省份", "所属城市",
			"所属行政区", "行业门类", "行业次类", "行业大类", "行业中类", "会计师事务所", "律师事务所",
			"总经理", "发行价"}; 
	private String[] keys={"stock_code", "company_name", "company_name_abbreviation", "english_name" 
			, "english_name_abbreviation", "legal_representative", "registered_address", "office_address", 
			"post_code", "registered_capital", "currency_name", "date_of_establishment", "website_address", 
			"email", "phone_number", "fax", "main_business", "business_scope",
			"business_nature", "brief_introduction", "tax_id", "business_license_number", 
			"information_newspaper" , "information_website", "board_secretary", "board_secretary_phone_number", 
			"board_secretary_fax", "board_secretary_email","securities_affairs_representative","market_status", 
			"province", "city", "district", "industry_primary_category", 
			"industry_secondary_category", "industry_big_category", "industry_mid_category", "accounting_firm", 
			"law_firm", "general_manager", "offering_price"}; 
	/**
	 * Only the registered_capital and offering_price positions are "double"; every other field is
	 * read as a string.
	 */
	private String[] types={"string", "string", "string", "string" , "string", "string",
			"string", "string", "string", "double", "string", "string", "string", "string", "string", 
			"string", "string", "string", "string", "string",
			"string", "string", "string", "string", "string", "string",
			"string", "string", "string","string", "string", "string", "string", 
			"string", "string", "string", "string", "string", "string",
			"string", "double"};
	public void parse(EzMessage m,List<CompanyDataEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			CompanyDataEntity entity=list.get(i);
			entity.setKey(keys[i]);
			entity.setName(names[i]);
			entity.setType(types[i]);
			// When the message lacks a key, only key, name and type are rewritten, and the entity
			// keeps whatever value it already had.
			if(m.getKVData(keys[i])!=null){
				// The establishment value is split on spaces and only the first part is kept, and
				// only when there are at least two parts: "A B" becomes "A", while a value with no
				// space leaves the value unset.
				if(keys[i].equals("date_of_establishment")){
					String[] a=m.getKVData(keys[i]).getStringWithDefault("").split(" ");
					if(a!=null&&a.length>1){
						entity.setValue(a[0]);
					}
				}else{
					if(types[i].equals("string")){
						String s=m.getKVData(keys[i]).getStringWithDefault("");
						entity.setValue(s);
					}else if(types[i].equals("double")){
						// The double is turned into text by string concatenation, so 12.5 is
						// stored as "12.5".
						entity.setValue(m.getKVData(keys[i]).getDouble()+"");
					}
				}
			}
		}
	}
	/**
	 * Appends one entity per field with status 0 and does not clear the list first, so calling it
	 * twice duplicates every field.
	 */
	public void setName(List<CompanyDataEntity> list){
		for (int i = 0; i < names.length; i++) {
			CompanyDataEntity entity=new CompanyDataEntity();
			entity.setName(names[i]);
			entity.setKey(keys[i]);
			entity.setStatus(0);
			list.add(entity);
		}
	}
}
