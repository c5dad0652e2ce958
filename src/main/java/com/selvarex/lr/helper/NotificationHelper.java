package com.selvarex.lr.helper;

/**
 * The app's notification helper; App only holds the instance and nothing posts notifications.
 */
public class NotificationHelper {

    private static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }
}
