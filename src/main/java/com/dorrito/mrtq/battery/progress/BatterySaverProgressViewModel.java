/*
 * Stops the apps in the list the repository returns, one at a time, and reports each step to the
 * progress screen. saveAppsPower runs the loop on an io thread: it stops a package, emits its
 * index and sleeps, so the whole run takes about five seconds whatever the list size. Indices are
 * handled on the main thread, where they become an ("i / n", app name) pair for the progress
 * event. After the last app, completion posts the list size.
 */
package com.dorrito.mrtq.battery.progress;

import android.app.Application;
import android.os.SystemClock;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;

import com.sdk.clean.model.BatteryUsage;
import com.sdk.clean.utils.PackageUtil;
import com.dorrito.mrtq.battery.BatterySaverRepository;
import com.dorrito.mrtq.event.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BatterySaverProgressViewModel extends AndroidViewModel {

    private SingleLiveEvent<Integer> mUpdateCompletedEvent = new SingleLiveEvent<>();
    /**
     * first holds the "i / n" text, second the app name.
     */
    private SingleLiveEvent<Pair<String, String>> mUpdateProgressEvent = new SingleLiveEvent<>();
    /**
     * Set on the first run and never reset, so each view model instance runs the loop at most
     * once.
     */
    private boolean mIsStarted;

    public BatterySaverProgressViewModel(Application application) {
        super(application);
    }

    SingleLiveEvent<Pair<String, String>> getUpdateProgressEvent() {
        return mUpdateProgressEvent;
    }

    SingleLiveEvent<Integer> getUpdateCompletedEvent() {
        return mUpdateCompletedEvent;
    }

    /**
     * 节省电量
     */
    void saveAppsPower() {
        // The view model outlives a recreated fragment, which calls this again; one run is kept.
        if (mIsStarted) return;
        mIsStarted = true;
        // The same list is read by the io-thread loop and by the main-thread observer, which looks
        // items up by the emitted index.
        List<BatteryUsage> data = BatterySaverRepository.getInstance().getRandomData();
        long sleepTime = 5000;
        if (data.size() > 0) {
            // Spreads 5000 ms over the list with integer division: 4 apps sleep 1250 ms each, 7
            // apps 714 ms each.
            sleepTime = sleepTime / data.size();
        } else {
            // An empty list gives the loop no steps, so completion is sent at once.
            sleepTime = 1000;
        }
        final long finalSleepTime = sleepTime;
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            for (int i = 0; i < data.size(); i++) {
                String pkg = data.get(i).getPkgName();
                killProgress(pkg);
                // The index is emitted before the sleep, so each app's name shows while its wait
                // runs.
                emitter.onNext(i);
                SystemClock.sleep(finalSleepTime);
            }
            emitter.onComplete();

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Integer index) {
                        BatteryUsage batteryUsage = data.get(index);
                        // The index is zero-based; index 0 of 3 shows "1 / 3".
                        String progress = (index + 1) + " / " + data.size();
                        mUpdateProgressEvent.setValue(new Pair<>(progress, batteryUsage.getAppNmae()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        // The fragment shows this count as "n/n" under the success label.
                        mUpdateCompletedEvent.setValue(data.size());
                        mDisposable.dispose();
                    }
                });
    }


    private void killProgress(String pkg) {
        PackageUtil.killPackage(pkg);
    }

}
