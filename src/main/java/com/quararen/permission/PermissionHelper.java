/*
 * One helper per activity routes requests: request checks which permissions are missing and, if
 * any are, hands them to a RequestFragment found or added by tag. The fragment keeps a FIFO queue
 * and asks for the head request only when none is in flight and it is attached. On the platform's
 * answer it removes that request, reports it and asks for the next one. Both onCreate and each new
 * request call next, so requests queued before the fragment attached are asked once it does.
 */
package com.quararen.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks the platform for runtime permissions through a headless fragment added to the activity.
 * Permissions already held are granted at once; requests are asked one after another. When one
 * is refused, its tip (if any) is shown as a toast before onDenied.
 */
public class PermissionHelper {
    /**
     * The fragment is looked up under this tag, so a second helper on the same activity reuses it.
     */
    private static final String TAG = "com.quararen.permission.PermissionHelper";
    private final FragmentActivity activity;
    /**
     * Cached after the first lookup, so later requests skip the FragmentManager.
     */
    private RequestFragment fragment;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request(String permission, PermissionCallback callback) {
        // A single permission carries no tip.
        request(Collections.singletonMap(permission, (String) null), callback);
    }

    public void request(Set<String> permissions, PermissionCallback callback) {
        // LinkedHashMap keeps the set's iteration order, which is the order permissions are asked
        // and checked.
        Map<String, String> map = new LinkedHashMap<>();
        // No tips, so refusals pass null to onDenied.
        for (String p : permissions) map.put(p, null);
        request(map, callback);
    }

    /**
     * @param permissions each permission mapped to the tip passed to onDenied when it is refused
     */
    public void request(Map<String, String> permissions, PermissionCallback callback) {
        // Only missing permissions are asked for; the full map still supplies the tips.
        List<String> missing = new ArrayList<>();
        for (String p : permissions.keySet()) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // Empty input also lands here and reports granted.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The caller's whole map goes along as the tip lookup, keyed by permission.
        requestFragment().ask(new Request(missing, permissions, callback));
    }

    /**
     * The fragment is added asynchronously (this may run while the activity's fragments are
     * being created); it asks once it is attached.
     */
    private RequestFragment requestFragment() {
        // Looks the fragment up first, so one added by an earlier helper or restored with the
        // activity is reused rather than duplicated.
        if (fragment == null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                // after the state is saved. The fragment attaches later, and its onCreate then
                // asks whatever is queued.
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    static class Request {
        final List<String> permissions;
        final Map<String, String> tips;
        final PermissionCallback callback;

        Request(List<String> permissions, Map<String, String> tips, PermissionCallback callback) {
            this.permissions = permissions;
            this.tips = tips;
            this.callback = callback;
        }
    }

    /**
     * Holds the pending requests and receives the platform's answers.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Answers with any other code are ignored.
         */
        private static final int REQUEST_CODE = 42;
        /**
         * Pending requests; the head is the one currently being asked.
         */
        private final ArrayDeque<Request> queue = new ArrayDeque<>();
        /**
         * True from sending a request until its answer arrives, so requests go out strictly one at
         * a time.
         */
        private boolean asking;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Sends whatever was queued before the fragment was attached.
            next();
        }

        void ask(Request request) {
            queue.add(request);
            next();
        }

        private void next() {
            // Fragment.requestPermissions throws when the fragment is not attached, so this waits
            // for onCreate to retry.
            if (asking || queue.isEmpty() || !isAdded()) return;
            asking = true;
            // peek rather than poll: the request stays at the head until its answer arrives.
            List<String> permissions = queue.peek().permissions;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || queue.isEmpty()) return;
            Request request = queue.poll();
            asking = false;
            String denied = null;
            for (String p : request.permissions) {
                // Matched by name. If the request was interrupted, the platform's arrays are
                // empty, so i is -1 and the first permission counts as denied.
                int i = indexOf(permissions, p);
                // Stops at the first refusal in request order, e.g. camera granted and storage
                // denied reports storage.
                if (i < 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = p;
                    break;
                }
            }
            if (denied == null) {
                request.callback.onGranted();
            } else {
                // Looked up in the caller's original map; null when no tip was given.
                String tips = request.tips.get(denied);
                // getContext is null once the fragment is detached; then no toast is shown, but
                // onDenied still runs.
                if (!TextUtils.isEmpty(tips) && getContext() != null) {
                    Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                }
                request.callback.onDenied(denied, tips);
            }
            // The next queued request is asked only after this one has been reported.
            next();
        }

        private static int indexOf(String[] array, String value) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) return i;
            }
            return -1;
        }
    }
}
