// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2.Permission): one answer to a permission request.
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission, or for several combined.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** True when the permission was denied and the app should explain why it needs it. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * The library's equals and hashCode compare by value; here equals is identity.
     */
    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
