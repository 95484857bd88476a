package com.brideno.tml.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the SMS permissions the OTP auto-fill needs; the answer comes back to the
 * activity's onRequestPermissionsResult with request code 400.
 */
public class MarshMallowPermission {

    public static final int SMS_PERMISSION_REQUEST_CODE = 400;
    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForSMSRecieved() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForSMSPermissions() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, SMS_PERMISSION_REQUEST_CODE);
    }
}
