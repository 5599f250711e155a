package com.ez08.compass.callback;

/**
 * How the stock detail header (StockVerticalHeader) reports what it has loaded to the screen that
 * hosts it (StockVertcialTabFragment).
 */
public interface StockCallBack {

    /** The page title, e.g. "浦发银行(600000)". */
    void setTitle(String title);

    /** The security's name alone. */
    void setName(String name);

    /** The trading state and quote time line, e.g. "交易中 2024-05-06 10:31". */
    void setDate(String date);

    /** Position of the shown code in the self-selected list. */
    void setSelfCodeIndex(int index);

    /** Whether the code is in the self-selected list; the header's last step of initialisation. */
    void setMyCode(boolean isMyCode);

    /** 0 for a stock, 3 for an index or board. */
    void setStockType(int type);

    /** Whether the code is one of the four main indices. */
    void setIndex(boolean isIndex);

    /** Whether there is a self-selected code before (ifDrag) and after (drag) the shown one. */
    void setDragStock(boolean ifDrag, boolean drag);
}
