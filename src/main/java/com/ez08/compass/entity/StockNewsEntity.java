package com.ez08.compass.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A stock's news, notices and research reports as StockNewsParser reads them from
 * StockUrlEntity.NewsInfoUrl. The getters hand each list out as a list of any supertype its rows
 * have (StockActivity reads List&lt;StockNews&gt;, StockMainReportView List&lt;BaseNewsEntity&gt;); the
 * lists are only read.
 */
public class StockNewsEntity implements Serializable {

    private List<StockNews> news;
    private List<StockNotice> notice;
    private List<StockReport> report;

    @SuppressWarnings("unchecked")
    public <T extends BaseNewsEntity> List<T> getNews() {
        return (List<T>) (List<?>) news;
    }

    public void setNews(List<StockNews> news) {
        this.news = news;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseNewsEntity> List<T> getNotice() {
        return (List<T>) (List<?>) notice;
    }

    public void setNotice(List<StockNotice> notice) {
        this.notice = notice;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseNewsEntity> List<T> getReport() {
        return (List<T>) (List<?>) report;
    }

    public void setReport(List<StockReport> report) {
        this.report = report;
    }
}
