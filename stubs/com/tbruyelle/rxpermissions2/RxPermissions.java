// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): checks permissions with the platform, asks for missing ones through the activity, and reports the answers as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    private android.content.Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        // An empty list is not rejected here. The library's request throws
        // IllegalArgumentException when no permission is given.
        return requestEach(permissions).buffer(Math.max(1, permissions.length)).map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return !list.isEmpty();
        });
    }

    /** One Permission per name, in order; the request starts on subscription. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this gives an empty Observable that just completes. The library's
        // requestEach throws IllegalArgumentException instead.
        return Observable.defer(() -> ask(permissions));
    }

    private RxPermissionsFragment requestFragment() {
        RxPermissionsFragment f = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    private Observable<Permission> ask(String[] permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        RxPermissionsFragment f = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            if (f == null) {
                f = requestFragment();
            }
            Subject<Permission> subject = f.subjectFor(permission);
            if (subject == null) {
                subject = ReplaySubject.create();
                f.putSubject(permission, subject);
                missing.add(permission);
            }
            answers.add(subject);
        }
        if (!missing.isEmpty()) {
            f.requestPermissionsFromPlatform(missing.toArray(new String[0]));
        }
        return Observable.concat(answers);
    }
}
