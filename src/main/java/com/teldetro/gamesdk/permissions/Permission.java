/*
 * Immutable result for one permission request: its name, whether it was granted, and whether a
 * rationale should be shown. Permissions builds these and passes them to
 * PermissionsObserver.onNext. Equality and hashing cover all three fields.
 */
package com.teldetro.gamesdk.permissions;

public class Permission {

    /**
     * Name of the permission.
     * <p>
     * {@code name} can be also a list of permissions separated by comma.
     */
    public final String name;

    /**
     * State of the permission.
     * <p>
     * {@code true} if the permission has been granted or {@code false} if is denied.
     */
    public final boolean granted;

    /**
     * State of a permission request.
     * <p>
     * {@code false} if the user denied the permission and checked "Never ask again",
     * {@code true} otherwise. Always {@code false} if permission has been granted.
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Constructor for a permission result.
     *
     * @param name    name of the permission
     * @param granted state of the permission
     */
    public Permission(String name, boolean granted) {
        // Defaults the rationale flag to false.
        this(name, granted, false);
    }

    /**
     * Constructor for a permission result.
     *
     * @param name                              name of the permission
     * @param granted                           state of the permission
     * @param shouldShowRequestPermissionRationale state of a permission request
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale
                != that.shouldShowRequestPermissionRationale) return false;
        // The name is checked only after both flags match, so two results are equal only when all
        // three fields agree.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Mixes the fields with the usual 31 multiplier, consistent with equals: for name hash h,
        // granted true and rationale false, the result is (31*h + 1)*31.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Renders, for example, Permission{name='android.permission.CAMERA', granted=true,
        // shouldShowRequestPermissionRationale=false}.
        return "Permission{"
                + "name='" + name + '\''
                + ", granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale
                + '}';
    }
}
