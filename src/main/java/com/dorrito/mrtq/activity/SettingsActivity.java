/*
 * Shows the settings screen with three clickable items (update, about, feedback), a toolbar with
 * an up arrow and a tinted status bar, and asks the presenter for update information as it opens.
 * The presenter's answer comes back through getUpdate, which caches it in bean and, when the
 * server version is newer, relabels the update item. The update item's click handler reads only
 * that cached bean, so a click before any answer arrives just shows the up-to-date toast. A
 * version dialog opened from that click is kept in a field so onDestroy can dismiss it.
 */
package com.dorrito.mrtq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity2;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;
import com.dorrito.mrtq.dialog.UpdataVersionDialog;
import com.dorrito.mrtq.presenter.contract.SettingsInterface;
import com.dorrito.mrtq.presenter.impl.SettingsPresenter;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.AppUtils;

/**
 * 设置 Activity
 */
public class SettingsActivity extends BaseActivity2<SettingsPresenter> implements SettingsInterface {

    private QMUIGroupListView groupListView;
    private Toolbar toolbar;
    private QMUICommonListItemView mItemTemperature;
    private String[] mTemperatureUnits = new String[2];
    /**
     * Set to true in finish() just before the activity finishes.
     */
    private boolean isFinished = false;
    private boolean isTurnedOverlaySwitchOn = false;

    private QMUICommonListItemView mItemFloatingButton, mItemLockscreen;

    private View view;

    private QMUICommonListItemView itemUpdate;

    private final static int INDEX_TEMP_CELSIUS = 0; //摄氏度
    private final static int INDEX_TEMP_FAHRENHEIT = 1; //华氏度

    /**
     * Kept as a field so onDestroy can dismiss whichever instance the last update click obtained.
     */
    private UpdataVersionDialog updataVersionDialog;//软件版本更新提示

    /**
     * Adds no extras, so the "ref" read in onCreate's analytics call is null for pages opened this
     * way.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Puts the same referrer under both "com.dorrito.mrtq.from" and "ref". The caller's class name is
     * added as "source" only when the context is an Activity.
     */
    public static void start(Context context, String ref) {
        Intent starter = new Intent(context, SettingsActivity.class);
        starter.putExtra(SOURCE, ref);
        starter.putExtra("ref", ref);
        if (context instanceof Activity) {
            starter.putExtra("source", ((Activity)context).getClass().getName());
        }
        context.startActivity(starter);
    }

    @Override
    protected SettingsPresenter createPresenter() {
        // Passes this activity as the SettingsInterface view, whose getUpdate receives the update
        // check result.
        return new SettingsPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after super.onCreate, which runs first in this method.
        view = findViewById(R.id.view);
        groupListView = findViewById(R.id.groupListView);
        toolbar = findViewById(R.id.toolbar);

        // statusBarView(view) uses the layout's placeholder view to fill the status bar area with
        // colorPrimary, and dark font keeps status icons readable on that color.
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
        setupToolBar();
        setupGroupListView();
        // Nothing is shown from this call directly; the result arrives later through getUpdate and
        // is what the update click depends on.
        mPresenter.setUpdate();//检查更新
        AnalyticsUtils.form2Ref("Weather_tools_settings_page",getIntent().getStringExtra("ref"));
    }

    @Override
    protected void initView() {
        //版本更新
        findViewById(R.id.item_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: a cached result exists and its version name compares
                // as newer. Example: clicked before getUpdate has stored anything, bean is null
                // and the "latest version" toast appears.
                if (bean != null && AppUtils.compareWithNewVersionName(SettingsActivity.this,bean.getVersionInfo().getVname())) {
                    updataVersionDialog = UpdataVersionDialog.getInstance(SettingsActivity.this,"Weather_tools_update_dialog_ok");
                    updataVersionDialog.setDesc(bean.getVersionInfo().getContent())
                            .setUpdateUrl(bean.getVersionInfo().getUrl())
                            .forcedUpdatesStatus(bean.getForcedUpdatesStatus())//强制更新

                            .show();
                    AnalyticsUtils.log3("Weather_tools_update_dialog");
                } else {
                    ToastLib.showShortBottomToast(SettingsActivity.this, "当前版本为最新版本");
                }
                // Logged on every click, whichever branch ran above.
                AnalyticsUtils.log3("Weather_tools_setting_item","item","update");
            }
        });
        //关于
        findViewById(R.id.item_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutusActivity.start(mContext,"Weather_tools_settings_page");
                AnalyticsUtils.log3("Weather_tools_setting_item","item","about");
            }
        });
        //用户反馈
        findViewById(R.id.item_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this,FeedbackActivity.class);
                intent.putExtra("ref","Weather_tools_settings_page");
                startActivity(intent);
                AnalyticsUtils.log3("Weather_tools_setting_item","item","feedback");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    //初始化标题栏
    private void setupToolBar() {
        toolbar.setTitle(R.string.settings_title);

        // Elevation exists only from API 21, hence the check; zero removes the toolbar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow is enabled only after the toolbar
        // was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void setupGroupListView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here keeps its window from outliving the activity.
        if (updataVersionDialog != null && updataVersionDialog.isShowing()){
            updataVersionDialog.dismiss();
        }
    }

    @Override
    protected String getActivityName() {
        return "SettingsPage";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity;
    }

    @Override
    protected void initData() {

    }

    /**
     * Holds the last non-null result from getUpdate; null until the first one arrives.
     */
    private CheckAppUpdateBean bean;
    //检查版本更新
    @Override
    public void getUpdate(CheckAppUpdateBean bean) {
        // A null result is ignored, so any earlier cached result stays in use.
        if (bean == null) return;
        this.bean = bean;
        // When the version is not newer, the label is left as the layout set it.
        if (AppUtils.compareWithNewVersionName(this,bean.getVersionInfo().getVname())) { //true 有新版本
            // If item_update_value is absent from the layout, findViewById returns null and
            // setText throws; the catch prints it and the label stays unchanged.
            try {
                TextView item_update_value = findViewById(R.id.item_update_value);
                item_update_value.setText("可更新至"+bean.getVersionInfo().getVname());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDialogError(String msg) {
    }
}
