/*
 * Shows the progress of stopping the apps picked on the scanning screen and hands control back to
 * the host when done. After the activity is created it gets a fragment-scoped view model, starts
 * its run and observes two events. Each progress pair rewrites the two-line hint with the app name
 * over an "i / n" count. The completion event writes the success label over "n/n" and calls the
 * host through BatterySaverCallback with the "ref" argument, so the host activity must implement
 * that callback, as onAttach casts to it.
 */
package com.dorrito.mrtq.battery.progress;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.battery.BatterySaverCallback;
import com.dorrito.mrtq.battery.BatterySaverRepository;
import com.dorrito.mrtq.databinding.BatterySaverProgressFragmentBinding;

public class BatterySaverProgressFragment extends BaseFragment {

    private BatterySaverProgressFragmentBinding mBinding;

    private BatterySaverProgressViewModel mViewModel;

    private BatterySaverCallback mCallback;

    /**
     * Logs the page visit with the parent ref when the fragment is built, not when it is shown;
     * the ref is also kept in the arguments for showResult to pass on.
     */
    public static BatterySaverProgressFragment newInstance(String parentRef) {
        Bundle bundle = new Bundle();
        bundle.putString("ref", parentRef);
        BatterySaverProgressFragment fragment = new BatterySaverProgressFragment();

        AnalyticsUtils.form2Ref("Weather_tools_power_ing_page", parentRef);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return "BatterySaverProgressFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement BatterySaverCallback.
        mCallback = (BatterySaverCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = BatterySaverProgressFragmentBinding.inflate(inflater, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A detached fragment stops here, so no run is started and no observers are added.
        if (!isAdded()) return;

        setupToolbarAndStatusbarColor(R.color.common_light_green_color);
        mViewModel = ViewModelProviders.of(this).get(BatterySaverProgressViewModel.class);

        // The run delivers its results through the main-thread scheduler, so they arrive only
        // after this method returns and the observers below are registered in time.
        mViewModel.saveAppsPower();

        subscribeUpdateProgress();
        subscribeUpdateCompleted();
        // A random pick from the repository, drawn the same way as the list the view model walks.
        mBinding.batterySaverProgressView.setRunningApps(BatterySaverRepository.getInstance().getRandomData());
        AnalyticsUtils.log3("Weather_tools_power_ing");
    }

    @Override
    public void onDestroy() {
        if (mBinding.batterySaverProgressView != null) {
            mBinding.batterySaverProgressView.cancelAnim();
        }
        super.onDestroy();
    }

    private void subscribeUpdateCompleted() {
        mViewModel.getUpdateCompletedEvent().observe(this, appsCount -> {
            // For 3 apps the hint reads the success label over "3/3".
            mBinding.tvBatteryHint.setText(getHintSpan(getString(R.string.success), appsCount + "/" + appsCount));

            showResult();
        });
    }


    private void showResult() {
        if (mCallback != null) {
            // The arguments are set in newInstance, and "ref" carries the parent ref given there.
            mCallback.onBatterySaverProgressFinished(getArguments().getString("ref"));
        }
    }

    private void subscribeUpdateProgress() {
        mViewModel.getUpdateProgressEvent().observe(this, pair -> {
            if (pair == null) return;
            // pair.first is the "i / n" text and pair.second the app name; for the second of three
            // apps the name line sits over "2 / 3".
            String hint = getString(R.string.opmitize_appname, pair.second);
            mBinding.tvBatteryHint.setText(getHintSpan(hint, pair.first));
        });
    }

    /**
     * Puts label above count on two lines and draws only label at 60% size. For example, "Success"
     * and "3/3" become "Success\n3/3", with the first 7 characters shrunk.
     */
    private SpannableString getHintSpan(String label, String count) {

        StringBuilder sb = new StringBuilder(label).append("\n").append(count);
        SpannableString spannableString = new SpannableString(sb.toString());
        spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }
}
