/*
 * Keeps one pending request in a static field so that a separate activity can act on it. request()
 * parks the builder in sRequest and starts PermissionActivity from the Application; the activity
 * asks the system in onCreate and, once answered, clears sRequest, finishes and calls back. init
 * must run before isGranted or request, since both use the stored Application.
 */
package com.selvarex.lr.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: isGranted checks them, permission(..).callback(..).request() asks the system
 * through a transparent PermissionActivity and hands the answer to the callback.
 */
public final class PermissionUtils {

    /**
     * Set by init; it is the context for the permission checks and for starting
     * PermissionActivity.
     */
    private static Application sApp;
    /** The request being asked; PermissionActivity answers it. */
    private static PermissionUtils sRequest;

    private final String[] mPermissions;
    private SimpleCallback mCallback;

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public static void init(Application app) {
        sApp = app;
    }

    /**
     * True only if every listed permission is granted; an empty list gives true.
     */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(sApp, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    private PermissionUtils(String[] permissions) {
        mPermissions = permissions;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        // Only one slot exists, so a newer request replaces any that is still pending.
        sRequest = this;
        Intent intent = new Intent(sApp, PermissionActivity.class);
        // Needed because the start comes from the Application, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sApp.startActivity(intent);
    }

    /**
     * Asks for the permissions of the pending request and closes once the system has answered.
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is not compared when the answer arrives.
            ActivityCompat.requestPermissions(this, sRequest.mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils request = sRequest;
            // Cleared before the callback runs, so a callback may start another request.
            sRequest = null;
            finish();
            if (request.mCallback == null) {
                return;
            }
            // The outcome comes from a fresh check of all requested permissions, not from
            // grantResults: onGranted needs every one of them held, including those granted
            // earlier.
            if (isGranted(request.mPermissions)) {
                request.mCallback.onGranted();
            } else {
                request.mCallback.onDenied();
            }
        }
    }
}
