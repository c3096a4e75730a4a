/*
 * Callbacks a host activity offers its components: snackbar messages, permission checks with
 * optional request, and a generic Bundle-carried call.
 */
package com.talnevia.pushupcounter.interfaces;

import android.os.Bundle;

import com.talnevia.pushupcounter.AppConstants;

public interface IActivityCallback {
    void showSnackBar(final String msg);

    boolean checkPermission(final AppConstants.PermissionConstants perm);

    boolean checkAndRequestPermission(final AppConstants.PermissionConstants perm);

    void onCall(final Bundle bundle);
}
