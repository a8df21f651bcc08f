package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void withoutRecordAudioAllPermissionsAreRequestedAndADenialAsksAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        assertEquals(124, request.requestCode);
        assertArrayEquals(activity.permissions, request.requestedPermissions);
        assertEquals(5, request.requestedPermissions.length);
        int[] denied = new int[activity.permissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent requestIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(requestIntent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, activity.permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));

        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(freeScreenOpened(activity));
    }

    private static boolean freeScreenOpened(PermissionActivity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(FreemiumActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withRecordAudioTheFreeScreenOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();

        assertEquals(FreemiumActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
