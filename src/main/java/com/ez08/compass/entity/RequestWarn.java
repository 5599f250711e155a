package com.ez08.compass.entity;

public class RequestWarn {
	//0:收到个股点评
	//1:大单
	//2:个股异动
	//3:追踪的股票播报重大动效
	//4:我的自选股.0转为1，其他转为0
	public String check = "1";

	//1:大单
	//2:个股异动
	//3:追踪的股票播报重大动效
	//4:我的自选股警告的值
	public String value = "0";
	
	//0:分时预警
	//1:scheme预警
	//2:价格预警
	//3:涨速预警
	//4:成交量预警
	public String type;

	public String code = "";
	
	public boolean format = false;

	public RequestWarn(String type) {
    	this.type = type;
	}
	
	public RequestWarn(String type, String check) {
    	this.type = type;
    	this.check = check;
	}

	@Override
	public String toString() {
		// Leaves out code and format. Example: new RequestWarn("2") gives "2,1,0".
		return type+","+check+","+value;
	}
}
