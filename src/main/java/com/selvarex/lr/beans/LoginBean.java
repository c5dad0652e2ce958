package com.selvarex.lr.beans;

/**
 * Answer of a login: the token that later calls carry.
 */
public class LoginBean {

    private String token;

    public String getToken() {
        return token;
    }
}
