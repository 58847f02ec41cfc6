/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): request(...) asks the
 * system for the permissions through a headless fragment in the activity and emits once whether
 * all of them are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Requests permissions only when one is not yet granted: the request runs on the main thread, and
 * a fragment added under the tag RxPermissions gets the answer, removes itself and emits once
 * whether all were granted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.<Boolean>create(emitter -> {
            boolean all = true;
            for (String permission : permissions) {
                all &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (all) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.emitter = emitter;
            fm.beginTransaction().add(fragment, TAG).commitNow();
            fragment.requestPermissions(permissions, 42);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** The headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean all = grantResults.length == permissions.length;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter != null) {
                emitter.onNext(all);
                emitter.onComplete();
            }
        }
    }
}
