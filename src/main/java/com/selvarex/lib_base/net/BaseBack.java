package com.selvarex.lib_base.net;

/**
 * The server's answer to every call: a code, a message and the data as text.
 */
public class BaseBack {

    private int code;
    private String msg;
    private String data;

    public BaseBack() {
    }

    public BaseBack(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
