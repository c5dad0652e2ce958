package com.selvarex.lr;

/**
 * Robolectric creates this instead of App (by its Test- name): it points the app at a fresh stub
 * server before App.onCreate, so no test reaches beyond 127.0.0.1.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        TestSupport.server().reset();
        super.onCreate();
    }
}
