package com.talnovel.turbovpn.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and reports the outcome to a PermissionResult.
 */
public class ActivityManagePermission extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 1;
    private PermissionResult permissionResult;

    /**
     * Requests the whole array as soon as one permission is missing. If all are held,
     * permissionGranted runs at once with no request.
     */
    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        // Kept for onRequestPermissionsResult. A later call replaces it.
        this.permissionResult = permissionResult;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        permissionResult.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no callback set, are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionResult == null) return;
        boolean denied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            // A refusal the system will not ask about again ends the check.
            // permissionForeverDenied runs and the later results are not looked at.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                permissionResult.permissionForeverDenied();
                return;
            }
            denied = true;
        }
        // permissionDenied runs if any result was refused but may be asked again.
        if (denied) {
            permissionResult.permissionDenied();
        } else {
            permissionResult.permissionGranted();
        }
    }

    /** Opens this app's details page in the system settings. */
    public void openSettingsApp(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
