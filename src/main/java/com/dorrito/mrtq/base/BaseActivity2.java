/*
 * MVP-style base activity. onCreate inflates getLayoutId, registers with EventBus and two
 * broadcast receivers, creates the presenter, and then runs initView and initData; onDestroy
 * undoes those registrations and detaches the presenter. It serves BaseView with bottom toasts and
 * a reused LoadingDialog. It also hides the soft keyboard when a touch lands outside chosen views
 * while a listed EditText has focus. Back starts MainActivity unless the screen names itself
 * MainPage or SplashPage or the main screen is resumed. A broadcast whose action is the package
 * name plus closeAllActivtiy finishes every live instance.
 */
package com.dorrito.mrtq.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import com.library.common.LogUtils;
import com.renrimex.mjadsdk.MJAd;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.base.mvp.BaseView;
import com.dorrito.mrtq.dialog.LoadingDialog;
import com.dorrito.mrtq.event.DummyEvent;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.mrtq.service.NetWorkChangReceiver;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.KeyboardUtils;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * P is the presenter type that createPresenter returns and that onDestroy detaches.
 */
public abstract class BaseActivity2<P extends BasePresenter> extends SupportActivity implements BaseView {
    private static final String TAG = BaseActivity.class.getSimpleName();

    public static final String SOURCE = "com.dorrito.mrtq.from";

    protected LoadingDialog loadingDialog;
    protected Context mContext;
    protected P mPresenter;
    /**
     * Set by the field initializer, so it is non-null even before onCreate, unlike mContext.
     */
    protected Activity mActivity = this;
    protected boolean isInterstitialShown = false;

    /**
     * Assigned only through setActivityLifecycleCallbacks; while it is null, every lifecycle
     * forward is skipped.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    private CloseAllActivityReciver closeAllActivityReciver;
    /**
     * Suffix of the close-all broadcast action. It is appended directly to getPackageName() with
     * no separator.
     */
    protected final static String CLOSEALLACTIVITY = "closeAllActivtiy";
    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Records whether netWorkChangReceiver was registered, so that onDestroy unregisters it only
     * in that case.
     */
    private boolean isRegistered = false;

    public void setActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.activityLifecycleCallbacks = activityLifecycleCallbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that initView, which runs later in this method, can find the
        // layout's views.
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        registNetWork();
        regiserCloseAllActivity();
        // mContext is assigned only after createPresenter returns, so createPresenter must use
        // this rather than mContext. The presenter exists before initView and initData run, so
        // both may use mPresenter.
        mPresenter = createPresenter();
        mContext = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        checkSource();
        initView();
        initData();

        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityCreated(this, savedInstanceState);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected abstract boolean hasFragment();

    // 用来关闭随时关闭所有保留的页面
    private void regiserCloseAllActivity() {
        // The receiver holds this activity and finishes it on any matching broadcast; it stays
        // registered until onDestroy.
        closeAllActivityReciver = new CloseAllActivityReciver(this);
        registerReceiver(closeAllActivityReciver, new IntentFilter(getPackageName() + CLOSEALLACTIVITY));
    }


    private void unregisterCloseAllActivity() {
        if (closeAllActivityReciver != null) {
            unregisterReceiver(closeAllActivityReciver);
        }
    }

    /**
     * A subclass that overrides this without calling super leaves isRegistered false, and
     * onDestroy then skips the network unregistration.
     */
    protected void registNetWork() {
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, filter);
        isRegistered = true;
    }

    //eventbus处理
    @Subscribe
    public void dummy(DummyEvent dummy) {
    }

    @Override
    public void showError(String msg) {
        ToastLib.showShortBottomToast(this, msg);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dissMissDialog();
    }

    /**
     * 显示加载中
     *
     */
    public void showLoadingDialog() {
        // Returns before creating or showing the dialog once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String message) {
        // The dialog is created once and reused; later calls only replace the message and show the
        // dialog if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dissMissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 结束页面前强制收起软键盘
     *
     */
    @Override
    public void finish() {
        // This applies to every finish, including the one triggered by the close-all broadcast.
        KeyboardUtils.hideInputForce(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate is undone here: EventBus, the close-all receiver, and
        // the network receiver when isRegistered is set.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterCloseAllActivity();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (isRegistered) {
            unregisterReceiver(netWorkChangReceiver);
        }
        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityDestroyed(this);
        }

        try {
            MJAd.onDestroy(this);
        } catch (Exception e) {
        }
    }

    /**
     * Static nested class that keeps an explicit Activity reference instead of an implicit outer
     * one; each activity creates its own instance.
     */
    public static class CloseAllActivityReciver extends BroadcastReceiver {

        public Activity activity;

        public CloseAllActivityReciver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; receiving the broadcast alone finishes the
            // activity.
            activity.finish();
        }
    }


    /**
     * Called from onCreate before mContext is assigned and before initView runs.
     */
    protected abstract P createPresenter();

    /**
     * Read by checkMainActivity; returning MainPage or SplashPage stops back from starting
     * MainActivity.
     */
    protected abstract String getActivityName();

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    /**
     * Builds an explicit intent for clz; with a null bundle, no extras are attached.
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * IDs of EditTexts whose focus makes an outside tap hide the keyboard; null or an empty array
     * turns the feature off.
     */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    /**
     * Views on which a touch never hides the keyboard; null means there are none.
     */
    public View[] filterViewByIds() {
        return null;
    }


    /**
     * 清空焦点
     */
    public void clearViewFocus(View v, int... ids) {
        // Clears focus only when v's own id appears in ids; the first match ends the loop.
        if (null != v && null != ids && ids.length > 0) {
            for (int id : ids) {
                if (v.getId() == id) {
                    v.clearFocus();
                    break;
                }
            }
        }
    }

    /**
     * 是否触摸在指定view上面,对某个控件过滤
     */
    public boolean isTouchView(View[] views, MotionEvent ev) {
        if (views == null || views.length == 0) {
            return false;
        }
        // A single array is reused for every view; getLocationOnScreen fills it with the view's
        // top-left corner in screen pixels.
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The bounds are exclusive. For example, a view 100 px wide whose left edge is at x=20
            // matches only when 20 < getX() < 120, so a touch exactly on an edge does not count.
            if (ev.getX() > x && ev.getX() < (x + view.getWidth())
                    && ev.getY() > y && ev.getY() < (y + view.getHeight())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns false for a null or non-EditText view. ids is not null-checked here, so the caller
     * passes the array only after dispatchTouchEvent has checked it.
     */
    public boolean isFocusEditText(View v, int... ids) {
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            for (int id : ids) {
                if (et.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down events are examined; moves and ups go straight to the default dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            //非触摸到过滤的view，才能够隐藏输入框
            if (!isTouchView(filterViewByIds(), ev)) {
                // hideSoftByEditViewIds can be called up to three times per touch, so an override
                // should return the same ids on every call.
                if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0) {
                    return super.dispatchTouchEvent(ev);
                }
                //当前焦点如果在输入框上面
                View currentFocus = getCurrentFocus();
                // Example: with ids {R.id.a} and focus in EditText a, a tap outside the filtered
                // views hides the keyboard and clears a's focus. The touch is still dispatched
                // normally afterwards.
                if (isFocusEditText(currentFocus, hideSoftByEditViewIds())) {
                    KeyboardUtils.hideInputForce(this);
                    clearViewFocus(currentFocus, hideSoftByEditViewIds());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private void checkSource() {
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra(SOURCE)) {
            String source = intent.getStringExtra(SOURCE);
            LogUtils.dTag(TAG, "source=" + source);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TextUtils.isEmpty(getEventId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityStopped(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressedSupport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回时若主界面不在前台，先启动主界面
     */
    @Override
    public void onBackPressedSupport() {
        checkMainActivity();
        super.onBackPressedSupport();
    }

    public boolean isNeedLaunchMain() {
        return true;
    }

    private void checkMainActivity() {
        try {
            if (!isNeedLaunchMain()) {
                return;
            }

            // 如果当前界面就是主界面，则不再执行
            if (TextUtils.equals("MainPage", getActivityName()) ||
                    TextUtils.equals("SplashPage", getActivityName())) {
                return;
            }

            // Otherwise MainActivity.start runs only when App does not report the main screen as
            // resumed. Any exception is printed, and back still continues.
            if (((App) App.getContext()).isMainResume()) {
                return;
            }
            LogUtils.d("launch MainActivity");
            MainActivity.start(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getEventId() {
        return null;
    }
}
