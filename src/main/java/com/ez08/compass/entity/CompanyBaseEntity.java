package com.ez08.compass.entity;

import com.ez08.support.net.EzMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 公司详情基对象
 */
public abstract class CompanyBaseEntity implements Serializable{

    /**
     * Public field shared by subclasses; CompanyBalanceSheet.parse never sets it.
     */
    public int type;

    /** Adds the rows of one report period's message. */
    public abstract void parse(EzMessage msg);

    /** The rows parsed so far. */
    public abstract List<CompanySingleEntity> getDatas();

}
