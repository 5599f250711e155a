package com.ez08.compass.entity;

/**
 * One technical indicator of the chart menus: its name and whether it is the one shown.
 */
public class IndexCurvesItemEntity {

    private String name;
    private boolean ifSelected;

    public IndexCurvesItemEntity(String name, boolean ifSelected) {
        this.name = name;
        this.ifSelected = ifSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIfSelected() {
        return ifSelected;
    }

    public void setIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }

}
