/*
 * Requests Android runtime permissions through a headless PermissionsFragment and reports each
 * result to a PermissionsObserver. The fragment is attached to the activity's or fragment's
 * FragmentManager under the tag "nof", created on first use and reused afterwards. ensureEach
 * drives requestImplementation, which reports already granted or policy-revoked permissions at
 * once and forwards the rest to the fragment. Below Android 6.0 every permission is reported as
 * granted without touching the fragment.
 */
package com.teldetro.gamesdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * rxPermissions创建
 *
 */

public class Permissions {
    private static final String TAG = "nof";

    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }


    /**
     * Wraps the fragment so it is looked up or added only when first needed; stays null when built
     * from a Fragment below API 17.
     */
    Lazy<PermissionsFragment> mPermissionsFragment;

    public Permissions(Activity activity) {

        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());
    }

    public Permissions(Fragment fragment) {
        // getChildFragmentManager needs API 17, so on older versions the field is left null.
        if (isJellyBeanMR1()) {
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
        return new Lazy<PermissionsFragment>() {
            private PermissionsFragment permissionsFragment;

            @Override
            public synchronized PermissionsFragment get() {
                if (permissionsFragment == null) {
                    permissionsFragment = getPermissionsFragment(fragmentManager);
                    permissionsFragment.setLogging(true);
                }
                return permissionsFragment;
            }

        };
    }


    private PermissionsFragment getPermissionsFragment(FragmentManager fm) {
        PermissionsFragment fragment = null;
        try {
            fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isNewInstance = fragment == null;
        // A fragment left under the tag is reused. Otherwise a new one is added and committed
        // immediately so it is attached before being returned: commitNow on API 24 and up, commit
        // plus executePendingTransactions below that.
        if (isNewInstance) {
            fragment = new PermissionsFragment();
            FragmentTransaction transaction = fm.beginTransaction().add(fragment, TAG);
            if (isNougat()) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
        return fragment;
    }

    private boolean isJellyBeanMR1() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    private boolean isNougat() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }


    boolean isMarshMallow() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void requestImplementation(final PermissionsObserver callback, final String... permissions) {
        // Before API 23 permissions are granted at install, so each is reported granted, followed
        // by onGranted and then onComplete with an empty string.
        if (!isMarshMallow()) {
            if (permissions != null) {
                for (String permission : permissions) {
                    callback.onNext(new Permission(permission, true, false));
                }
            }
            callback.onGranted();
            callback.onComplete("");
            return;
        }


        // On API 23 and up, an empty or null request reports nothing at all, not even onComplete.
        if (permissions == null || permissions.length == 0) return;


        // The observer is handed to the fragment before any request is forwarded to it.
        mPermissionsFragment.get().setOnPermissionCallback(callback);
        List<String> unrequestedPermissions = new ArrayList<>();
        // Comma-separated list of the permissions that are not granted yet
        StringBuilder sb = new StringBuilder();

        boolean isGranted = true;
        // Example: with A granted and B neither granted, revoked nor known to the fragment, this
        // gives onNext(A granted), sb "B", and a fragment request for [B], with no onComplete
        // here.
        for (String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);
            if (isGranted(permission)) {
                // Already granted, or not Android M
                // Return a granted Permission object.
                callback.onNext(new Permission(permission, true, false));
                continue;
            } else {
                isGranted = false;
            }
            if (sb.length() == 0) {
                sb.append(permission);
            } else {
                sb.append(",");
                sb.append(permission);
            }
            if (isRevoked(permission)) {
                // Revoked by a policy, return a denied Permission object.

                mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
                callback.onNext(new Permission(permission, false, false));
                continue;
            }

            // containsPermission keeps a permission already registered on the fragment from being
            // requested a second time.
            if (!mPermissionsFragment.get().containsPermission(permission)) {
                unrequestedPermissions.add(permission);
                mPermissionsFragment.get().addPermission(permission);
            }
        }

        // Everything was resolved here. onDenied fires if any permission was not granted, revoked
        // ones included, and onComplete receives the comma list of those not granted.
        if (unrequestedPermissions.isEmpty()) {
            if (isGranted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            callback.onComplete(sb.toString());
        } else {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[0]);
            requestPermissionsFromFragment(unrequestedPermissionsArray);
        }
    }

    /**
     * Requests the given permissions through the fragment.
     */
    @SuppressWarnings("WeakerAccess")
    private void requestPermissionsFromFragment(String[] permissions) {
        if (isMarshMallow() && null != mPermissionsFragment) {

            mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
            mPermissionsFragment.get().requestPermissions(permissions);
        }
    }

    /**
     * 请求每个权限，结果通过回调返回。
     */
    public void ensureEach(final PermissionsObserver callback, final String... permissions) {
        requestImplementation(callback, permissions);
    }

    /**
     * Returns true if the permission is already granted.
     * <p>
     * Always true if SDK &lt; 23.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isGranted(String permission) {
        // Below API 23 this returns true without creating the fragment.
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
    }

    /**
     * Returns true if the permission has been revoked by a policy.
     * <p>
     * Always false if SDK &lt; 23.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isRevoked(String permission) {
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }

}
