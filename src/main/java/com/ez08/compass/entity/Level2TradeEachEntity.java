package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One level-2 trade of the ten-level book's tick list: date/time text, price, volume and amount as shown.
 */
public class Level2TradeEachEntity implements Serializable {

    private String date;
    private String price;
    private String volume;
    private String amount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
