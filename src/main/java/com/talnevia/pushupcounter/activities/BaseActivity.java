/*
 * Shared base for activities that need runtime permissions. It maps the app's permission enum to
 * Android permission names, checks or requests them on Android M and later, and forwards the
 * system's answer to the subclass through requestPermissionResult. The enum's value() is the
 * request code, and onRequestPermissionsResult turns that code back into the enum, so a request
 * and its answer are matched by it.
 */
package com.talnevia.pushupcounter.activities;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.talnevia.pushupcounter.AppConstants;
import com.talnevia.pushupcounter.interfaces.IActivityCallback;

public abstract  class BaseActivity extends AppCompatActivity implements IActivityCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final boolean checkAndRequestPermission(AppConstants.PermissionConstants iPermissionType) {

        boolean aResult = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String aPermissionType = null;

            switch (iPermissionType) {
                case PERMISSIONS_WRITE_STORAGE: {
                    aPermissionType = "android.permission.WRITE_EXTERNAL_STORAGE";
                    break;
                }
                case PERMISSIONS_CAMERA: {
                    aPermissionType = "android.permission.CAMERA";
                }
            }
            if (aPermissionType != null) {

                int permissionCheck = ContextCompat.checkSelfPermission(
                        this,
                        aPermissionType);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{aPermissionType}, iPermissionType.value());
                }
            }
            // Reached both for a pending request and for a type with no mapped permission name;
            // both cases report false.
            aResult = false;

        }
        return aResult;
    }

    @Override
    public final boolean checkPermission(AppConstants.PermissionConstants iPermissionType) {
        boolean aResult = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String aPermissionType = null;

            switch (iPermissionType) {
                case PERMISSIONS_WRITE_STORAGE: {
                    aPermissionType = "android.permission.WRITE_EXTERNAL_STORAGE";
                    break;
                }
                case PERMISSIONS_CAMERA: {
                    aPermissionType = "android.permission.CAMERA";
                }
            }

            if (aPermissionType != null) {

                int permissionCheck = ContextCompat.checkSelfPermission(
                        this,
                        aPermissionType);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    aResult = true;
                } else {
                    aResult = false;
                }

            } else {
                aResult = false;
            }
        }
        return aResult;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is narrowed to a byte before lookup, so only codes that survive that
        // cast map back to their enum.
        AppConstants.PermissionConstants aPermissionCode = AppConstants.PermissionConstants.getFromValue((byte) requestCode);
        boolean aState = false;
        switch (aPermissionCode) {
            case PERMISSIONS_WRITE_STORAGE:
            case PERMISSIONS_CAMERA: {
                // An empty grantResults array counts as denied.
                aState = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                requestPermissionResult(aState, aPermissionCode);
            }
            break;
        }
    }

    /**
     * Subclass hook called with the grant state and the permission type that was requested.
     */
    protected abstract void requestPermissionResult(boolean state, AppConstants.PermissionConstants iPermissionType);

}
