/*
 * Streams running processes from BoostMaster on an io thread, pausing between each one. On the
 * main thread it merges them into one row per package and adds their memory to mTotalBoostSize.
 * The view learns of each change through SingleLiveEvent fields (row inserted, updated or removed,
 * checkbox state, size, button shown or hidden), since mBoostAppBeans publishes the list only
 * once. After loading, the total checkbox and the per-row checks adjust the total.
 * saveBoostAppList hands the list to BoostMaster, and removeItems empties it from the top on a
 * timer.
 */
package com.dorrito.mrtq.boost.loading;

import android.app.Application;
import android.os.SystemClock;
import android.util.Pair;

import androidx.databinding.ObservableLong;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.library.common.LogUtils;
import com.sdk.clean.BoostMaster;
import com.sdk.clean.model.BoostAppBean;
import com.dorrito.mrtq.event.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists the running apps process by process, keeps the selected memory in totalBoostSize and
 * removes the rows one by one when boosting.
 */
public class BoostLoadingViewModel extends AndroidViewModel {
    private static final String TAG = BoostLoadingViewModel.class.getSimpleName();
    /**
     * 每个进程之间的间隔，列表逐行出现
     */
    private static final long LOAD_INTERVAL = 100;

    /**
     * Set once the process stream completes and never reset here; totalCheckBoxClicked ignores
     * clicks until then.
     */
    public boolean mIsLoadAppsCompleted;
    /**
     * While loading, every process's memory is added whatever its check state; after that, the
     * selection methods adjust the total as rows are checked or unchecked.
     */
    private ObservableLong mTotalBoostSize = new ObservableLong();
    /**
     * Holds one row per package. This same instance is published once through mBoostAppBeans and
     * then changed in place, so observers learn of changes only through the events.
     */
    private List<BoostAppBean> mBoostAppList = new ArrayList<>();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private MutableLiveData<List<BoostAppBean>> mBoostAppBeans = new MutableLiveData<>();
    private SingleLiveEvent<Integer> mItemInsertedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> mItemRemovedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<Integer, Integer>> mUpdateItemEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mUpdatePackageNameEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Long> mUpdateSelectedSizeEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Long> mLoadAppsCompletedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mItemsAllRemovedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mTotalCheckBoxUncheckedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mTotalCheckBoxCheckedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mTotalCheckBoxPartialCheckedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mShowBoostBtnEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mHideBoostBtnEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mUpdateAdapterEvent = new SingleLiveEvent<>();

    public BoostLoadingViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mCompositeDisposable.clear();
    }

    /**
     * 加载正在运行的应用，同一应用的进程合并为一行
     */
    void loadData() {
        // Published before loading starts, so the adapter can bind to the same list that later
        // rows are added to.
        mBoostAppBeans.setValue(mBoostAppList);
        mCompositeDisposable.add(Observable.create((ObservableOnSubscribe<BoostAppBean>) emitter -> {
            // If this stream fails, only the error handler runs. onLoadAppsCompleted is then
            // skipped, mIsLoadAppsCompleted stays false and the total checkbox stays inert.
            for (BoostAppBean process : BoostMaster.getInstance().getRunningAppProcesses()) {
                emitter.onNext(process);
                // Sleeps on the io thread after each emit, so n processes take about n × 100 ms
                // (e.g. 30 processes ≈ 3 s), and rows appear one at a time.
                SystemClock.sleep(LOAD_INTERVAL);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addProcess,
                        throwable -> LogUtils.eTag(TAG, "loadData fail: throwable=" + throwable),
                        this::onLoadAppsCompleted));
    }

    private void addProcess(BoostAppBean process) {
        mUpdatePackageNameEvent.setValue(process.getPackageName());
        // The total grows before the merge check, so a second process of a known package adds its
        // memory both here and to the merged row.
        mTotalBoostSize.set(mTotalBoostSize.get() + process.getMemorySize());
        for (int i = 0; i < mBoostAppList.size(); i++) {
            BoostAppBean bean = mBoostAppList.get(i);
            // Matches rows by package name. E.g. a row holding 50 with count 1 and a new process
            // of 30 become one row of 80 with count 2, reported as (index, 2).
            if (bean.getPackageName().equals(process.getPackageName())) {
                bean.setProcessCount(bean.getProcessCount() + 1);
                bean.setMemorySize(bean.getMemorySize() + process.getMemorySize());
                mUpdateItemEvent.setValue(new Pair<>(i, bean.getProcessCount()));
                return;
            }
        }
        // For a new package the process bean itself becomes the row, so later merges mutate it.
        mBoostAppList.add(process);
        mItemInsertedEvent.setValue(mBoostAppList.size() - 1);
    }

    private void onLoadAppsCompleted() {
        mIsLoadAppsCompleted = true;
        updateTotalCheckBox();
        mLoadAppsCompletedEvent.setValue(mTotalBoostSize.get());
    }

    /**
     * 全选框：未全选时全选，已全选时全不选
     */
    void totalCheckBoxClicked() {
        if (!mIsLoadAppsCompleted || mBoostAppList.isEmpty()) {
            return;
        }
        // Any unchecked row means check all, otherwise uncheck all. E.g. with 2 of 5 checked, all
        // 5 become checked and the total becomes the sum of their memory. With 5 of 5 checked,
        // none stay checked and the total becomes 0.
        boolean check = getCheckedCount() < mBoostAppList.size();
        long total = 0;
        for (BoostAppBean bean : mBoostAppList) {
            bean.setCheck(check);
            total += check ? bean.getMemorySize() : 0;
        }
        mTotalBoostSize.set(total);
        // Every row may have changed, so the adapter is told to refresh fully; the event carries
        // no payload.
        mUpdateAdapterEvent.setValue(null);
        onSelectionChanged();
    }

    /**
     * bean 的选中状态已经改变
     */
    void computeSelectedSize(BoostAppBean bean) {
        // The caller must flip the bean's check first and call once per flip, since the sign
        // follows the new state. E.g. checking a row of 120 adds 120, and unchecking it subtracts
        // 120.
        long size = bean.isCheck() ? bean.getMemorySize() : -bean.getMemorySize();
        mTotalBoostSize.set(mTotalBoostSize.get() + size);
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        updateTotalCheckBox();
        mUpdateSelectedSizeEvent.setValue(mTotalBoostSize.get());
        // The button is hidden only when the total is exactly 0, so checked rows whose memory is 0
        // still leave it hidden.
        if (mTotalBoostSize.get() == 0) {
            mHideBoostBtnEvent.setValue(null);
        } else {
            mShowBoostBtnEvent.setValue(null);
        }
    }

    private void updateTotalCheckBox() {
        int checkedCount = getCheckedCount();
        if (checkedCount == 0) {
            mTotalCheckBoxUncheckedEvent.setValue(null);
        } else if (checkedCount < mBoostAppList.size()) {
            mTotalCheckBoxPartialCheckedEvent.setValue(null);
        } else {
            mTotalCheckBoxCheckedEvent.setValue(null);
        }
    }

    private int getCheckedCount() {
        int count = 0;
        for (BoostAppBean bean : mBoostAppList) {
            if (bean.isCheck()) {
                count++;
            }
        }
        return count;
    }

    void saveBoostAppList() {
        // Passes mBoostAppList itself; removeItems later removes from this same list.
        BoostMaster.getInstance().setBoostAppList(mBoostAppList);
    }

    /**
     * 每隔 perItemMs 移除第一行，全部移除后通知
     */
    void removeItems(long perItemMs) {
        // take fixes the count from the size at subscription. E.g. 5 rows tick at 1× to 5×
        // perItemMs, each tick removes row 0, and then the all-removed event fires. An empty list
        // completes at once. interval ticks off the main thread, so observeOn moves the removal
        // back onto it.
        mCompositeDisposable.add(Observable.interval(perItemMs, TimeUnit.MILLISECONDS)
                .take(mBoostAppList.size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                            mBoostAppList.remove(0);
                            mItemRemovedEvent.setValue(0);
                        },
                        throwable -> LogUtils.eTag(TAG, "removeItems fail: throwable=" + throwable),
                        () -> mItemsAllRemovedEvent.setValue(null)));
    }

    public ObservableLong getTotalBoostSize() {
        return mTotalBoostSize;
    }

    MutableLiveData<List<BoostAppBean>> getBoostAppBeans() {
        return mBoostAppBeans;
    }

    SingleLiveEvent<Integer> getItemInsertedEvent() {
        return mItemInsertedEvent;
    }

    SingleLiveEvent<Integer> getItemRemovedEvent() {
        return mItemRemovedEvent;
    }

    SingleLiveEvent<Pair<Integer, Integer>> getUpdateItemEvent() {
        return mUpdateItemEvent;
    }

    SingleLiveEvent<String> getUpdatePackageNameEvent() {
        return mUpdatePackageNameEvent;
    }

    SingleLiveEvent<Long> getUpdateSelectedSizeEvent() {
        return mUpdateSelectedSizeEvent;
    }

    SingleLiveEvent<Long> getLoadAppsCompletedEvent() {
        return mLoadAppsCompletedEvent;
    }

    SingleLiveEvent<String> getItemsAllRemovedEvent() {
        return mItemsAllRemovedEvent;
    }

    SingleLiveEvent<String> getTotalCheckBoxUncheckedEvent() {
        return mTotalCheckBoxUncheckedEvent;
    }

    SingleLiveEvent<String> getTotalCheckBoxCheckedEvent() {
        return mTotalCheckBoxCheckedEvent;
    }

    SingleLiveEvent<String> getTotalCheckBoxPartialCheckedEvent() {
        return mTotalCheckBoxPartialCheckedEvent;
    }

    SingleLiveEvent<String> getShowBoostBtnEvent() {
        return mShowBoostBtnEvent;
    }

    SingleLiveEvent<String> getHideBoostBtnEvent() {
        return mHideBoostBtnEvent;
    }

    SingleLiveEvent<String> getUpdateAdapterEvent() {
        return mUpdateAdapterEvent;
    }
}
