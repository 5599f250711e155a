package com.ez08.compass.sort;

/**
 * One broker of the trade list (setMyTrade): its name, the download address of its app, the
 * app's package names (comma-separated, first installed one wins) and whether the user has
 * chosen it.
 */
public class SortModel {

    private String name;
    private String url;
    private String packageName;
    private boolean hasAdd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isHasAdd() {
        return hasAdd;
    }

    public void setHasAdd(boolean hasAdd) {
        this.hasAdd = hasAdd;
    }
}
