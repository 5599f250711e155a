/*
 * Row data: image resource id, title, and a count starting at zero.
 */
package com.ez08.compass.adapter;

public class MyKefuModel {
    public int img=0;

    public int num =0;
    public String title;

    public MyKefuModel(int img, String title){
        this.img=img;
        this.title=title;
    }

}
