/*
 * Runs a memory-boost screen. On start it fades the header from its start colour to red and counts
 * the used-memory percentage up from zero, while a view model loads running apps into a list. The
 * fragment holds no list data of its own: it observes the view model's events and turns each one
 * into adapter notifications, checkbox icons or size texts. When loading completes, it swaps the
 * percentage for the total size and may start the cleanup. During cleanup the header fades back,
 * the size counts down to zero and rows are removed, all timed from one per-item duration. The
 * host is told the boost finished once both the colour fade and the row removal have ended, or at
 * once when nothing is selected or quick mode is triggered.
 */
package com.dorrito.mrtq.boost.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.library.common.app.ScreenUtils;
import com.sdk.clean.model.BoostAppBean;
import com.sdk.clean.utils.ConvertUtils;
import com.sdk.clean.utils.MemoryUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.adapter.BoostLoadingAdapter;
import com.dorrito.mrtq.adapter.WrapContentLinearLayoutManager;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.boost.BoostCallback;
import com.dorrito.mrtq.databinding.BoostLoadingFragmentBinding;
import com.dorrito.mrtq.util.HsvEvaluator;
import com.dorrito.mrtq.util.LongEvaluator;
import com.dorrito.mrtq.util.SimpleAnimationListener;
import com.dorrito.mrtq.util.StatusBarUtils;
import com.dorrito.mrtq.util.Utils;

import java.util.List;

import jp.wasabeef.recyclerview.animators.OvershootInRightAnimator;
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

/**
 * Implements the adapter's ICheckCallback, so row checkbox changes flow back through here to the
 * view model's selected-size computation, and the adapter can ask whether loading is done.
 */
public class BoostLoadingFragment extends BaseFragment
        implements View.OnClickListener,
        BoostLoadingAdapter.ICheckCallback {

    public static final String TAG = BoostLoadingFragment.class.getSimpleName();

    private static final int COLOR_START = 0xFF00C99F;
    /**
     * The cleanup fade ends on the same colour the scan started from, so the header returns to its
     * initial look.
     */
    private static final int COLOR_END = COLOR_START;
    private static final int COLOR_RED = 0xFFFF3232;

    /**
     * Modes of the boost button: in boost mode a press runs the animated cleanup, and a press in
     * quick mode skips straight to the finish.
     */
    private static final int TAG_BTN_BOOST = 1;
    private static final int TAG_BTN_QUICK = 2;

    /**
     * The percentage count-up; it is cancelled as soon as loading completes so it cannot overwrite
     * the final text.
     */
    private ValueAnimator mPercentVa;
    private ValueAnimator mColorVa;
    private ValueAnimator mReverseColorVa;
    private ValueAnimator mTotalSizeDecreaseAnim;
    private BoostLoadingFragmentBinding mBinding;
    private BoostLoadingViewModel mBoostLoadingViewModel;
    private BoostLoadingAdapter mAdapter;
    private BoostCallback mBoostCallback;
    /**
     * Two halves of a completion handshake: the colour fade and the row removal each set their own
     * flag, and whichever ends second reports to the host.
     */
    private boolean isColorAnimFinished = false;
    private boolean isLayoutAnimFinished = false;
    /**
     * Mode for showBoostBtn, kept in a field because that path switches modes without touching the
     * button's view tag.
     */
    private int btnTag = 0;

    private String from;//启动的来源

    public BoostLoadingFragment() {
    }

    /**
     * Only newInstance uses this; a fragment recreated by the system goes through the public
     * constructor, which is why onActivityCreated reads the source again from the arguments.
     */
    private BoostLoadingFragment(String from) {
        this.from = from;
    }

    public static BoostLoadingFragment newInstance(String from,String ref) {
        Bundle args = new Bundle();
        args.putString("ref", ref);
        args.putString("from", from);
        BoostLoadingFragment fragment = new BoostLoadingFragment(from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BoostCallback or this cast throws; the reference is
        // cleared again in onDestroy so late callbacks report nothing.
        mBoostCallback = (BoostCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = BoostLoadingFragmentBinding.inflate(inflater, container, false);
        // onClick unboxes this tag with an int cast, so it has to be set before the button can be
        // clicked.
        mBinding.ivBoost.setTag(TAG_BTN_BOOST);
        btnTag = TAG_BTN_BOOST;
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            from = getArguments().getString("from");
            mBoostLoadingViewModel = ViewModelProviders.of(this).get(BoostLoadingViewModel.class);
            mBinding.setBoostLoadingViewModel(mBoostLoadingViewModel);

            // Both intro animators start before loadData, so they play while the scan runs; the
            // adapter is set up before loading so inserts have somewhere to go.
            startCleanToRedAnim();
            startRamPercentAnim();
            setupAdapter();
            setupListeners();
            mBoostLoadingViewModel.loadData();

            // Each subscription maps one view-model event to a view update and is bound to this
            // fragment's lifecycle.
            subscribeBindData();
            subsribeNotifyItemInserted();
            subscribeUpdatePackageName();
            subscribeUpdateSelectedSizeEvent();
            subscribeLoadAppsCompleted();
            subsribeItemRemoved();
            subscribeItemsAllRemoved();
            subscribeTotalCheckBoxUnchecked();
            subscribeTotalCheckBoxChecked();
            subscribeTotalCheckBoxPartialChecked();
            subscribeShowBoostBtn();
            subscribeHideBoostBtn();
            subscribeUpdateAdapter();
            subscribeUpdateItem();

            "lock_screen_memory_boost".equals(from);
        }
    }

    private void subscribeUpdateItem() {
        mBoostLoadingViewModel.getUpdateItemEvent().observe(this, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer> pair) {
                // pair.first is an adapter position and pair.second the value formatted into the
                // row's process text; a row that is not currently laid out yields no holder and is
                // skipped.
                RecyclerView.ViewHolder holder = mBinding.recyclerView.findViewHolderForAdapterPosition(pair.first);

                if (holder instanceof BoostLoadingAdapter.MyViewHolder) {
                    ((BoostLoadingAdapter.MyViewHolder) holder).tvProcess.setText(getString(R.string.memory_boost_running_process, pair.second));
                }
            }
        });
    }

    private void subscribeUpdateAdapter() {
        mBoostLoadingViewModel.getUpdateAdapterEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A full refresh, used when the view model changes the list in ways single
                // notifications do not describe.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupListeners() {
        mBinding.llRunningApps.setOnClickListener(this);
    }

    private void subscribeHideBoostBtn() {
        mBoostLoadingViewModel.getHideBoostBtnEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Hiding only when visible avoids redundant layout passes on repeated events.
                if (mBinding.ivBoost.getVisibility() == View.VISIBLE) {
                    mBinding.ivBoost.setVisibility(View.GONE);
                }
            }
        });
    }

    private void subscribeShowBoostBtn() {
        mBoostLoadingViewModel.getShowBoostBtnEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Shares the same path as load completion, so the button's visibility guard also
                // applies here.
                showBoostBtn();
            }
        });
    }

    private void subscribeTotalCheckBoxPartialChecked() {
        mBoostLoadingViewModel.getTotalCheckBoxPartialCheckedEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The three total-checkbox events each set one icon; the view model decides which
                // state applies.
                mBinding.ivCheckboxTotal.setImageResource(R.drawable.ic_checkbox_partialchecked);
            }
        });
    }

    private void subscribeTotalCheckBoxChecked() {
        mBoostLoadingViewModel.getTotalCheckBoxCheckedEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mBinding.ivCheckboxTotal.setImageResource(R.drawable.ic_checkbox_checked);
            }
        });
    }

    private void subscribeTotalCheckBoxUnchecked() {
        mBoostLoadingViewModel.getTotalCheckBoxUncheckedEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mBinding.ivCheckboxTotal.setImageResource(R.drawable.ic_checkbox_unchecked);
            }
        });
    }

    private void subscribeItemsAllRemoved() {
        mBoostLoadingViewModel.getItemsAllRemovedEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Rows are all gone; if the colour fade already ended, this is the second half of
                // the handshake and the host is notified.
                isLayoutAnimFinished = true;
                if (isColorAnimFinished && mBoostCallback != null) {
                    mBoostCallback.onBoostLoadingFinished();
                }
            }
        });
    }

    private void subsribeItemRemoved() {
        mBoostLoadingViewModel.getItemRemovedEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer pos) {
                // Each event notifies removal of the row at position 0, so removals are reported
                // from the top of the list.
                mAdapter.notifyItemRemoved(0);
            }
        });
    }

    private void subscribeLoadAppsCompleted() {
        mBoostLoadingViewModel.getLoadAppsCompletedEvent().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(final Long totalSize) {
                // Cancelling the count-up first stops a pending frame from overwriting the final
                // percentage set just below.
                cancelAnim(mPercentVa);
                int percent = MemoryUtils.getProcessedMemoryPercent();
                mBinding.tvTotalSizePercent.setText(getActivity().getResources().getString(R.string.memory_boost_percentage, percent));
                // The percentage shrinks away, the text is swapped to the total size when that
                // animation ends, and then it grows back in.
                Animation scaleDownAnim = AnimationUtils.loadAnimation(Utils.getApp(), R.anim.scale_down_anim);
                scaleDownAnim.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        setTotalSizeText(totalSize);
                        Animation scaleUpAnim = AnimationUtils.loadAnimation(Utils.getApp(), R.anim.scale_up_anim);
                        mBinding.tvTotalSizePercent.startAnimation(scaleUpAnim);
                    }
                });
                mBinding.tvTotalSizePercent.startAnimation(scaleDownAnim);
                mBinding.tvPathSelectedSize.setText(Utils.getApp().getString(R.string.memory_boost_select_size, ConvertUtils.byte2MemorySizeWithUnit(totalSize)));
                // With the list loaded, this may start the cleanup right away; see showBoostBtn
                // for the cases.
                showBoostBtn();
            }
        });
    }

    public void showBoostBtn() {
        // A visible button means the user drives the cleanup through onClick, so this path does
        // nothing.
        if (mBinding.ivBoost.getVisibility() == View.VISIBLE) return;

        mBoostLoadingViewModel.saveBoostAppList();

        // Nothing selected: set the header to the end colour and finish without any cleanup
        // animation.
        if (mBoostLoadingViewModel.getTotalBoostSize().get() == 0) {
            if (getActivity() == null) return;
            setBoostHeader(COLOR_END);

            if (mBoostCallback != null) {
                mBoostCallback.onBoostLoadingFinished();
            }
        } else {
            // Like onClick, the mode is read before it changes, so the first call runs the
            // cleanup and a later one finishes at once.
            int tag = btnTag;
            if (tag == TAG_BTN_BOOST) {
                btnTag = TAG_BTN_QUICK;//引导点击
            }
            if (tag == TAG_BTN_BOOST) {
                startRedToCleanAnim();
                setTotalSizeDecreaseAnim();
                startRecyclerViewRemoveAnim();
            } else if (tag == TAG_BTN_QUICK) {
                cancelAnim(mReverseColorVa);
                cancelAnim(mTotalSizeDecreaseAnim);

                setBoostHeader(COLOR_END);
                if (mBoostCallback != null) mBoostCallback.onBoostLoadingFinished();
            }
        }

        // The timestamp is stored on every path that gets past the early returns, including the
        // empty and quick ones.
        MemoryUtils.putTimeStamp(System.currentTimeMillis());
    }

    private void setBoostBtnEnterAnim() {
        // Springs the button's Y translation toward 0 from a start velocity of 2000 px/s, with low
        // stiffness and high bounce, so it overshoots and settles.
        SpringAnimation yAnim = new SpringAnimation(mBinding.ivBoost, DynamicAnimation.TRANSLATION_Y);
        SpringForce spring = new SpringForce(0);
        spring.setStiffness(SpringForce.STIFFNESS_LOW);//刚度
        spring.setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY);
        yAnim.setSpring(spring);
        yAnim.setStartVelocity(2000);//起始速度
        yAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // If nothing is selected once the button settles, it is made unclickable and the
                // boost finishes straight away.
                if (mBoostLoadingViewModel.getTotalBoostSize().get() == 0) {
                    mBinding.ivBoost.setClickable(false);
                    if (getActivity() == null) return;
                    setBoostHeader(COLOR_END);

                    if (mBoostCallback != null) {
                        mBoostCallback.onBoostLoadingFinished();
                    }
                }
            }
        });
        // Touch and click handling is installed only after the entrance spring ends, so the button
        // cannot be pressed while it is still moving.
        yAnim.addEndListener((animation, canceled, value, velocity) -> {
            mBinding.ivBoost.setOnTouchListener((v, event) -> {
                mBoostLoadingViewModel.saveBoostAppList();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing springs the button down to 90% scale; release or cancel springs
                        // it back to full size.
                        SpringAnimation springAnimX = new SpringAnimation(mBinding.ivBoost, DynamicAnimation.SCALE_X, 0.9f);
                        SpringAnimation springAnimY = new SpringAnimation(mBinding.ivBoost, DynamicAnimation.SCALE_Y, 0.9f);
                        springAnimX.start();
                        springAnimY.start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        springAnimX = new SpringAnimation(mBinding.ivBoost, DynamicAnimation.SCALE_X, 1f);
                        springAnimY = new SpringAnimation(mBinding.ivBoost, DynamicAnimation.SCALE_Y, 1f);
                        springAnimX.start();
                        springAnimY.start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires on release.
                return false;
            });
            mBinding.ivBoost.setOnClickListener(this);
        });
        yAnim.start();
    }

    private void setTotalSizeText(long totalSize) {
        // The unit part gets its own 16dp text size; for example a pair ("512", "MB") gives
        // "512MB" with the span over indices 3 to 5.
        Pair<String, String> pair = ConvertUtils.byte2MemorySize(totalSize);
        String value = pair.first;
        String unit = pair.second;
        String text = value + unit;
        SpannableString spannableString = new SpannableString(text);

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ScreenUtils.dip2px(16));
        spannableString.setSpan(span, value.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mBinding.tvTotalSizePercent.setText(spannableString);
    }

    /**
     * Cancelling stops update listeners from touching the binding after the fragment is destroyed.
     * The callback is cleared first, so a cancelled cleanup animation reports no finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBoostCallback = null;
        cancelAnim(mPercentVa);
        cancelAnim(mColorVa);
        cancelAnim(mReverseColorVa);
        cancelAnim(mTotalSizeDecreaseAnim);
    }

    private void startCleanToRedAnim() {
        //从正常色到红色的颜色渐变动画
        mColorVa = ValueAnimator.ofObject(new HsvEvaluator(), COLOR_START, COLOR_RED);
        // A one-second fade from the start colour to red, applied on each frame to the toolbar,
        // header and status bar.
        mColorVa.setDuration(1000);
        mColorVa.addUpdateListener(animation -> {
            // Update callbacks can arrive after the fragment detaches; the null-activity check
            // skips those frames.
            if (getActivity() == null) return;
            int color = (int) animation.getAnimatedValue();
            setBoostHeader(color);
        });
        mColorVa.start();
    }

    private void startRamPercentAnim() {
        //占用内存百分比动画
        mPercentVa = ValueAnimator.ofInt(0, MemoryUtils.getProcessedMemoryPercent());
        mPercentVa.setDuration(2000);
        mPercentVa.addUpdateListener(animation -> {
            if (getActivity() == null) return;
            int percent = (int) animation.getAnimatedValue();
            mBinding.tvTotalSizePercent.setText(getActivity().getResources().getString(R.string.memory_boost_percentage, percent));
        });
        mPercentVa.start();
    }

    private void subscribeUpdateSelectedSizeEvent() {
        mBoostLoadingViewModel.getUpdateSelectedSizeEvent().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(final Long value) {
                // Reformats the selected size whenever row checks change it, using the same text
                // view as the package-name updates.
                mBinding.tvPathSelectedSize.setText(Utils.getApp().getString(R.string.memory_boost_select_size, ConvertUtils.byte2MemorySizeWithUnit(value)));
            }
        });
    }

    private void subscribeUpdatePackageName() {
        mBoostLoadingViewModel.getUpdatePackageNameEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String packageName) {
                // Shares the line used for the selected size, so during scanning it shows the
                // current package until a size text replaces it.
                mBinding.tvPathSelectedSize.setText(packageName);
            }
        });
    }

    private void subsribeNotifyItemInserted() {
        mBoostLoadingViewModel.getItemInsertedEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(final Integer pos) {
                // A null position is ignored rather than unboxed.
                if (pos == null) return;
                mAdapter.notifyItemInserted(pos);
            }
        });
    }

    private void subscribeBindData() {
        mBoostLoadingViewModel.getBoostAppBeans().observe(this, new Observer<List<BoostAppBean>>() {
            @Override
            public void onChanged(final List<BoostAppBean> boostAppBeans) {
                // The adapter receives the view model's list; later inserts and removals are only
                // notified, relying on this shared list.
                mAdapter.setData(boostAppBeans);
            }
        });
    }

    private void setupAdapter() {
        mAdapter = new BoostLoadingAdapter(getActivity());
        mAdapter.setListener(this);
        // Vertical list with a custom divider drawable between rows.
        mBinding.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        dividerItemDecoration.setDrawable(Utils.getApp().getResources().getDrawable(R.drawable.memory_boost_loading_recycle_item_divider));//设置分割线
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);

        // Inserted rows slide in from above with a mild overshoot; this animator is replaced when
        // the cleanup starts.
        SlideInDownAnimator slideInDownAnimator = new SlideInDownAnimator(new OvershootInterpolator(1f));
        mBinding.recyclerView.setItemAnimator(slideInDownAnimator);
        mBinding.recyclerView.getItemAnimator().setAddDuration(250);
        mBinding.recyclerView.getItemAnimator().setRemoveDuration(300);

        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scrolling.
        mBinding.recyclerView.setNestedScrollingEnabled(false);
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void setBoostHeader(int color) {
        if (getActivity() == null) return;
        // The host layout must contain a view with id toolbar; otherwise findViewById returns null
        // and this call throws.
        getActivity().findViewById(R.id.toolbar).setBackgroundColor(color);
        mBinding.clHeader.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(getActivity(), color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_boost:
                mBoostLoadingViewModel.saveBoostAppList();

                if (mBoostLoadingViewModel.getTotalBoostSize().get() == 0) {
                    if (getActivity() == null) return;
                    setBoostHeader(COLOR_END);

                    if (mBoostCallback != null) {
                        mBoostCallback.onBoostLoadingFinished();
                    }
                } else {
                    // The mode is read before the tag changes: a first press runs the cleanup and
                    // switches to quick mode, so a second press during the animation stops it and
                    // finishes at once.
                    int tag = (int) v.getTag();//一键加速｜一键清理
                    if (tag == TAG_BTN_BOOST) {
                        v.setTag(TAG_BTN_QUICK);
                    }
                    if (tag == TAG_BTN_BOOST) {
                        // The stop icon signals that a further press ends the cleanup early.
                        mBinding.ivBoost.setImageResource(R.drawable.ic_stop);

                        startRedToCleanAnim();
                        setTotalSizeDecreaseAnim();
                        startRecyclerViewRemoveAnim();
                    } else if (tag == TAG_BTN_QUICK) {
                        // Cancelling also triggers the fade's end listener, which sets
                        // isColorAnimFinished; the header colour is then set directly below.
                        cancelAnim(mReverseColorVa);
                        cancelAnim(mTotalSizeDecreaseAnim);

                        setBoostHeader(COLOR_END);
                        if (mBoostCallback != null) mBoostCallback.onBoostLoadingFinished();
                    }
                }

                MemoryUtils.putTimeStamp(System.currentTimeMillis());
                break;
            case R.id.ll_running_apps:
                // The view model decides the new overall state; the total-checkbox subscriptions
                // redraw the icon.
                mBoostLoadingViewModel.totalCheckBoxClicked();
                break;
            default:
                break;
        }
    }

    private void startRedToCleanAnim() {
        mReverseColorVa = ValueAnimator.ofObject(new HsvEvaluator(), COLOR_RED, COLOR_END);
        // Duration is the item count times the per-item slot, e.g. 12 rows at 400 ms give 4800 ms,
        // the same budget the view model gets for removing rows.
        mReverseColorVa.setDuration(mAdapter.getData().size() * getItemRemoveDuration());
        mReverseColorVa.addUpdateListener(animation -> {
            if (getActivity() == null) return;
            int color = (int) animation.getAnimatedValue();
            setBoostHeader(color);
        });
        mReverseColorVa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Fade done; if the rows were already all removed, this completes the handshake
                // and notifies the host.
                isColorAnimFinished = true;
                if (isLayoutAnimFinished && mBoostCallback != null) {
                    mBoostCallback.onBoostLoadingFinished();
                }
            }
        });
        mReverseColorVa.start();
    }

    private void setTotalSizeDecreaseAnim() {
        // Counts the displayed total from the selected size down to 0 over the same duration as
        // the colour fade, redrawing the spanned text each frame.
        mTotalSizeDecreaseAnim = ValueAnimator.ofObject(new LongEvaluator(), mBoostLoadingViewModel.getTotalBoostSize().get(), 0L);
        mTotalSizeDecreaseAnim.setDuration(mAdapter.getData().size() * getItemRemoveDuration());
        mTotalSizeDecreaseAnim.addUpdateListener(animation -> {
            long size = (long) animation.getAnimatedValue();
            setTotalSizeText(size);
        });
        mTotalSizeDecreaseAnim.start();
    }

    private void startRecyclerViewRemoveAnim() {
        //设置item的删除动画
        OvershootInRightAnimator overshootInRightAnimator = new OvershootInRightAnimator();
        // Swapping the item animator makes removed rows use this animation instead of the
        // insert-time one.
        mBinding.recyclerView.setItemAnimator(overshootInRightAnimator);
        long removeDuration = getItemRemoveDuration();
        // The visual removal takes half the per-item slot, e.g. 200 ms of a 400 ms slot, while the
        // full slot is passed to the view model.
        mBinding.recyclerView.getItemAnimator().setRemoveDuration(removeDuration / 2);
        mBoostLoadingViewModel.removeItems(removeDuration);
    }

    private long getItemRemoveDuration() {
        // Larger lists get shorter slots: 20 or more rows 250 ms, 16 to 19 rows 300 ms, 11 to 15
        // rows 400 ms, and 10 or fewer 500 ms; an empty list also gets 500 ms.
        long duration = 0l;
        int size = mAdapter.getData().size();
        if (size >= 20) {
            duration = 250;
        } else if (size > 15) {
            duration = 300;
        } else if (size > 10) {
            duration = 400;
        } else {
            duration = 500;
        }
        return duration;
    }

    @Override
    public boolean isLoadAppCompleted() {
        // Read by the adapter through ICheckCallback, straight from the view model's flag.
        return mBoostLoadingViewModel.mIsLoadAppsCompleted;
    }

    @Override
    public void onCheckedChange(BoostAppBean bean) {
        // Each row toggle is handed to the view model, which recomputes the selected size and
        // posts the size and checkbox events observed above.
        mBoostLoadingViewModel.computeSelectedSize(bean);
    }

    @Override
    protected String getFragmentName() {
        return "BoostLoadingFragment";
    }
}
