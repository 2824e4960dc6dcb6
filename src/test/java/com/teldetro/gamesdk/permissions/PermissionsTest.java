/*
 * Checks the Permissions flow from the game's side under Robolectric. A recording
 * PermissionsObserver turns every callback into a string in the events list, and each test
 * compares that list's toString with the expected order: onNext for each permission, then
 * onGranted or onDenied, then onComplete. In one test the permission is granted in the shadow
 * application first, so no request should start. In the other the request starts, the test reads
 * the started intent from the shadow activity, and it feeds an answer back through receiveResult.
 */
package com.teldetro.gamesdk.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions asks the system through its headless fragment and hands each answer, then the
 * overall outcome, to the observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionsTest {

    private Activity activity;
    /**
     * Holds the observer's callbacks in call order; JUnit builds a new test instance per method,
     * so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final PermissionsObserver observer = new PermissionsObserver() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied() {
            events.add("denied");
        }

        @Override
        public void onComplete(String permission) {
            events.add("complete " + permission);
        }

        @Override
        public void onNext(Permission permission) {
            // Records the name and the granted flag, so one answer reads as "next
            // android.permission.CAMERA true".
            events.add("next " + permission.name + " " + permission.granted);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aGrantedPermissionIsReportedWithoutAsking() {
        // Granting in the shadow application makes the permission count as held before ensureEach
        // runs.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        new Permissions(activity).ensureEach(observer, Manifest.permission.CAMERA);

        // The permission was already held, so onComplete received an empty string: "complete "
        // plus "" is why the list ends "complete ]".
        assertEquals("[next android.permission.CAMERA true, granted, complete ]", events.toString());
        // No activity was started for a result, so the system was never asked.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theSystemsAnswerIsHandedOn() {
        new Permissions(activity).ensureEach(observer, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the system was not asked", request);
        // Nothing reaches the observer until the answer comes back.
        assertTrue(events.isEmpty());

        // Builds the answer as parallel arrays: index 0 is CAMERA granted and index 1 is
        // READ_PHONE_STATE denied.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Delivers the result for the started request intent, which is how the answer gets back
        // into Permissions.
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);

        // One denial makes the outcome onDenied even though CAMERA was granted. onComplete here
        // carries both names joined by a comma, whereas the pre-granted case gave an empty string.
        assertEquals("[next android.permission.CAMERA true, next android.permission.READ_PHONE_STATE false, denied, "
                + "complete android.permission.CAMERA,android.permission.READ_PHONE_STATE]", events.toString());
    }
}
