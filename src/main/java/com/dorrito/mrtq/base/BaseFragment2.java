/*
 * MVP-style base fragment for the fragmentation library. It registers with EventBus in onCreate
 * and unregisters in onDestroy. onCreateView creates the presenter and inflates getLayoutId, and
 * BaseView is served by toasts and a reused LoadingDialog. Lazy loading combines two flags:
 * isInitView, set once the view exists, and isVisible, set by setUserVisibleHint or
 * onHiddenChanged. When both are true, isCanLoadData clears them and calls onVisible, which calls
 * lazyLoad. Because both flags are cleared, lazyLoad runs again only after the view is recreated
 * and the fragment is shown again.
 */
package com.dorrito.mrtq.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.base.mvp.BaseView;
import com.dorrito.mrtq.dialog.LoadingDialog;
import com.dorrito.mrtq.event.DummyEvent;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.StatusBarUtils;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment2<P extends BasePresenter> extends SupportFragment implements BaseView {
    /**
     * 是否已经初始化view
     */
    private boolean isInitView = false;
    /**
     * 是否可见
     */
    protected boolean isVisible = false;

    protected LoadingDialog loadingDialog;
    private View rootView;

    public Context mContext;
    /**
     * Null when the host is not an AppCompatActivity and after onDetach; mContext still holds the
     * context.
     */
    protected AppCompatActivity activity;
    protected View contentView = null;

    protected P mPresenter;

    private boolean isRegistered = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * 取消动画
     *
     * @param animator 动画
     */
    protected void cancelAnim(ValueAnimator animator) {
        // A null animator is ignored; update listeners are removed before the animation is
        // cancelled.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * 设置toolbar和statusbar颜色
     *
     * @param resId 颜色资源id
     */
    protected void setupToolbarAndStatusbarColor(int resId) {
        if (getActivity() == null) {
            return;
        }
        // Looks up R.id.toolbar in the host activity, so the host layout must contain that view,
        // or setBackgroundColor is called on null.
        int color = getActivity().getResources().getColor(resId);
        View toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(getActivity(), color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is recreated on every view creation, before the subclass's one-argument
        // onViewCreated runs.
        mPresenter = createPresenter();
        registNetWork();
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Passes the inflated root to the subclass hook before returning it. The framework's
        // two-argument onViewCreated runs afterwards and sets isInitView.
        onViewCreated(rootView);
        return rootView;
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View rootView);

    /**
     * Overrides the framework callback. Subclasses that override it must call super, or lazy
     * loading never starts.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitView = true;
        // If the fragment was marked visible before its view existed, the deferred load happens
        // here.
        isCanLoadData();
    }

    public void gotoActivity(Class<?> clz) {
        gotoActivity(clz, null);
    }

    public void gotoActivity(Class<?> clz, Bundle bundle) {
        if (clz == null) {
            return;
        }
        Intent intent = new Intent();
        // Uses the mContext saved in onAttach, so this must be called while the fragment is
        // attached.
        intent.setClass(mContext, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 做懒加载的事，具体看  子Fragment
     */
    protected void lazyLoad() {

    }

    protected void onInvisible() {

    }

    /**
     * 视图已初始化且对用户可见时，重置这两个状态并调用 onVisible
     */
    private void isCanLoadData() {
        if (!isInitView) {
            return;
        }

        // Example: setUserVisibleHint(true) before the view exists only sets isVisible.
        // onViewCreated then sets isInitView, both flags are true, both are cleared, and onVisible
        // runs exactly once.
        if (isVisible) {
            isInitView = false;
            isVisible = false;
            onVisible();
        }
    }

    //eventbus处理
    @Subscribe
    public void dummy(DummyEvent dummy) {
    }

    protected void registNetWork() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        isRegistered = true;
    }

    public void showToast(String s) {
        // String.valueOf turns a null message into the text null rather than passing null on.
        ToastLib.showShortBottomToast(getActivity(), String.valueOf(s));
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; its message is reset on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setMessage("加载中...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentView = null;
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * fragment 可见状态改变时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A true value may arrive before the view exists; isCanLoadData then waits until
        // onViewCreated sets isInitView.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }

        // Hook for subclasses, called after the lazy-load check with the same visibility flag.
        setUserVisible(isVisibleToUser);
    }

    public void setUserVisible(boolean isVisibleToUser) {
    }

    public void startActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        // Builds the intent from getActivity(), so the fragment must be attached when this is
        // called.
        intent.setClass(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDialogError(String s) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through the fragment manager feeds the same visibility flag and load
        // check as the pager hint.
        if (!hidden) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }
    }

}
