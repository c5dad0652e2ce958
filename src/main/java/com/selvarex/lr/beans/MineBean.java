package com.selvarex.lr.beans;

/**
 * One of my works: its file name and its path.
 */
public class MineBean {

    private String name;
    private String imgUrl;

    public MineBean(String name, String imgUrl) {
        this.name = name;
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
