package com.selvarex.lr.beans;

/**
 * One preset in the enhance list: its name and its sample drawable.
 */
public class EnhanceBean {

    private String name;
    private int img;

    public EnhanceBean(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
