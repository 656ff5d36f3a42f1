package klib.other;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.axmol.lib.AxmolEngine;

public class PermissionHelper {

    private static final int PERMISSION_REQUEST_CODE = 3001;

    public static String checkPermissionsNeed() {
        StringBuilder r = new StringBuilder();
        for (String permission : getRequiredPermissions()) {
            if (!permission.isEmpty()) {
                if (r.length() > 0) r.append('\u0001');
                r.append(permission);
            }
        }
        return r.toString();
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An interrupted request delivers empty arrays: a denial, as is a mismatch.
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                for (int i = 0; i < permissions.length; ++i) {
                    nativeRequirePermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            } else {
                nativeRequirePermissionResult("", false);
            }
        }
    }

    public static void showPermissionSetting() {
        Activity activity = AxmolEngine.getActivity();
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String[] getRequiredPermissions() {
        try {
            Activity activity = AxmolEngine.getActivity();
            String[] requestedPermissions = activity
                    .getPackageManager()
                    .getPackageInfo(
                            activity.getPackageName(),
                            PackageManager.GET_PERMISSIONS
                    )
                    .requestedPermissions;

            if (requestedPermissions != null && requestedPermissions.length > 0) {
                return requestedPermissions;
            }
        } catch (Exception e) {
        }
        // default empty
        return new String[0];
    }

    public static boolean isPermissionGranted(String permission) {
        if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)
                || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)
                || Manifest.permission.READ_MEDIA_AUDIO.equals(permission)) {
            // below API 33 these media permissions are treated as granted
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            {
                return true;
            }
        }
        return PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(AxmolEngine.getActivity(), permission);
    }

    public static boolean isAllPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static String getPermissionsNoGrant() {
        StringBuilder r = new StringBuilder();
        for (String perm : getRequiredPermissions()) {
            if (!isPermissionGranted(perm)) {
                if (r.length() > 0) r.append('\u0001');
                r.append(perm);
            }
        }
        return r.toString();
    }

    public static void requestAllPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String perm : getRequiredPermissions()) {
            if (!isPermissionGranted(perm)) {
                permissionsToRequest.add(perm);
            }
        }

        if (!permissionsToRequest.isEmpty())
            ActivityCompat.requestPermissions(AxmolEngine.getActivity(),
                    permissionsToRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public static void requestPermission(String permission) {
        if (isPermissionGranted(permission)) {
            nativeRequirePermissionResult(permission, true);
        } else {
            List<String> permissionsToRequest = new ArrayList<>();
            permissionsToRequest.add(permission);
            ActivityCompat.requestPermissions(AxmolEngine.getActivity(),
                    permissionsToRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public static boolean shouldShowRequestPermission(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(AxmolEngine.getActivity(), permission);
    }

    private static native void nativeRequirePermissionResult(String permission, boolean grantedOrNot);
}
