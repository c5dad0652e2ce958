package com.selvarex.lr.beans;

/**
 * One image of the album: its path.
 */
public class ResurceBean {

    private String img;

    public ResurceBean(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
