package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * 公司详情基对象
 */
public class CompanyBaseEntity implements Serializable{

    /**
     * Public field shared by subclasses; CompanyBalanceSheet.parse never sets it.
     */
    public int type;

}
