/*
 * Shows the finished-task card: it fills two description lines, logs an analytics page reference
 * picked from the caller's from and reffer values, and then plays a Lottie animation. When the
 * animation ends, the host activity, which must implement GeneralTransitionCallback, is told the
 * transition finished. A full-screen ad is then shown over the tick container; it is either the ad
 * handed in through a factory method or one requested at that moment. Arguments travel in the
 * fragment Bundle and are read in onCreate. The ad view and reffer are static, so a factory that
 * sets them affects every instance made afterwards until they are replaced.
 */
package com.dorrito.mrtq.generaltransition;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.BoostMaster;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.BatteryUsage;
import com.sdk.clean.utils.ConvertUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.WeakHandler;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.base.GeneralTransitionCallback;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.battery.BatterySaverRepository;
import com.dorrito.mrtq.boost.BoostActivity;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;
import com.dorrito.mrtq.databinding.GeneralTransitionFragmentBinding;
import com.dorrito.mrtq.util.Utils;

import java.util.List;
import java.util.Random;

public class GeneralTransitionFragment extends BaseFragment {

    public static final String ARGS_DES1 = "args_desc1";
    public static final String ARGS_DES2 = "args_desc2";
    public static final String ARGS_FROM = "com_from";
    public static final String TAG = GeneralTransitionFragment.class.getSimpleName();
    private static final String ARGS_GENERAL_TRANSITION_TAG = "com.dorrito.mrtq.args_general_transition_tag";
    private static final String ARGS_GENERAL_TRANSITION_RESULT = "com.dorrito.mrtq.args_general_transition_result";

    /**
     * Set by the factories that take an ad and shared by every instance because it is static. Both
     * show paths set it back to null after showing.
     */
    private static MJAdView fullAds;
    /**
     * Page reference set by the same factories. The one-argument newInstance and the two-argument
     * newInstance2 leave it as the last caller set it.
     */
    private static String reffer;
    private WeakHandler mWeakHandler = new WeakHandler();
    private GeneralTransitionFragmentBinding mBinding;
    private GeneralTransitionCallback mGeneralTransitionCallback;
    private String mTag;
    private String mDesc = "";
    private String mDesc2 = "";
    private String from;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * When run, it reports the finish with the static reffer as the page reference, whereas the
     * animation listener passes the refPage chosen in onActivityCreated. It does nothing if no
     * host callback is set.
     */
    Runnable updateTimeThread = new Runnable() {
        @Override
        public void run() {
            if (mGeneralTransitionCallback != null) {
                mGeneralTransitionCallback.onGeneralTransitionFinished(
                        mBinding.ivGeneralTransitionTick1, mDesc, mDesc2,reffer);
            }

        }
    };

    /**
     * The Bundle carries only the tag, so setupDesc builds the text from the tag. The static ad
     * and reffer keep whatever an earlier factory stored.
     */
    public static GeneralTransitionFragment newInstance(String tag) {
        Bundle args = new Bundle();
        GeneralTransitionFragment fragment = new GeneralTransitionFragment();
        args.putString(ARGS_GENERAL_TRANSITION_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also hands over an ad and a reffer through the statics, which outlive this instance. Passing
     * null for fullAds makes the end of the animation request a fresh ad instead.
     */
    public static GeneralTransitionFragment newInstance(String tag, String result, String from, MJAdView fullAds,String reffer) {
        Bundle args = new Bundle();
        args.putString(ARGS_GENERAL_TRANSITION_TAG, tag);
        GeneralTransitionFragment fragment = new GeneralTransitionFragment();
        args.putString(ARGS_GENERAL_TRANSITION_RESULT, result);
        args.putString(ARGS_FROM, from);
        fragment.setArguments(args);
        GeneralTransitionFragment.fullAds = fullAds;
        GeneralTransitionFragment.reffer = reffer;
        return fragment;
    }

    /**
     * Fixed descriptions: if either one is non-empty, setupDesc keeps both as given and skips the
     * text built from the tag.
     */
    public static GeneralTransitionFragment newInstance2(String desc, String desc2) {
        Bundle args = new Bundle();
        args.putString(ARGS_DES1, desc);
        args.putString(ARGS_DES2, desc2);
        GeneralTransitionFragment fragment = new GeneralTransitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GeneralTransitionFragment newInstance2(String desc, String desc2, String from, MJAdView fullAds,String reffer) {
        Bundle args = new Bundle();
        args.putString(ARGS_DES1, desc);
        args.putString(ARGS_DES2, desc2);
        args.putString(ARGS_FROM, from);
        GeneralTransitionFragment fragment = new GeneralTransitionFragment();
        fragment.setArguments(args);
        GeneralTransitionFragment.fullAds = fullAds;
        GeneralTransitionFragment.reffer = reffer;
        return fragment;
    }

    /**
     * Tag plus origin with no preset descriptions, so setupDesc builds the text while
     * onActivityCreated can still log by from.
     */
    public static GeneralTransitionFragment newInstance3(String tag, String from, MJAdView fullAds,String reffer) {
        Bundle args = new Bundle();
        GeneralTransitionFragment fragment = new GeneralTransitionFragment();
        args.putString(ARGS_GENERAL_TRANSITION_TAG, tag);
        args.putString(ARGS_FROM, from);
        fragment.setArguments(args);
        GeneralTransitionFragment.fullAds = fullAds;
        GeneralTransitionFragment.reffer = reffer;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // GeneralTransitionCallback.
        mGeneralTransitionCallback = (GeneralTransitionCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty or missing descriptions leave the "" defaults, so the both-empty check in
        // setupDesc decides whether built text is used. A null from simply matches none of the
        // checks in onActivityCreated.
        if (null != getArguments()) {
            mTag = getArguments().getString(ARGS_GENERAL_TRANSITION_TAG);

            String desc = getArguments().getString(ARGS_DES1);
            String desc2 = getArguments().getString(ARGS_DES2);
            if (!TextUtils.isEmpty(desc)) mDesc = desc;
            if (!TextUtils.isEmpty(desc2)) mDesc2 = desc2;
            from = getArguments().getString(ARGS_FROM);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = GeneralTransitionFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns when the fragment is not added to an activity, so no text is set and no
        // animation or ad starts.
        if (!isAdded()) return;

        setupDesc();

        setupToolbarAndStatusbarColor(R.color.colorAccent);

        // refPage stays "" unless a matching block sets it. The blocks are independent ifs, so a
        // later match overwrites an earlier one. For example, from = "boost_finish_page" with
        // reffer = "Weather_tools_cpu_cool_ing_page" logs both done pages and ends with the
        // CPU-cool done page.
        String refPage = "";
        if ("lock_screen_chat_clean".equals(from)) {

        }
        if ("lock_screen_notification_cleaner".equals(from)) {

        }
        if ("lock_screen_memory_boost".equals(from)) {
            AnalyticsUtils.form2Ref("Weather_tools_super_speed_done_page", reffer);
        }
        if ("lock_screen_cpu_cooler".equals(from)) {
            AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_done_page", reffer);
        }
        if ("lock_screen_baidu_wechat_clean".equals(from)) {
        }
        if ("lock_screen_baidu_notification_cleaner".equals(from)) {
        }
        if ("ongoing_notification_cleaner_entrance".equals(from)) {

        }
        if ("ongoing_speed".equals(from)) {
            AnalyticsUtils.form2Ref("Weather_tools_super_speed_done_page", reffer);
        }
        if ("ongoing_cool".equals(from)) {
            AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_done_page", reffer);
        }
        if ("WeChatCleanupActivity".equals(from)) {
        }
        if ("rubbish_clean_finish_page".equals(from)) {
        }
        if ("rubbish_clean_clooler_finish_page".equals(from)) {

        }
        if ("phone_info_status_memory_boost".equals(from)) {
        }
        if ("phone_info_status_junk_files".equals(from)) {

        }
        if ("similar_photo_result_page".equals(from)) {
        }
        if ("quick_charge_result_page".equals(from)) {
        }
        if ("battery_saver_result_page".equals(from)) {
            AnalyticsUtils.log3("Weather_tools_power_complete");
            refPage = "Weather_tools_power_ing_page";
        }

        if ("cpu_cooler_finish_page".equals(from)) {
            refPage = "Weather_tools_cpu_cool_done_page";
            AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_done_page", reffer);
        }
        if ("cpu_cooler_cooler_finish_page".equals(from)) {
            refPage = "Weather_tools_cpu_cool_done_page";
            AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_done_page", reffer);
        }
        if ("boost_finish_page".equals(from)) {
            AnalyticsUtils.form2Ref("Weather_tools_super_speed_done_page", reffer);
            refPage = "Weather_tools_super_speed_done_page";
        }
        if ("boost_cooler_finish_page".equals(from)) {
            AnalyticsUtils.form2Ref("Weather_tools_super_speed_done_page", reffer);
            refPage = "Weather_tools_super_speed_done_page";
        }
        // These last three checks key on the static reffer rather than from, so they apply
        // whichever page started the flow.
        if ("Weather_tools_clean_ing_page".equals(reffer)) {
            AnalyticsUtils.form2Ref("Weather_tools_clean_done_page", reffer);
            refPage = "Weather_tools_clean_done_page";
        }
        if ("Weather_tools_super_speed_ing_page".equals(reffer)) {
            AnalyticsUtils.form2Ref("Weather_tools_super_speed_done_page", reffer);
            refPage = "Weather_tools_super_speed_done_page";
        }
        if ("Weather_tools_cpu_cool_ing_page".equals(reffer)) {
            AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_done_page", reffer);
            refPage = "Weather_tools_cpu_cool_done_page";
        }

        // The chosen reference is captured by the animation listener and passed to the host when
        // the animation ends.
        setupFlipAnimation(refPage);
    }

    /**
     * 播放翻转卡片动画
     */
    private void setupFlipAnimation(String ref) {
        mBinding.generalTransitionAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With a preset ad, the host is notified first and the ad is then shown. Without
                // one, a new ad is requested and the host is notified right after the request is
                // made, while the loaded ad arrives later through the listener.
                if (fullAds != null) {
                    if (mGeneralTransitionCallback != null) {
                        mGeneralTransitionCallback.onGeneralTransitionFinished(
                                mBinding.ivGeneralTransitionTick1, mDesc, mDesc2, ref);
                    }
                    // The ad is placed in flTickContainer of this fragment's layout, with
                    // getActivity() as its host.
                    fullAds.show(getActivity(), mBinding.flTickContainer);
                    // An ad is shown once; the static is cleared so it neither shows again on a
                    // later page nor keeps this activity.
                    fullAds = null;
                } else {
                    fullScreenAD();
                    if (mGeneralTransitionCallback != null) {
                        mGeneralTransitionCallback.onGeneralTransitionFinished(
                                mBinding.ivGeneralTransitionTick1, mDesc, mDesc2, ref);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mBinding.generalTransitionAnim.playAnimation();
    }

    /**
     * Requests a full-screen ad and shows the first one that loads. It is not kept in the static
     * fullAds, as a shown ad is not shown again.
     */
    private void fullScreenAD() {
        // Uses the activity field, not getActivity(), as the host for the ad.
        MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                .activity(activity)
                .posId("YOUR_AD_POS_ID");
        App.showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                // Drops any queued run of updateTimeThread from the main-thread queue before the
                // loaded ad is shown.
                mHandler.removeCallbacks(updateTimeThread);
                // Only the first ad in the list is shown. A null or empty list shows nothing.
                if (list != null && list.size() > 0) {
                    fullAds = list.get(0);
                    fullAds.show(activity, mBinding.flTickContainer);
                    fullAds = null;
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                // A failed load only prints the message and code. The host was already notified in
                // setupFlipAnimation, so the flow goes on without an ad.
                System.out.println(errorModel.message + "_" + errorModel.code);

            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
                Log.i("Ads", "GeneralTransitionFragment_onAdDismiss");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                Log.i("Ads", "GeneralTransitionFragment_onAdClicked");
            }
        });
    }

    /**
     * 重置文字描述
     */
    private void setupDesc() {
        // Built text is used only when both descriptions are empty. A tag matching none of the
        // four screens leaves both empty and the two views blank.
        if (TextUtils.isEmpty(mDesc) && TextUtils.isEmpty(mDesc2)) {

            if (BoostActivity.TAG.equals(mTag)) {
                BoostMaster.getInstance().getSelectedSize();
                Random random = new Random();
                // nextInt(21) returns 0 to 20, so the shown percentage is 20 to 40; for example, a
                // draw of 7 gives 27.
                int result = random.nextInt(21) + 20;
                mDesc = result + "%内存已释放";
                mDesc2 = "手机快如一道闪电！";
            } else if (CleanActivity.TAG.equals(mTag)) {
                long selectedSize = CleanMaster.getInstance().getSelectedSize();
                // With zero selected bytes the plain completion string is shown. Otherwise the
                // byte count is formatted with a unit by byte2MemorySizeWithUnit and inserted into
                // the cleaned message.
                mDesc = selectedSize == 0 ? Utils.getApp().getResources().getString(
                        R.string.junk_files_junk_clean_complete)
                        : Utils.getApp()
                        .getResources().getString(
                                R.string.junk_files_junk_cleaned2,
                                ConvertUtils.byte2MemorySizeWithUnit(selectedSize));
                mDesc2 = "手机干净如新！";
            } else if (BatterySaverActivity.TAG.equals(mTag)) {
                List<BatteryUsage> batteryUsages = BatterySaverRepository.getInstance().getRandomData();
                // The battery branch sets only the first line, so mDesc2 keeps its "" default. The
                // message depends on whether the repository returns any apps.
                mDesc = Utils.getApp().getString(batteryUsages.size() != 0
                        ? R.string.general_result_battery_tips
                        : R.string.general_result_battery_no_apps_drained_tips);
            } else if (CpuCoolerActivity.TAG.equals(mTag)) {
                // A stored flag chooses between the optimized message and the already-good CPU
                // message.
                boolean isFromCoolDown = SPUtils.getInstance().getBoolean(
                        "key_is_from_cool_down");
                mDesc = Utils.getApp().getString(isFromCoolDown
                        ? R.string.general_result_cpu_cooler_optimized_tips
                        : R.string.general_result_cpu_cooler_good_tips);
                mDesc2 = "让手机休息60秒，效果达到最佳";
            }
        }
        // Runs in every case, so texts passed as arguments and built texts reach the views the
        // same way.
        mBinding.tvDesc.setText(mDesc);
        mBinding.tvDesc2.setText(mDesc2);
    }

    @Override
    protected String getFragmentName() {
        return "GeneralTransitionFragment";
    }

}
