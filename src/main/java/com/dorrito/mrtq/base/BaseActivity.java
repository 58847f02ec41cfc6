/*
 * Base for activities built on the fragmentation library's SupportActivity. onCreate logs any
 * launch source and records an analytics event when the intent carries a click_point extra.
 * Create, resume, pause, stop and destroy are forwarded to an optional ActivityLifecycleCallbacks.
 * Going back, through either the back key or the toolbar home button, first starts MainActivity
 * when the app does not report the main screen as resumed. onDestroy also calls the ad SDK's
 * onDestroy for this activity and ignores any exception it throws.
 */
package com.dorrito.mrtq.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.library.common.LogUtils;
import com.renrimex.mjadsdk.MJAd;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.main.MainActivity;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Intent extra key read by checkSource; its value is only written to the debug log.
     */
    public static final String SOURCE = "com.dorrito.mrtq.from";

    protected Context mContext;
    /**
     * Static, so a single value is shared by every activity in the process rather than held per
     * instance.
     */
    public static boolean splashShow = false;

    /**
     * CLICK_POINT carries an analytics event name, which onCreate passes to AnalyticsUtils.log2
     * only when it is non-empty.
     */
    public static final String CLICK_POINT = "click_point";
    public static final String REF = "ref";
    public static final String PARA_SOURCE = "source";

    /**
     * Package-private and null unless assigned from outside. Every lifecycle forward is guarded by
     * a null check, so leaving it unset simply skips the callbacks.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Lets AppCompat load vector drawables from resources; the flag is static, so it applies
        // to the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        checkSource();
        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityCreated(this, savedInstanceState);
        }
        // 从其他地方过来，统计onCreate
        String clickPoint = getIntent().getStringExtra(CLICK_POINT);
        if (!TextUtils.isEmpty(clickPoint)) {
            AnalyticsUtils.log2(clickPoint);
        }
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
        // The toolbar's up arrow is routed through onBackPressedSupport, so it gets the same
        // MainActivity check as the back key.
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

    /**
     * Subclasses return false so that going back closes them without starting MainActivity.
     */
    public boolean isNeedLaunchMain() {
        return true;
    }

    private void checkMainActivity() {
        try {
            if (!isNeedLaunchMain()) {
                return;
            }

            // MainActivity.start is reached only when App does not report the main screen as
            // resumed. Any exception is printed, and back still proceeds in onBackPressedSupport.
            if (((App) App.getContext()).isMainResume()) {
                return;
            }
            LogUtils.d("launch MainActivity");
            MainActivity.start(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (activityLifecycleCallbacks != null) {
            activityLifecycleCallbacks.onActivityDestroyed(this);
        }

        // Exceptions from the ad SDK are caught and dropped, so teardown does not fail here.
        try {
            MJAd.onDestroy(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null by default; subclasses override it to supply an event id.
     */
    protected String getEventId() {
        return null;
    }
}
