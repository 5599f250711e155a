package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One row of a company data table (F10): the message key it came from, its Chinese label, and its
 * content, a String (type 0, e.g. a report date) or a number (type 1, an amount, shown with 元).
 */
public class CompanySingleEntity implements Serializable {

    private String key;
    private String name;
    private int type;
    private Object content;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
