/*
 * Turns a storage cache scan into a UI state of idle, show-clean-view or clean-finished, exposed
 * as LiveData. obsCleanStateView starts a scan in HomeRepository and maps each finished total to a
 * state. An RxBus subscription made in the constructor marks a clean as finished. Both paths write
 * the same obsCleanViewState, so the order in which these events arrive decides the state shown.
 */
package com.dorrito.mrtq.util.scanfile;

import android.Manifest;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.library.common.LogUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import permissions.dispatcher.PermissionUtils;

public class HomeViewModel extends AndroidViewModel {

    /**
     * This is the threshold the summed cache size must strictly exceed before the clean view is
     * shown.
     */
    public static final int MIN_APP_CACHE_SIZE = 1024;

    public static final int STATE_IDLE = 100;//闲置状态
    public static final int STATE_SHOW_CLEAN_VIEW = 101;//显示清理扫描界面
    public static final int STATE_CLEAN_FINISH = 102;

    private Disposable disposable;
    private MutableLiveData<Long> obsScanAppCacheFinish = new MutableLiveData<>();
    private HomeRepository homeRepository;
    private MutableLiveData<Integer> obsCleanViewState = new MutableLiveData<>();

    public HomeViewModel(Application application) {
        super(application);
        homeRepository = new HomeRepository();
        obsCleanEvent();
    }

    public LiveData<Integer> obsCleanStateView(HomeListener homeListener) {
        // Without write-storage permission no scan starts. The returned LiveData then changes only
        // through clean events.
        if (!PermissionUtils.hasSelfPermissions(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.i("obsCleanStateView not storage permission");
            return obsCleanViewState;
        }
        // The scan start time is stored under the key "scan_start_time" before the scan begins.
        AdsSpUtil.getInstance(getApplication()).setLong("scan_start_time", System.currentTimeMillis());
        homeRepository.scanAppCache(obsScanAppCacheFinish,homeListener);
        // Each call starts a new scan and returns a new switchMap over the same source. Each total
        // is mapped to a state: 2048 gives STATE_SHOW_CLEAN_VIEW, and 1024 gives STATE_IDLE.
        return Transformations.switchMap(obsScanAppCacheFinish, appCacheSize -> {
            // A pending finished clean takes priority over the new total and is consumed by
            // resetting the state to idle.
            if (obsCleanViewState.getValue() != null && obsCleanViewState.getValue() == STATE_CLEAN_FINISH) {
                obsCleanViewState.setValue(STATE_IDLE);
            } else {
                obsCleanViewState.setValue(appCacheSize > MIN_APP_CACHE_SIZE ? STATE_SHOW_CLEAN_VIEW : STATE_IDLE);
            }
            return obsCleanViewState;
        });
    }

    private void obsCleanEvent() {
        // The subscription lives until onCleared disposes it.
        disposable = RxBus.getInstance().toObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event instanceof RxBus.CleanAppCacheEvent) {
                        obsCleanViewState.setValue(STATE_CLEAN_FINISH);
                    }
                }, Throwable::printStackTrace);
    }

    public long getAppCacheSize() {
        return homeRepository.getAppCacheSize();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
