/*
 * Holds one security's minute-chart payload as a plain holder. Each setter stores the value or
 * list reference it is given, and the matching getter returns it unchanged, with no parsing,
 * copying or checks. Until they are set, code and both lists are null, the ints are 0 and index is
 * false.
 */
package com.ez08.compass.entity;

/**
 * The minute chart of one security: the quote fields (instans), the minutes (history) and where they start.
 */
public class FenShiAllEntity {

    private String code;
    private int decm;
    private boolean index;
    private int start;
    private java.util.List<String> instans;
    /**
     * Holds the very list object passed to setHistory, so later changes to that list show through
     * getHistory.
     */
    private java.util.List<com.ez08.compass.parser.FenShiHistoryEntity> history;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDecm() {
        return decm;
    }

    public void setDecm(int decm) {
        this.decm = decm;
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public java.util.List<String> getInstans() {
        return instans;
    }

    public void setInstans(java.util.List<String> instans) {
        this.instans = instans;
    }

    public java.util.List<com.ez08.compass.parser.FenShiHistoryEntity> getHistory() {
        return history;
    }

    public void setHistory(java.util.List<com.ez08.compass.parser.FenShiHistoryEntity> history) {
        this.history = history;
    }

}
