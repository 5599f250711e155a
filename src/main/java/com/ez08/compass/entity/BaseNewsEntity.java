package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One row of a stock's news, notice or research report list (StockUrlEntity.NewsInfoUrl): the
 * item's id (it forms the page URL), its title and its date text.
 */
public class BaseNewsEntity implements Serializable {

    private String id;
    private String title;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
