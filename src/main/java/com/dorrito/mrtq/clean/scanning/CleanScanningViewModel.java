/*
 * Runs a junk scan through the CleanMaster singleton and keeps the per-category results in the
 * list held by CleanScanningRepository. The view is told what changed through single-shot events.
 * During a scan, onNext merges each finished category into the shared list under a class-wide
 * lock. publishSize and publishScanPat hand their values to the main thread through Rx. onComplete
 * replaces the list, computes the selected and total sizes, and sets the completion flag that
 * stops any later hops. After the scan, the check handlers change mSelectedSize by the size being
 * toggled and show or hide the clean button. onCleared removes the listener and disposes pending
 * hops.
 */
package com.dorrito.mrtq.clean.scanning;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.library.common.LogUtils;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;
import com.dorrito.mrtq.adapter.CleanScannningAdapter;
import com.dorrito.mrtq.event.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CleanScanningViewModel extends AndroidViewModel {
    private static final String TAG = CleanScanningViewModel.class.getSimpleName();

    /**
     * Holds every main-thread hop made by publishSize and publishScanPat, so that onCleared can
     * dispose all of them at once and no late hop writes to a cleared view model.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Carries no payload: scan and the handlers post null only to ask the view to redraw the list.
     */
    private SingleLiveEvent<String> mUpdateAdapterEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<List<RubbishCategory>> mScanCompletedEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mShowScanPathEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Long> mUpdateSelectedSizeEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mShowCleanBtnEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mHideCleanBtnEvent = new SingleLiveEvent<>();
    /**
     * Running total of the sizes of checked children; computeSelectedSize adds to it at completion
     * and the updateSelectedSize overloads move it up or down afterwards.
     */
    private long mSelectedSize;
    /**
     * Only setScanCompleted writes it, and only onComplete calls that; both hop consumers read it
     * to drop values that arrive after completion.
     */
    private boolean isScanCompleted;

    public CleanScanningViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        LogUtils.iTag(TAG, "onCleared");
        // Uses the same TAG plus hashCode key that scan registered with, so only this instance's
        // callback is removed.
        CleanMaster.getInstance().unregisterListener(TAG + hashCode());
        mCompositeDisposable.dispose();
    }

    /**
     * Returns the repository list as it is when it is non-empty and null when it is null. An empty
     * list is filled in place with six named placeholder categories and then returned, so later
     * onNext calls find these same objects by type name.
     */
    List<RubbishCategory> initData() {
        List<RubbishCategory> rubbishCategoryList = CleanScanningRepository.getInstance().getData();
        if (rubbishCategoryList != null && !rubbishCategoryList.isEmpty()) {
            return rubbishCategoryList;
        }
        if (rubbishCategoryList != null) {
            rubbishCategoryList.add(new RubbishCategory("app_cache"));
            rubbishCategoryList.add(new RubbishCategory("redisual"));
            rubbishCategoryList.add(new RubbishCategory("ad"));
            rubbishCategoryList.add(new RubbishCategory("apk"));
            rubbishCategoryList.add(new RubbishCategory("big_file"));
            rubbishCategoryList.add(new RubbishCategory("memory_cache"));
        }
        return rubbishCategoryList;
    }

    long getSelectedSize() {
        return mSelectedSize;
    }

    List<RubbishCategory> getData() {
        return CleanScanningRepository.getInstance().getData();
    }

    /**
     * Copies the current running total into the CleanMaster singleton; later check changes are not
     * copied unless this is called again.
     */
    void saveSelectedSize() {
        CleanMaster.getInstance().setSelectedSize(mSelectedSize);
    }

    void saveRubbishCategoryList(List<RubbishCategory> list) {
        CleanMaster.getInstance().setRubbishCategoryList(list);
    }

    /**
     * The repository field grows in steps through publishSize while scanning, and onComplete
     * replaces it with the exact sum.
     */
    long getTotalSize() {
        return CleanScanningRepository.getInstance().mTotalSize;
    }

    /**
     * Posts one redraw before scanning so the view shows the placeholder rows, then registers the
     * callback under a key unique to this instance.
     */
    void scan() {
        LogUtils.iTag(TAG, "scan hashCode = " + hashCode());
        mUpdateAdapterEvent.setValue(null);
        CleanMaster.getInstance().scan(TAG + hashCode(), new CleanMaster.ScanCallback() {

            @Override
            public void onNext(final RubbishCategory data) {
                // Locks on the class, not the instance, so onNext calls from every view model are
                // serialized against one another while they touch the shared repository list.
                synchronized (CleanScanningViewModel.class) {
                    LogUtils.dTag(TAG, "onNext: " + (data != null ? data.getTypeName() + ":" + data.getCacheSize() : "data = null!"));
                    final List<RubbishCategory> snapshot;
                    // Loops over a shallow copy so that removing a row from the live list does not
                    // change the loop's bounds; the live list must be an ArrayList for this cast.
                    snapshot = (List<RubbishCategory>) ((ArrayList) CleanScanningRepository.getInstance().getData()).clone();
                    for (int i = 0; i < snapshot.size(); i++) {
                        RubbishCategory category = snapshot.get(i);
                        if (data != null && TextUtils.equals(category.getTypeName(), data.getTypeName())) {
                            // A category with nothing found is removed from the list. Otherwise
                            // its fields are copied onto the object already in the list, so
                            // anything holding that same list sees the new values.
                            if (data.getCacheSize() == 0) {
                                CleanScanningRepository.getInstance().getData().remove(i);
                            } else {
                                RubbishCategory result = CleanScanningRepository.getInstance().getData().get(i);
                                result.setScanned(true);
                                result.setCacheSize(data.getCacheSize());
                                result.setCheckState(data.getCheckState());
                                result.setRubbishBeanList(data.getRubbishBeanList());
                            }
                            mUpdateAdapterEvent.setValue(null);
                        }
                    }
                }
            }

            @Override
            public void onComplete(final List<RubbishCategory> list) {
                LogUtils.dTag(TAG, "onComplete: list=" + (list != null ? list.size() : 0));
                // With a null or empty list the repository and the sizes stay as they are, but the
                // completion event still fires and the scan is still marked complete.
                if (list != null && !list.isEmpty()) {
                    for (RubbishCategory category : list) {
                        // Drops only the first empty memory_cache entry; the break is required
                        // because removing inside a for-each over a fail-fast list throws on the
                        // next step.
                        if ("memory_cache".equals(category.getTypeName())
                                && category.getCacheSize() == 0) {
                            list.remove(category);
                            break;
                        }
                    }
                    CleanScanningRepository.getInstance().setData(list);
                    // Adds the checked children to mSelectedSize rather than replacing it.
                    computeSelectedSize(CleanScanningRepository.getInstance().getData());
                    // Discards the streamed running total and sums the final list instead, e.g.
                    // two categories of 300 and 700 bytes give 1000.
                    CleanScanningRepository.getInstance().mTotalSize = 0;
                    for (RubbishCategory category : list) {
                        CleanScanningRepository.getInstance().mTotalSize += category.getCacheSize();
                    }
                }
                mScanCompletedEvent.setValue(list);
                setScanCompleted(true);
            }

            @Override
            public void publishSize(final long size) {
                LogUtils.dTag(TAG, "publishSize: size=" + size);
                // Hop to the main thread so every += on mTotalSize runs on one thread. A hop that
                // lands after onComplete is dropped, as the final total is already set. Errors are
                // ignored.
                mCompositeDisposable.add(Observable.just(size)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                                       @Override
                                       public void accept(Long size) throws Exception {
                                           if (!isScanCompleted) CleanScanningRepository.getInstance().mTotalSize += size;
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                }));
            }

            @Override
            public void publishScanPat(final String path) {
                // The path is delivered to the view on the main thread, unless the scan has
                // completed meanwhile (it would restart the progress ticks). Errors are ignored.
                mCompositeDisposable.add(Observable.just(path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> { if (!isScanCompleted) mShowScanPathEvent.setValue(s); },
                                e -> {
                                }));
            }
        });
    }

    /**
     * 更新已选择的垃圾大小
     * check == 0 -> 全不选
     * check != 0 -> 全选
     */
    void updateSelectedSize(List<RubbishBean> childList, int check) {
        // Reads the children's current flags, so it must run before updateChildCheckState. If the
        // group was fully checked, every child's size is subtracted. Otherwise only the unchecked
        // ones are added, e.g. children of 100 (checked) and 50 (unchecked) add 50. A zero result
        // hides the clean button and anything else shows it.
        if (childList == null) {return;}
        if (check == CleanScannningAdapter.GROUP_ALL_CHECKED) {
            for (RubbishBean childBean : childList) {
                mSelectedSize -= childBean.getCacheSize();
            }
        }else {
            for (RubbishBean childBean : childList) {
                if (!childBean.isChecked()) {
                    mSelectedSize += childBean.getCacheSize();
                }
            }
        }
        mUpdateSelectedSizeEvent.setValue(mSelectedSize);
        if (mSelectedSize == 0) {
            mHideCleanBtnEvent.setValue(null);
        } else {
            mShowCleanBtnEvent.setValue(null);
        }
    }

    /**
     * 点击child时, 判断是选中还是取消选中, 更新已选择的垃圾大小
     */
    void updateSelectedSize(RubbishBean data) {
        // Expects the child's flag to be toggled already: a now-checked child adds its size, and a
        // now-unchecked one subtracts it.
        if (data.isChecked()) {
            mSelectedSize += data.getCacheSize();
        } else {
            mSelectedSize -= data.getCacheSize();
        }
        mUpdateSelectedSizeEvent.setValue(mSelectedSize);
        mUpdateAdapterEvent.setValue(null);
        if (mSelectedSize == 0) {
            mHideCleanBtnEvent.setValue(null);
        } else {
            mShowCleanBtnEvent.setValue(null);
        }
    }

    /**
     * 更新children的选中状态
     */
    void updateChildCheckState(List<RubbishBean> childList, int check) {
        // Mirrors the group toggle: a fully checked group clears every child, and any other state
        // sets every child to checked.
        if (childList == null) {return;}
        if (check == CleanScannningAdapter.GROUP_ALL_CHECKED) {
            for (RubbishBean childBean : childList) {
                childBean.setChecked(false);
            }
        }else {
            for (RubbishBean childBean : childList) {
                if (!childBean.isChecked()) {
                    childBean.setChecked(true);
                }
            }
        }
        mUpdateAdapterEvent.setValue(null);
    }

    boolean isScanCompleted() {
        return isScanCompleted;
    }

    private void setScanCompleted(boolean scanCompleted) {
        isScanCompleted = scanCompleted;
    }

    /**
     * Needs a non-null child list in every category; the loop sums the children whose flag is set.
     */
    private void computeSelectedSize(List<RubbishCategory> categories) {
        for (RubbishCategory groupBean : categories) {
            List<RubbishBean> childList = groupBean.getRubbishBeanList();
            for (RubbishBean childBean : childList) {
                if (childBean.isChecked()) {
                    mSelectedSize += childBean.getCacheSize();
                }
            }
        }
    }

    /**
     * The getters expose the events so the view can observe them; the view model alone sets their
     * values.
     */
    SingleLiveEvent<String> getUpdateAdapterEvent() {
        return mUpdateAdapterEvent;
    }

    SingleLiveEvent<List<RubbishCategory>> getScanCompletedEvent() {
        return mScanCompletedEvent;
    }

    SingleLiveEvent<String> getShowScanPathEvent() {
        return mShowScanPathEvent;
    }

    SingleLiveEvent<Long> getUpdateSelectedSizeEvent() {
        return mUpdateSelectedSizeEvent;
    }

    SingleLiveEvent<String> getShowCleanBtnEvent() {
        return mShowCleanBtnEvent;
    }

    SingleLiveEvent<String> getHideCleanBtnEvent() {
        return mHideCleanBtnEvent;
    }
}
