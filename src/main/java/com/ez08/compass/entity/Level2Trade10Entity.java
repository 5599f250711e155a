package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One level of the level-2 ten-level book: its label (买1..卖10), price and volume as shown.
 */
public class Level2Trade10Entity implements Serializable {

    private String name;
    private String price;
    private String volume;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
