// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): headless fragment that asks the platform for permissions and receives its answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.Subject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private final Map<String, Subject<Permission>> subjects = new HashMap<>();

    /**
     * Unlike the library's fragment, this one never calls setRetainInstance(true).
     */
    public RxPermissionsFragment() {
    }

    Subject<Permission> subjectFor(String permission) {
        return subjects.get(permission);
    }

    void putSubject(String permission, Subject<Permission> subject) {
        subjects.put(permission, subject);
    }

    void requestPermissionsFromPlatform(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            Subject<Permission> subject = subjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
