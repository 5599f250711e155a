package com.ez08.compass.entity;

import java.io.Serializable;

/**
 * One order of a level-2 price queue: its volume (shares) and the trade side it belongs to.
 */
public class EzLevel2QueueItemEntity implements Serializable {

    private int trade;
    private long volume;

    public void setTrade(int trade) {
        this.trade = trade;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }
}
