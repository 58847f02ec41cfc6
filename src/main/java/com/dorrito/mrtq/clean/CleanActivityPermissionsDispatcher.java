/*
 * Gates CleanActivity.setupFragment behind the WRITE_EXTERNAL_STORAGE permission. If it is already
 * granted, setupFragment runs at once. Otherwise the activity shows a rationale dialog when the
 * library asks for one, or the system request is made directly. The activity forwards the request
 * result here, and setupFragment runs only on a full grant with request code 0.
 */
package com.dorrito.mrtq.clean;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CleanActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SETUPFRAGMENT = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_SETUPFRAGMENT = 0;

    private CleanActivityPermissionsDispatcher() {
    }

    static void setupFragmentWithPermissionCheck(CleanActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPFRAGMENT)) {
            target.setupFragment();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPFRAGMENT)) {
            target.showRationaleForSdcard(new CleanActivitySetupFragmentPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SETUPFRAGMENT, REQUEST_SETUPFRAGMENT);
        }
    }

    static void onRequestPermissionsResult(CleanActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SETUPFRAGMENT:
                // A denial, or a result for another request code, leaves the activity without any
                // fragment.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setupFragment();
                }
                break;
            default:
                // NOP
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale dialog does not keep a destroyed activity
     * alive; proceed does nothing once it has been collected.
     */
    private static final class CleanActivitySetupFragmentPermissionRequest implements PermissionRequest {
        private final WeakReference<CleanActivity> weakTarget;

        private CleanActivitySetupFragmentPermissionRequest(CleanActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CleanActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SETUPFRAGMENT, REQUEST_SETUPFRAGMENT);
        }

        @Override
        public void cancel() {
            // do nothing
        }
    }
}
