package klib.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import host.HostLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.axmol.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String MEDIA = Manifest.permission.READ_MEDIA_IMAGES;
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        HostLog.lines.clear();
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswersReachTheGame() {
        List<String> asked = Arrays.asList(PermissionHelper.checkPermissionsNeed().split("\u0001"));
        assertTrue(asked.contains(MEDIA));
        for (String permission : asked) {
            if (!permission.equals(MEDIA)) {
                shadowOf(activity.getApplication()).grantPermissions(permission);
            }
        }
        assertFalse(PermissionHelper.isAllPermissionsGranted());
        assertEquals(MEDIA, PermissionHelper.getPermissionsNoGrant());

        PermissionHelper.requestAllPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{MEDIA}, request.requestedPermissions);
        // the answer comes as the system sends it, which ends the request
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED})));

        PermissionHelper.requestPermission(Manifest.permission.CAMERA);
        request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(MEDIA);
        assertTrue(PermissionHelper.isAllPermissionsGranted());
        PermissionHelper.requestPermission(MEDIA);
        assertEquals(Arrays.asList("nativeRequirePermissionResult(" + MEDIA + ", false)",
                "nativeRequirePermissionResult(" + MEDIA + ", true)"), HostLog.lines);

        PermissionHelper.showPermissionSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void anotherRequestCodeIsIgnoredAndUnmatchedOrInterruptedAnswersAreADenial() {
        activity.onRequestPermissionsResult(1234, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(HostLog.lines.isEmpty());
        activity.onRequestPermissionsResult(3001, new String[]{MEDIA}, new int[0]);
        activity.onRequestPermissionsResult(3001, new String[0], new int[0]);
        assertEquals(Collections.nCopies(2, "nativeRequirePermissionResult(, false)"), HostLog.lines);
    }

    @Test
    public void mediaPermissionsNeedNoGrantBeforeApi33() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            assertTrue(PermissionHelper.isPermissionGranted(MEDIA));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertFalse(PermissionHelper.isPermissionGranted(MEDIA));
    }
}
