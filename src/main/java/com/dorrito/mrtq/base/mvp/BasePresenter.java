/*
 * Presenter base that holds the view and the shared ApiService. Subclasses send each request
 * through addDisposable, which runs it on an io thread and delivers results on the main thread. It
 * also keeps each subscription, so detachView can cancel them all at once.
 */
package com.dorrito.mrtq.base.mvp;

import com.dorrito.mrtq.http.api.ApiRetrofit;
import com.dorrito.mrtq.http.api.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: Presenter 基类，请求在 io 线程发出，结果回到主线程
 */
public class BasePresenter<V extends BaseView> {

    private CompositeDisposable compositeDisposable;
    protected V baseView;
    protected ApiService apiServer = ApiRetrofit.getInstance().getApiService();

    public BasePresenter(V baseView) {
        this.baseView = baseView;
    }

    /**
     * 解除绑定，取消未完成的请求
     */
    public void detachView() {
        // dispose, unlike clear, is final: any later addDisposable on this presenter has its
        // subscription disposed as soon as it is added.
        baseView = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    protected <T> void addDisposable(Observable<T> observable, DisposableObserver<T> observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
