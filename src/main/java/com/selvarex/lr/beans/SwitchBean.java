package com.selvarex.lr.beans;

/**
 * The server's switches: command "1" turns the trial / pay gate on, and a version above the
 * installed versionCode turns it on too.
 */
public class SwitchBean {

    private String command;
    private int version;

    public String getCommand() {
        return command;
    }

    public int getVersion() {
        return version;
    }
}
