// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2.RxPermissions): asks Android for runtime permissions through a headless fragment.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * Requests run when the observable is subscribed, on the main thread. Permissions already granted
 * answer at once; the others are asked for together and answer once the user has replied.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * One {@link Permission} per name, in the order given.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this completes without items; the library's requestEach throws
        // IllegalArgumentException at once.
        return Observable.defer(() -> getFragment().request(permissions));
    }

    /**
     * A single {@link Permission} for all names: granted when all are granted, with a rationale
     * when any of them needs one.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(RxPermissions::combine);
    }

    static Permission combine(List<Permission> permissions) {
        StringBuilder names = new StringBuilder();
        boolean granted = true;
        boolean rationale = false;
        for (Permission permission : permissions) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission.name);
            granted &= permission.granted;
            rationale |= permission.shouldShowRequestPermissionRationale;
        }
        return new Permission(names.toString(), granted, rationale);
    }

    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
