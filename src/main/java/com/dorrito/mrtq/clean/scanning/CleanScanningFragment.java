/*
 * Runs a junk scan screen: when the activity is ready it starts a header fade toward red, builds
 * the expandable list adapter from the view model's initial data, starts the scan and subscribes
 * to the view model's events. While scan-path events arrive, a handler runnable ticks every 200
 * ms, easing the total-size text toward the view model's running total and moving the progress bar
 * toward 90. The scan-completed event stops that loop, takes progress to 100 and shows either the
 * result list or the no-rubbish state. The clean button reacts to clicks only after its spring
 * entrance ends, and a click saves the selection and hands control to the hosting CleanCallback.
 */
package com.dorrito.mrtq.clean.scanning;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.lifecycle.ViewModelProviders;

import com.library.common.app.ScreenUtils;
import com.library.common.cache.SPUtils;
import com.sdk.clean.RubbishScanner;
import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;
import com.sdk.clean.utils.ConvertUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.lock.utils.WeakHandler;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.adapter.CleanScannningAdapter;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.clean.CleanCallback;
import com.dorrito.mrtq.databinding.CleanScanningFragmentBinding;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.HsvEvaluator;
import com.dorrito.mrtq.util.LongEvaluator;
import com.dorrito.mrtq.util.StatusBarUtils;
import com.dorrito.mrtq.util.Utils;

import java.io.File;
import java.util.List;

public class CleanScanningFragment extends BaseFragment implements View.OnClickListener {

    /**
     * COLOR_START and COLOR_END hold the same value; the header fades from COLOR_START to
     * COLOR_RED while scanning and back again in startRedToCleanAnim.
     */
    private static final int COLOR_START = 0xFF00C99F; //颜色渐变开始
    private static final int COLOR_END = 0xFF00C99F;  //颜色渐变结束
    private static final int COLOR_RED = 0xFFFF3232; //颜色渐变结束

    /**
     * The button gets TAG_BTN_CLEAN in onCreateView, and the first handled click switches it to
     * TAG_BTN_QUICK, so onClick takes the clean branch once and the quick branch after that.
     */
    private static final int TAG_BTN_CLEAN = 1; //清理按钮tag
    private static final int TAG_BTN_QUICK = 2; //快速扫描按钮tag
    private CleanScanningFragmentBinding mBinding;
    private CleanCallback mCleanCallback;
    private CleanScanningViewModel mCleanScanningViewModel;
    private CleanScannningAdapter mCleanScannningAdapter;
    /**
     * Drives the mUpdateRunnable loop; removeCallbacksAndMessages(null) on it is how the loop is
     * stopped.
     */
    private WeakHandler mHandler = new WeakHandler();

    private ValueAnimator mColorVa;
    private ValueAnimator mReverseColorVa;
    private ValueAnimator mTotalSizeVa; //总大小 属性动画
    private ValueAnimator mTotalSizeDecreaseAnim; //总大小的减少动画
    //扫描进度
    private ValueAnimator mProgressVa;
    /**
     * Goes up by one per tick and is capped at 90, so the last stretch to 100 is left for the
     * completion animators.
     */
    private int mScanProgress;
    /**
     * The value last written to the size text, used as the start of the next tween so the number
     * carries on from where it was shown.
     */
    private long mLastTotalSize;
    /**
     * Limits the tip toast to one showing per fragment instance, on top of the stored limit in
     * subscribeShowCleanBtn.
     */
    private boolean showToast = true;

    /**
     * Each run cancels the previous tween, tweens from mLastTotalSize to the current total over
     * 200 ms, adds one to progress and reposts itself, so it loops until the handler's callbacks
     * are removed; after 95 ticks progress still reads 90.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            cancelAnim(mTotalSizeVa);
            mTotalSizeVa = ValueAnimator.ofObject(new LongEvaluator(), mLastTotalSize, mCleanScanningViewModel.getTotalSize());
            mTotalSizeVa.addUpdateListener(animation -> {
                long totalSize = (long) animation.getAnimatedValue();
                setTotalSizeText(totalSize);
                // Saving every frame lets the next tick start from the shown value even when this
                // tween is cancelled partway.
                mLastTotalSize = totalSize;
            });
            mTotalSizeVa.setDuration(200);
            mTotalSizeVa.start();

            mScanProgress++;
            if (mScanProgress >= 90) {
                mScanProgress = 90;
            }
            mBinding.pb.setProgress(mScanProgress);
            mHandler.postDelayed(mUpdateRunnable, 200);
        }
    };

    public CleanScanningFragment() {
        // Required empty public constructor
    }

    public static CleanScanningFragment newInstance() {
        Bundle args = new Bundle();
        CleanScanningFragment fragment = new CleanScanningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CleanCallback, or this cast throws when the fragment is
        // attached.
        mCleanCallback = (CleanCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = CleanScanningFragmentBinding.inflate(inflater, container, false);
        mBinding.btnOneKeyClean.setTag(TAG_BTN_CLEAN);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips all setup when the fragment is no longer added to its activity.
        if (!isAdded()) {
            return;
        }
        // Records when the clean screen was opened, under the key home_clean_btn_time.
        GuideSpUtil.getInstance(getContext()).setLong("home_clean_btn_time", System.currentTimeMillis());
        //初始化数据
        mCleanScanningViewModel = ViewModelProviders.of(this).get(CleanScanningViewModel.class);
        // The view model is bound before the adapter, the scan and the subscriptions below,
        // because all of them read it.
        mBinding.setViewmodel(mCleanScanningViewModel);
        setTotalSizeText(0);
        // The header fade runs alongside the scan and is not tied to its progress.
        startCleanToRedAnim();
        //初始化列表
        setupAdapter();
        //开始扫描
        mCleanScanningViewModel.scan();
        //监听刷新UI事件
        subscribeUpdateAdater();
        //监听扫描完成事件
        subscribeScanCompleted();
        //监听显示扫描的路径
        subscribeShowScanPath();
        //监听更新已选择的大小
        subscribeUpdateSelectedSize();
        subscribeShowCleanBtn();
        subscribeHideCleanBtn();
        AnalyticsUtils.log3("Weather_tools_clean_scan");
    }

    private void subscribeHideCleanBtn() {
        // Hiding keeps the button visible but dims it to half opacity and turns off its clicks.
        mCleanScanningViewModel.getHideCleanBtnEvent().observe(this, aVoid -> {
            mBinding.btnOneKeyClean.setAlpha(0.5f);
            mBinding.btnOneKeyClean.setEnabled(false);
        });
    }

    private void subscribeShowCleanBtn() {
        mCleanScanningViewModel.getShowCleanBtnEvent().observe(this, aVoid -> {
            // A stored counter allows the tip at most three times overall; with a count of 2 the
            // toast shows and 3 is saved, after which it never shows again.
            int toastNum = SPUtils.getInstance().getInt("clean_rubbish_show_toast_num", 0);
            if (showToast && toastNum < 3) {
                SPUtils.getInstance().put("clean_rubbish_show_toast_num", ++toastNum);
                ToastLib.showShortBottomToast(getContext(), "清理此文件不会影响正常使用");
                showToast = false;
            }
            showCleanBtn();
        });
    }

    private void subscribeUpdateSelectedSize() {
        mCleanScanningViewModel.getUpdateSelectedSizeEvent().observe(this, length -> {
            // Null sizes are skipped; otherwise the button label and the static
            // CleanActivity.cleanNum both get the same formatted size.
            if (length != null) {
                mBinding.btnOneKeyClean.setText(Utils.getApp().getString(R.string.one_key_clean_btn, ConvertUtils.byte2MemorySizeWithUnit(length)));
                CleanActivity.cleanNum = ConvertUtils.byte2MemorySizeWithUnit(length);
            }
        });
    }

    /**
     * 显示正在扫描的文件路径
     */
    private void subscribeShowScanPath() {
        mCleanScanningViewModel.getShowScanPathEvent().observe(this, path -> {
            // Clearing pending callbacks before posting keeps a single tick queued, so a burst of
            // path events restarts the loop rather than speeding it up.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mUpdateRunnable);
        });
    }

    /**
     * 扫描完成
     */
    private void subscribeScanCompleted() {
        mCleanScanningViewModel.getScanCompletedEvent().observe(this, list -> {
            // A non-empty result shows the list; an empty or null one resets the size to zero and
            // goes to the no-rubbish state.
            if (list != null && !list.isEmpty()) {
                // A non-null tween means at least one tick ran, so the size is eased to the final
                // value before setResult; otherwise progress runs to 100 over one second while
                // setResult runs at once.
                if (mTotalSizeVa != null) {
                    // Listeners are removed first so the cancelled tween stops writing the text
                    // and mLastTotalSize.
                    mTotalSizeVa.removeAllUpdateListeners();
                    mTotalSizeVa.cancel(); //正在扫描中，取消
                    startAnimResult(); //开始结果动画
                } else {
                    mProgressVa = ValueAnimator.ofInt(mScanProgress, 100);
                    mProgressVa.addUpdateListener((ValueAnimator animation) -> {
                        int progress = (int) animation.getAnimatedValue();
                        mBinding.pb.setProgress(progress);
                    });
                    mProgressVa.setDuration(1000);
                    mProgressVa.start();
                    setResult();
                }
            } else {
                mProgressVa = ValueAnimator.ofInt(mScanProgress, 100);
                mProgressVa.addUpdateListener((ValueAnimator animation) -> {
                    int progress = (int) animation.getAnimatedValue();
                    mBinding.pb.setProgress(progress);
                });
                mProgressVa.setDuration(1000);
                mProgressVa.start();
                setTotalSizeText(0);
                // Stops the tick loop so it cannot overwrite the zero size shown just above.
                mHandler.removeCallbacksAndMessages(null);
                showSelectedSize();
                showCleanBtn();
                noRubbish(); //没有垃圾
            }
        });
    }

    /**
     * 没有垃圾
     */
    private void noRubbish() {
        // Puts the header back to the start color whatever point the red fade has reached, then
        // tells the host the scan has finished.
        setHeaderColor(COLOR_START);
        if (mCleanCallback != null) {
            mCleanCallback.onCleanProgressFinished(); //扫描完成
        }
    }

    /**
     * Re-enables the button at full opacity and replays the spring entrance, which attaches the
     * touch and click listeners again when it ends.
     */
    public void showCleanBtn() {
        mBinding.btnOneKeyClean.setAlpha(1f);
        mBinding.btnOneKeyClean.setEnabled(true);
        setCleanBtnEnterAnim();
    }

    /**
     * 设置清理按钮浮空动画
     */
    private void setCleanBtnEnterAnim() {
        // Springs the button container's vertical offset back to 0 from a start velocity of 2000;
        // the low 0.2 damping ratio makes it overshoot and bounce before settling.
        SpringAnimation anim = new SpringAnimation(mBinding.llBtnClean, DynamicAnimation.TRANSLATION_Y);
        SpringForce springForce = new SpringForce(0);
        springForce.setStiffness(200f);//刚性,数值越大，动画越生硬
        springForce.setDampingRatio(0.2f);//阻力,数值越大，阻力越大
        anim.setSpring(springForce);
        anim.setStartVelocity(2000);
        // Clicks are wired only once the spring ends, so taps during the bounce do nothing.
        anim.addEndListener((animation, canceled, value, velocity) -> {
            //Button动画完毕，监听touch事件
            mBinding.btnOneKeyClean.setOnTouchListener((v, event) -> {
                // Press feedback: down springs the button to 0.9 scale, and up or cancel springs
                // it back to 1.0.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        SpringAnimation scaleXAnim = new SpringAnimation(mBinding.btnOneKeyClean, DynamicAnimation.SCALE_X, 0.9f);
                        SpringAnimation scaleYAnim = new SpringAnimation(mBinding.btnOneKeyClean, DynamicAnimation.SCALE_Y, 0.9f);
                        scaleXAnim.start();
                        scaleYAnim.start();
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        SpringAnimation scaleXAnim = new SpringAnimation(mBinding.btnOneKeyClean, DynamicAnimation.SCALE_X, 1.0f);
                        SpringAnimation scaleYAnim = new SpringAnimation(mBinding.btnOneKeyClean, DynamicAnimation.SCALE_Y, 1.0f);
                        scaleXAnim.start();
                        scaleYAnim.start();
                    }
                    break;
                }
                // Returning false lets the event go on to the button's own handling, so the click
                // listener still fires.
                return false;
            });
            //Button动画完毕，监听点击事件
            mBinding.btnOneKeyClean.setOnClickListener(this);

        });
        anim.start();
    }

    /**
     * 显示清理按钮内已选择的数据
     */
    private void showSelectedSize() {
        // Uses the view model's selected size, not the scan total, for both the label and
        // CleanActivity.cleanNum.
        mBinding.btnOneKeyClean.setText(Utils.getApp().getString(R.string.one_key_clean_btn, ConvertUtils.byte2MemorySizeWithUnit(mCleanScanningViewModel.getSelectedSize())));
        CleanActivity.cleanNum = ConvertUtils.byte2MemorySizeWithUnit(mCleanScanningViewModel.getSelectedSize());
    }

    /**
     * Eases the size text from the last shown value to the final total and the progress from its
     * current value to 100 together, then calls setResult when both end.
     */
    private void startAnimResult() {
        AnimatorSet animatorSet = new AnimatorSet();
        //总大小属性动画
        mTotalSizeVa = ValueAnimator.ofObject(new LongEvaluator(), mLastTotalSize, mCleanScanningViewModel.getTotalSize());
        mTotalSizeVa.addUpdateListener(animation -> {
            long totalSize = (long) animation.getAnimatedValue();
            setTotalSizeText(totalSize);
        });
        mProgressVa = ValueAnimator.ofInt(mScanProgress, 100);
        mProgressVa.addUpdateListener((ValueAnimator animation) -> {
            int progress = (int) animation.getAnimatedValue();
            mBinding.pb.setProgress(progress);
        });
        // The set's duration overrides both children, so each runs for 200 ms.
        animatorSet.setDuration(200); //总时长200ms
        animatorSet.playTogether(mTotalSizeVa, mProgressVa);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setResult();
            }
        });
        animatorSet.start();
    }

    /**
     * 设置结果
     */
    private void setResult() {
        // Writes the final size, stops the tick loop, shows the selected size, loads and expands
        // the list, plays its entrance animation and brings in the clean button.
        setTotalSizeText(mCleanScanningViewModel.getTotalSize()); //显示实际的大小
        mHandler.removeCallbacksAndMessages(null); //停止进度更新
        showSelectedSize();
        //显示列表
        mCleanScannningAdapter.setData(mCleanScanningViewModel.getData());
        // Expands one group per category in the view model's data.
        expandListView(mCleanScanningViewModel.getData());
        //ListView进场动画
        startExpandListViewEnterAnim();
        showCleanBtn();
    }

    /**
     * ListView进场动画
     */
    private void startExpandListViewEnterAnim() {
        Animation animation = AnimationUtils.loadAnimation(Utils.getApp(), R.anim.push_right_in);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation's duration, so each row starts 20% of that
        // duration after the one before it.
        controller.setDelay(0.2f); //子元素开始播放时的延迟时间
        controller.setInterpolator(new AccelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL); //子元素的播放顺序
        mBinding.expandablelistview.setLayoutAnimation(controller);
        mCleanScannningAdapter.setData(mCleanScanningViewModel.getData());
    }

    private void expandListView(List<RubbishCategory> rubbishCategories) {
        // Expands groups 0 to size minus one; an empty list expands nothing.
        for (int i = 0; i < rubbishCategories.size(); i++) {
            mBinding.expandablelistview.expandGroup(i);
        }
    }

    /**
     * 更新列表
     */
    private void subscribeUpdateAdater() {
        // Every update event redraws the list from the adapter's current data.
        mCleanScanningViewModel.getUpdateAdapterEvent().observe(this, s -> mCleanScannningAdapter.notifyDataSetChanged());
    }

    /**
     * 初始化ListView适配器
     */
    private void setupAdapter() {
        // The adapter starts from the view model's initial categories; tapping a child row opens
        // the path dialog, and returning true marks the click as handled.
        mCleanScannningAdapter = new CleanScannningAdapter(mCleanScanningViewModel.initData());
        mCleanScannningAdapter.setOnItemSelectChangeListener(mOnItemSelectChangeListener);
        mBinding.expandablelistview.setAdapter(mCleanScannningAdapter);
        mBinding.expandablelistview.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            showRubbishPathDialog(groupPosition, childPosition);
            return true;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops these animators when the fragment is destroyed, so their listeners no longer set
        // header colors, progress or size text.
        cancelAnim(mColorVa);
        cancelAnim(mProgressVa);
        cancelAnim(mReverseColorVa);
        cancelAnim(mTotalSizeDecreaseAnim);

    }

    private void showRubbishPathDialog(final int groupPosition, final int childPosition) {
        // Returns without a dialog when the fragment is hidden or detached, when there is no data,
        // or when the category or the tapped item has no entries.
        if (!isVisible() || getActivity() == null || mCleanScanningViewModel.getData() == null) {
            return;
        }
        final RubbishCategory category = mCleanScanningViewModel.getData().get(groupPosition);
        if (category.getRubbishBeanList() == null || category.getRubbishBeanList().isEmpty()) {
            return;
        }
        final RubbishBean rubbishBean = category.getRubbishBeanList().get(childPosition);
        List<File> fileList = rubbishBean.getFileList();
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        final int maxCount = 30; //最多展示30条
        StringBuilder sb = new StringBuilder();
        sb.append(getActivity().getString(R.string.junk_files_path));
        sb.append("\n");
        int shownCount = fileList.size() > maxCount ? maxCount : fileList.size();
        for (int i = 0; i < shownCount; i++) {
            if (shownCount == 1) {
                sb.append(fileList.get(i));
            } else {
                sb.append(i + 1).append(".").append(fileList.get(i)).append("\n");
            }
        }
        if (fileList.size() > shownCount) {
            sb.append("...");
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.clean_scanning_dialog_path_content, null);
        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.clean_scanning_dialog_path_title, null);
        TextView tvContent = contentView.findViewById(R.id.tv_path);
        TextView tvName = titleView.findViewById(R.id.tv_title);
        tvContent.setText(sb.toString());
        tvName.setText(rubbishBean.getFileName());
        // The custom title shows the item's file name above the path list, and OK only dismisses
        // the dialog.
        new AlertDialog.Builder(getActivity()).setCustomTitle(titleView).setView(contentView).setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Lets the adapter ask whether the scan is done and reports checkbox changes so the view model
     * can keep the selected size up to date.
     */
    private CleanScannningAdapter.OnItemSelectChangeListener mOnItemSelectChangeListener = new CleanScannningAdapter.OnItemSelectChangeListener() {
        @Override
        public boolean isScanCompleted() {
            return mCleanScanningViewModel.isScanCompleted();
        }

        @Override
        public void onGroupSelectChanged(RubbishCategory category) {
            List<RubbishBean> rubbishBeanList = category.getRubbishBeanList();
            // The group's check type is worked out from its children's states; the selected size
            // is updated before that type is applied to every child.
            int groupCheckType = mCleanScannningAdapter.getGroupCheckType(rubbishBeanList);
            mCleanScanningViewModel.updateSelectedSize(rubbishBeanList, groupCheckType);
            mCleanScanningViewModel.updateChildCheckState(rubbishBeanList, groupCheckType);
        }

        @Override
        public void onChildSelectChanged(RubbishBean rubbishBean) {
            mCleanScanningViewModel.updateSelectedSize(rubbishBean);
        }
    };

    private void startCleanToRedAnim() {
        // Interpolates in HSV from the start color to red over one second; the activity check
        // matters because setHeaderColor reads the activity.
        mColorVa = ValueAnimator.ofObject(new HsvEvaluator(), COLOR_START, COLOR_RED);
        mColorVa.setDuration(1000);
        mColorVa.addUpdateListener(animation -> {
            if (getActivity() == null) {
                return;
            }
            int color = (int) animation.getAnimatedValue();
            setHeaderColor(color);
        });
        mColorVa.start();
    }

    private void setHeaderColor(int color) {
        // Paints the activity's toolbar, this fragment's header and the status bar in one color;
        // the activity must be attached and must contain the toolbar view.
        getActivity().findViewById(R.id.toolbar).setBackgroundColor(color);
        mBinding.clHeader.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(getActivity(), color);
    }


    /**
     * 设置总大小文字
     *
     * @param totalSize 总大小
     */
    private void setTotalSizeText(long totalSize) {
        // The pair holds the number and its unit, and only the unit part gets a fixed 16 dp size;
        // for the parts "12.5" and "MB" the span covers indices 4 to 6.
        Pair<String, String> pair = ConvertUtils.byte2MemorySize(totalSize);
        String totalSizeNumStr = pair.first;
        String totalSizeStr = totalSizeNumStr + pair.second;
        SpannableString spannableString = new SpannableString(totalSizeStr);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(16)), totalSizeNumStr.length(), totalSizeStr.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mBinding.tvTotalSize.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_one_key_clean) {
            //记录下次广告时间
            AnalyticsUtils.log3("Weather_tools_clean_begin");
            // The next ad time is set to now plus 180000 ms, three minutes, under the key
            // next_c_t.
            long nextAdTime = System.currentTimeMillis() + 180000;
            AdsSpUtil.getInstance(getActivity()).setLong("next_c_t", nextAdTime);
            // The selected size is saved before the zero check, so it is stored even when nothing
            // is cleaned.
            mCleanScanningViewModel.saveSelectedSize();
            if (mCleanScanningViewModel.getSelectedSize() == 0) { //大小为0，跳出
                noRubbish();
            } else {
                // The clean branch saves the categories, expands them and hands off to the host;
                // the quick branch cancels the reverse fade and size animations, resets header and
                // size, hands off, and stores clean_num as 0.
                int tag = (int) v.getTag();
                if (tag == TAG_BTN_CLEAN) { //点击清理按钮
                    v.setTag(TAG_BTN_QUICK);
                }
                if (tag == TAG_BTN_CLEAN) { //清理
                    mCleanScanningViewModel.saveRubbishCategoryList(mCleanScannningAdapter.getData());
                    expandListView(mCleanScannningAdapter.getData()); //展开列表
                    if (mCleanCallback != null) {
                        mCleanCallback.onCleanScanningFinished(); //扫描完成
                    }
                } else if (tag == TAG_BTN_QUICK) { //快速扫描
                    cancelAnim(mReverseColorVa);
                    cancelAnim(mTotalSizeDecreaseAnim);
                    setHeaderColor(COLOR_START);
                    setTotalSizeText(0);
                    if (mCleanCallback != null) {
                        mCleanCallback.onCleanScanningFinished(); //扫描完成
                        AdsSpUtil.getInstance(getActivity()).setString("clean_num", "0");
                    }
                }
            }
            // The last clean time is written on every click, including when the selected size is
            // zero.
            if (getContext() != null) {
                putRunTimeStamp(getContext());
            }
            // Finds the first category whose type name is memory_cache.
            RubbishCategory rubbishCategory = null;
            for (RubbishCategory category : mCleanScannningAdapter.getData()) {
                if ("memory_cache".equals(category.getTypeName())) {
                    rubbishCategory = category;
                    break;
                }
            }
            if (rubbishCategory != null && "memory_cache".equals(rubbishCategory.getTypeName())) {
                // The memory cache time stamp is written only when none of that category is
                // checked.
                if (rubbishCategory.getCheckState() == CleanScannningAdapter.GROUP_NONE_CHECKED) {
                    RubbishScanner.putMemoryCacheTimeStamp();
                }
            }
        }
    }

    /**
     * Same steps as the clean branch of onClick, plus the size count-down animation, but it does
     * not change the button tag, log an event or record timestamps.
     */
    public void clickOneKey() {
        mCleanScanningViewModel.saveSelectedSize();
        if (mCleanScanningViewModel.getSelectedSize() == 0) { //大小为0，跳出
            noRubbish();
        } else {
            mCleanScanningViewModel.saveRubbishCategoryList(mCleanScannningAdapter.getData());
            expandListView(mCleanScannningAdapter.getData()); //展开列表
            setTotalSizeDecreaseAnim();//总大小减少动画
            if (mCleanCallback != null) {
                mCleanCallback.onCleanScanningFinished(); //扫描完成
            }
        }
    }

    /**
     * ListView退场动画
     */
    private void setExpandableListViewExitAnim() {
        // Mirrors the entrance animation with the slide-out resource, using the same 0.2 delay
        // between rows.
        Animation animation = AnimationUtils.loadAnimation(Utils.getApp(), R.anim.push_right_out);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setDelay(0.2f); //子元素开始播放时的延迟时间
        controller.setInterpolator(new AccelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL); //子元素的播放顺序
        mBinding.expandablelistview.setLayoutAnimation(controller);
        mCleanScannningAdapter.notifyDataSetChanged();
    }

    private void setTotalSizeDecreaseAnim() {
        //总大小减少动画
        mTotalSizeDecreaseAnim = ValueAnimator.ofObject(new LongEvaluator(), mCleanScanningViewModel.getTotalSize(), 0L);
        mTotalSizeDecreaseAnim.setDuration(getDuration());
        mTotalSizeDecreaseAnim.addUpdateListener(animation -> {
            long totalSize = (long) animation.getAnimatedValue();
            setTotalSizeText(totalSize);
        });
        mTotalSizeDecreaseAnim.start();
    }

    private void startRedToCleanAnim() {
        // Fades from red back to the start color over the same count-based duration and tells the
        // host the scan is finished when the fade ends.
        mReverseColorVa = ValueAnimator.ofObject(new HsvEvaluator(), COLOR_RED, COLOR_START);
        mReverseColorVa.setDuration(getDuration());
        mReverseColorVa.addUpdateListener(animation -> {
            if (getActivity() == null) {
                return;
            }
            int color = (int) animation.getAnimatedValue();
            setHeaderColor(color);
        });
        mReverseColorVa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mCleanCallback != null) {
                    mCleanCallback.onCleanScanningFinished();
                }
            }
        });
        mReverseColorVa.start();
    }

    @Override
    protected String getFragmentName() {
        return "CleanScanningFragment";
    }

    private long getDuration() {
        // More than 100 items gives 4000 ms, 51 to 100 gives 3000, 31 to 50 gives 2000, and
        // anything smaller gives 1000; 60 items give 3000 ms.
        int groupCount = mCleanScannningAdapter.getItemCount();
        if (groupCount > 100) {
            return 4000;
        } else if (groupCount > 50) {
            return 3000;
        } else if (groupCount > 30) {
            return 2000;
        } else {
            return 1000;
        }
    }

    private static void putRunTimeStamp(Context context) {
        // Uses a private preferences file named after this class's simple name, holding the key
        // last_clean_time.
        SharedPreferences sp = context.getSharedPreferences(CleanScanningFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        sp.edit().putLong("last_clean_time", System.currentTimeMillis()).apply();
    }

    public static boolean hasCleanedToday(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CleanScanningFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to 0 when no clean was recorded, so the check is true only when a stored time
        // falls on the current day.
        long lastCleanTime = sp.getLong("last_clean_time", 0);
        if (DateUtils.isToday(lastCleanTime)) {
            return true;
        }
        return false;
    }
}
