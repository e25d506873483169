package com.talnovel.turbovpn.permissionhelper;

/**
 * Outcome of ActivityManagePermission.askCompactPermissions.
 */
public interface PermissionResult {

    /**
     * Every requested permission is held, either already or after the request.
     */
    void permissionGranted();

    void permissionDenied();

    /** A refused permission that may not be asked for again. */
    void permissionForeverDenied();
}
