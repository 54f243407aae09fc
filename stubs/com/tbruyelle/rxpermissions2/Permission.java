// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): the answer for one permission.
package com.tbruyelle.rxpermissions2;

/**
 * Has no equals or hashCode here, unlike the library's Permission, which compares all three
 * fields.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when denied but the platform would still show its dialog again (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
