/*
 * Loads the apps that drew power since the phone was last unplugged and keeps their check state
 * for the scanning screen. loadBatteryStatus queries BatteryInfo on an io thread, waits 2.5 s and
 * publishes the list on the main thread. That published list is the shared state every later
 * method reads and changes in place. Item toggles and the check-all tap recount the checked items
 * and emit events for the freeze button, the check-all image (0 none, 1 some, 2 all) and the
 * adapter, and saveList copies the checked items to the repository.
 */
package com.dorrito.mrtq.battery.scanning;

import android.app.Application;
import android.os.SystemClock;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.library.common.LogUtils;
import com.library.common.cache.SPUtils;
import com.sdk.clean.battery.BatteryInfo;
import com.sdk.clean.model.BatteryUsage;
import com.dorrito.mrtq.battery.BatterySaverRepository;
import com.dorrito.mrtq.event.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverScanningViewModel extends AndroidViewModel {
    private static final String TAG = BatterySaverScanningViewModel.class.getSimpleName();
    /**
     * Holds the load subscription so onCleared can stop it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private SingleLiveEvent<Integer> mShowFreezeBtnEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mHideFreezeBtnEvent = new SingleLiveEvent<>();
    // 电池数据加载后通知界面更新
    private MutableLiveData<List<BatteryUsage>> mBatteryStatusLoadedEvent = new MutableLiveData<>();
    // item改变后，通知adaper更新
    private SingleLiveEvent<String> mUpdateAdapterEvent = new SingleLiveEvent<>();
    /**
     * Carries the check-all state: 0 none checked, 1 some, 2 all.
     */
    private SingleLiveEvent<Integer> mUpdateCheckAllEvent = new SingleLiveEvent<>();

    public BatterySaverScanningViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<BatteryUsage>> getBatteryStatusLoadedEvent() {
        return mBatteryStatusLoadedEvent;
    }

    public SingleLiveEvent<Integer> getShowFreezeBtnEvent() {
        return mShowFreezeBtnEvent;
    }

    public SingleLiveEvent<String> getHideFreezeBtnEvent() {
        return mHideFreezeBtnEvent;
    }

    SingleLiveEvent<String> getUpdateAdapterEvent() {
        return mUpdateAdapterEvent;
    }

    SingleLiveEvent<Integer> getUpdateCheckAllEvent() {
        return mUpdateCheckAllEvent;
    }

    /**
     * 加载电池数据，2.5s
     */
    void loadBatteryStatus() {
        mCompositeDisposable.add(Observable.fromCallable(() -> {
            long lastChargingOffTime = SPUtils.getInstance().getLong("last_charging_off_time");
            if (lastChargingOffTime <= 0) {
                lastChargingOffTime = SPUtils.getInstance().getLong("last_charging_on_time");
            }

            if (lastChargingOffTime <= 0) {
                // Same fallback chain as the fragment's "since" text: unplug time, then plug-in
                // time, then six hours ago.
                lastChargingOffTime = System.currentTimeMillis() - 6 * 60 * 60 * 1000;
            }

            List<BatteryUsage> list = BatteryInfo.getConsumptionList(lastChargingOffTime);
            // The sleep comes after the query, so the screen waits 2.5 s plus the query time.
            SystemClock.sleep(2500);
            if (list == null) {
                // A null from the callable would fail the stream in RxJava 2, so it becomes an
                // empty list that the screen treats as "no apps".
                list = new ArrayList<>();
            }
            return list;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumptionList -> {
                    // Check-all is set to 2 before the list goes out, so the header shows all
                    // checked by the time the content is built.
                    mUpdateCheckAllEvent.setValue(2);
                    mBatteryStatusLoadedEvent.setValue(consumptionList);
                }, throwable -> {
                    LogUtils.eTag(TAG, "loadBatteryStatus fail: throwable=" + throwable.toString());
                    // A failed query is published as an empty list, so the screen does not wait
                    // forever.
                    mBatteryStatusLoadedEvent.setValue(new ArrayList<>());
                }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mCompositeDisposable != null) {
            // Disposes a load still in flight, so nothing is published after the view model is
            // gone.
            mCompositeDisposable.clear();
        }
    }

    void itemCheckChanged(int position, boolean isChecked) {
        // Callers must act only after the list is loaded, with a position inside it.
        List<BatteryUsage> consumptionList = mBatteryStatusLoadedEvent.getValue();
        BatteryUsage consumption = consumptionList.get(position);
        consumption.setChecked(isChecked);


        int checkedCount = 0;

        for (BatteryUsage batteryUsage : consumptionList) {
            if (batteryUsage.isChecked()) {
                checkedCount++;
            }
        }

        // With 5 items and 2 checked, the button shows 2 and the check-all state becomes 1.
        if (checkedCount > 0) {
            mShowFreezeBtnEvent.setValue(checkedCount);
        } else {
            mHideFreezeBtnEvent.setValue(null);
        }

        if (checkedCount == 0) {
            mUpdateCheckAllEvent.setValue(0);
        } else if (checkedCount < consumptionList.size()) {
            mUpdateCheckAllEvent.setValue(1);
        } else if (checkedCount == consumptionList.size()) {
            mUpdateCheckAllEvent.setValue(2);
        }

    }

    public void clickCheckAll() {
        List<BatteryUsage> list = mBatteryStatusLoadedEvent.getValue();
        // Before the list loads, or when it is empty, there is nothing to toggle.
        if (list == null || list.isEmpty()) return;

        int checkedCount = 0;
        for (BatteryUsage batteryUsage : list) {
            if (batteryUsage.isChecked()) {
                checkedCount++;
            }
        }
        // Any checked item, even all of them, makes the tap clear everything; only a fully
        // unchecked list gets checked in full. With 3 of 5 checked, a tap unchecks all 5.
        if (checkedCount == 0) {
            checkAll();
        } else {
            uncheckAll();
        }
        // Items were changed in place without per-row notices, so the adapter refreshes all rows.
        mUpdateAdapterEvent.setValue(null);

    }

    private void uncheckAll() {
        List<BatteryUsage> list = mBatteryStatusLoadedEvent.getValue();
        for (BatteryUsage batteryUsage : list) {
            batteryUsage.setChecked(false);
        }
        mUpdateCheckAllEvent.setValue(0);
        mHideFreezeBtnEvent.setValue(null);
    }

    private void checkAll() {
        List<BatteryUsage> list = mBatteryStatusLoadedEvent.getValue();


        for (BatteryUsage batteryUsage : list) {
            batteryUsage.setChecked(true);
        }
        mUpdateCheckAllEvent.setValue(2);
        // Every item is now checked, so the button count is the list size.
        mShowFreezeBtnEvent.setValue(list.size());
    }

    /**
     * 将选中的app列表存储跳转到省电进度页面使用
     */
    public void saveList() {
        List<BatteryUsage> list = mBatteryStatusLoadedEvent.getValue();
        List<BatteryUsage> batteryUsageList = new ArrayList<>();

        // With no list loaded, an empty list is saved.
        if (list != null) {
            for (BatteryUsage batteryUsage : list) {
                if (batteryUsage.isChecked()) {
                    batteryUsageList.add(batteryUsage);
                }
            }
        }

        // Replaces the repository data with the pick, even when the pick is empty.
        BatterySaverRepository.getInstance().setData(batteryUsageList);
    }

}
