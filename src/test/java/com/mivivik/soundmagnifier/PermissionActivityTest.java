/*
 * Robolectric tests of how PermissionActivity handles its runtime permission request.
 * launchAndAnswer starts the screen and checks that it asked for its five permissions under
 * request code 124. It then plays the system's reply, giving every permission the same answer.
 * freeScreensOpened counts the launches of FreemiumActivity that follow. The tests cover three
 * replies: an allow must open the free screen once and finish; a denial the platform may still
 * explain must ask exactly once more; a denial with no rationale must finish without asking.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /** Launches, then answers the request as a device does: pause, the result, resume. */
    private PermissionActivity launchAndAnswer(int answer) {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(activity.permissions, request.requestedPermissions);
        assertEquals(5, request.requestedPermissions.length);
        int[] results = new int[activity.permissions.length];
        // Every permission gets the same answer, so results holds one entry per requested
        // permission.
        java.util.Arrays.fill(results, answer);
        // Granting in the shadow application first means any permission check the screen makes
        // while handling the result already sees the grant. A denial needs nothing, since nothing
        // was granted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(activity.permissions);
        }
        // The request was recorded as a start-for-result intent. Taking it here also removes it
        // from the queue, so later checks see only requests made after the answer.
        Intent requestIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The system dialog covers the screen, so the screen is paused before the result arrives
        // and resumed after it.
        controller.pause();
        shadowOf(activity).receiveResult(requestIntent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, activity.permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // A device resumes no activity that has finished.
        if (!activity.isFinishing()) {
            controller.resume();
        }
        return activity;
    }

    private static int freeScreensOpened(PermissionActivity activity) {
        int opened = 0;
        // Each call pops one started intent, so the loop drains the queue; a second call on the
        // same activity counts only newer launches.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Implicit intents, which have no component, are not counted.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(FreemiumActivity.class.getName())) {
                opened++;
            }
        }
        return opened;
    }

    @Test
    public void withoutRecordAudioAllPermissionsAreRequestedAndADenialAsksOnceMore() {
        // A first denial leaves the platform a rationale to show, so it may ask again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        PermissionActivity activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);

        // The last recorded request still carries code 124, and exactly one new start-for-result
        // follows the answer: the second ask.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, freeScreensOpened(activity));
    }

    @Test
    public void anAllowedRequestOpensTheFreeScreenOnce() {
        PermissionActivity activity = launchAndAnswer(PackageManager.PERMISSION_GRANTED);

        // The grant leads to exactly one launch of FreemiumActivity, and the permission screen
        // finishes.
        assertEquals(1, freeScreensOpened(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDenialForGoodClosesTheScreenInsteadOfAskingAgain() {
        // With no rationale set, the denial counts as final, so the screen must finish rather than
        // ask again.
        PermissionActivity activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, freeScreensOpened(activity));
    }
}
