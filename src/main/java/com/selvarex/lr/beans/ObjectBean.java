package com.selvarex.lr.beans;

/**
 * Answer of a checked SMS code: the id of the user the phone belongs to.
 */
public class ObjectBean {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
