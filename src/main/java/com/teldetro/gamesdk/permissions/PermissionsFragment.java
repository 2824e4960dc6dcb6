/*
 * Runs the system permission dialog from a fragment and turns the answers into observer calls. The
 * caller registers pending permissions with addPermission, sets the observer, then calls
 * requestPermissions. When the result arrives, each permission leaves the pending set and is
 * reported through onNext, followed by exactly one onGranted or onDenied and then onComplete.
 * containsPermission shows which requests are still unanswered, and logging is off unless
 * setLogging turns it on.
 */
package com.teldetro.gamesdk.permissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限申请Fragment
 * A headless fragment that asks the system for permissions and reports each answer to the
 * observer, then whether all were granted, then the comma-separated names asked for.
 */
public class PermissionsFragment extends Fragment {

    /**
     * The fixed code that ties a system answer back to this fragment's own request.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private static final String TAG = "nof";

    // Permissions asked for and not answered yet.
    private final Set<String> mPendingPermissions = new HashSet<>();
    private PermissionsObserver mCallback;
    private boolean mLogging;

    public PermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fragment, its pending set and its callback survive a configuration
        // change while the dialog is up.
        setRetainInstance(true);
    }

    /**
     * API 23 and up only; the answer arrives in onRequestPermissionsResult below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // Starts true, so an empty permissions array gives onGranted and then onComplete with an
        // empty string.
        boolean allGranted = true;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            // Removed whether granted or not, so containsPermission turns false once any answer
            // arrives.
            mPendingPermissions.remove(permissions[i]);
            // Checks the index against grantResults, so a missing entry counts as denied instead
            // of throwing.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
            names.add(permissions[i]);
            if (mCallback != null) {
                // The third value is the system's rationale flag for this permission, read at the
                // time of the answer.
                mCallback.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
        if (mCallback != null) {
            if (allGranted) {
                mCallback.onGranted();
            } else {
                mCallback.onDenied();
            }
            // Example: asking for two permissions with only the first granted gives two onNext
            // calls, then onDenied, then onComplete with both names joined by a comma in the order
            // asked.
            mCallback.onComplete(TextUtils.join(",", names));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        // Needs an attached fragment, since getActivity() is null before attach and after detach.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        // Asks whether device policy has revoked the permission for this app's package.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public void setOnPermissionCallback(PermissionsObserver callback) {
        mCallback = callback;
    }

    public boolean containsPermission(String permission) {
        return mPendingPermissions.contains(permission);
    }

    public void addPermission(String permission) {
        mPendingPermissions.add(permission);
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    void log(String message) {
        if (mLogging) {
            Log.d(TAG, message);
        }
    }
}
