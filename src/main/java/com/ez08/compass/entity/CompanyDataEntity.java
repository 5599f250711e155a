package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One item of a company profile (F10, getCompanyProfile): the message key, its Chinese label, its text
 * value, the kind of value (type) and a display status.
 */
public class CompanyDataEntity implements Serializable {

    private String key;
    private String name;
    private String value;
    private String type;
    private int status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
