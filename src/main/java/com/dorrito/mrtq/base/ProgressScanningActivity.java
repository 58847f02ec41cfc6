/*
 * Drives a scripted scan screen through groups of items supplied by a subclass, then opens
 * GeneralTransitionActivity and finishes. A main-thread Handler runs one Runnable per group that
 * marks each item in turn as PROGRESS, waits its delayMillis, then marks it CHECKED and adds
 * itemPercentage to the shown percent. VIP_LOCKED items are skipped and never counted. After each
 * group, onGroupCompleted advances currentGroup and updates a two-step bottom indicator. Reaching
 * step 2 jumps to the result screen and stores "last_run" in this activity's preferences;
 * isDuringInterval uses that value to skip the scan entirely within getIntervalMillis of the last
 * completion.
 */
package com.dorrito.mrtq.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.generaltransition.GeneralTransitionActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 封装扫描流程的Activity基类
public abstract class ProgressScanningActivity extends AppCompatActivity {
    /**
     * Bound to the main looper so every scan tick touches views on the UI thread; onDestroy clears
     * it to stop pending ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refilled from getGroupItems in onCreate; startAllProgresses reads indexes 0 and 1, so at
     * least two groups are required.
     */
    final ArrayList<GroupItem> groupItems = new ArrayList<>();
    /**
     * Index of the group being scanned; it also selects the bottom indicator step, where 2 means
     * finished.
     */
    protected int currentGroup = 0;
    /**
     * Running total shown as the percent text; it grows by itemPercentage for each completed
     * non-locked item.
     */
    int currentPercentage = 0;
    /**
     * Overwritten in startAllProgresses as 100 divided by the number of non-locked items.
     */
    int itemPercentage = 10;

    protected TextView tv_content_head;
    private RecyclerView recyclerView;
    protected TextView tv_percentage;
    private ImageView bottom_icon1, bottom_icon2;
    private View bottom_line_1;
    private TextView des1, des2;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar on Lollipop and above, before any early exit, so the color applies
        // even when the scan is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            if (window != null) {
                window.setStatusBarColor(Color.parseColor("#368DEA"));
            }
        }
        // Within the interval the scan UI is never inflated, and the result screen opens straight
        // away.
        if (isDuringInterval()) {
            jump();
            return;
        }
        setContentView(R.layout.killvirus_progress_fragment);
        // Cleared first so a recreated activity does not append a second copy of the groups.
        groupItems.clear();
        groupItems.addAll(getGroupItems());
        init();
    }

    /**
     * @return 如果预期不需要在某个间隔期内重复刷新， 那么无需使用这个方法
     */
    protected boolean isDuringInterval() {
        // Zero or negative intervals, such as the -1 documented on getIntervalMillis, disable the
        // check.
        long intervalMillis = getIntervalMillis();
        if (intervalMillis <= 0) return false;
        // getPreferences is private to this activity class, so each subclass keeps its own
        // last_run; with no stored value 0 is used, so the first run is never skipped.
        long lastTime = getPreferences(MODE_PRIVATE).getLong("last_run", 0);
        long now = System.currentTimeMillis();
        // Example: with an interval of 60000 and a last run 30000 ms ago, 30000 < 60000 returns
        // true and the scan is skipped.
        return now - lastTime < getIntervalMillis();
    }


    /**
     * Binds the layout views and applies the subclass's texts and Lottie settings, then starts the
     * first group.
     */
    public void init() {
        tv_content_head = findViewById(R.id.kill_virus_progress_text);
        LottieAnimationView headAnimation = findViewById(R.id.kill_virus_head_animation);
        recyclerView = findViewById(R.id.kill_virus_reclerview);

        tv_percentage = findViewById(R.id.kill_virus_progress_percent);

        bottom_icon1 = findViewById(R.id.kill_virus_bottom1_icon);
        bottom_icon2 = findViewById(R.id.kill_virus_bottom3_icon);
        bottom_line_1 = findViewById(R.id.kill_virus_bottom2);
        des1 = findViewById(R.id.bottom_text1);
        des2 = findViewById(R.id.bottom_text2);

        // Uses the slower custom smooth scroller so the list glides to each active item.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        findViewById(R.id.kill_virus_back_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tvBack = findViewById(R.id.kill_virus_back_text);
        tvBack.setText(getBackText());
        tv_content_head.setText(getContentHeaderText());
        tv_percentage.setVisibility(getIfShowPercent() ? View.VISIBLE : View.GONE);
        headAnimation.setAnimation(getLottieJsonName());
        // A repeat count of INFINITE loops the header animation; 0 plays it once.
        headAnimation.setRepeatCount(getLottieIfLoop() ? LottieDrawable.INFINITE : 0/* never loop */);
        headAnimation.playAnimation();

        // Must run after the views above are bound, because the scan writes into the percent text
        // and the list.
        startAllProgresses();
    }

    private void startAllProgresses() {
        des1.setText(groupItems.get(0).groupName);
        // The two bottom labels come from the first two groups only.
        des2.setText(groupItems.get(1).groupName);
        // Counts items across all groups, skipping VIP_LOCKED ones because they never get a check.
        int total = 0;
        for (GroupItem groupItem : groupItems) {
            for (ItemBean itemBean : groupItem.itemBeans) {
                if (itemBean.iconStatus != ItemIconStatus.VIP_LOCKED) {//可操作项目
                    total++;
                }
            }
        }
        // Integer division: with 3 countable items each step adds 33, giving 33%, 66% and 99%; the
        // final 100% text comes from setBottomGroup(2).
        itemPercentage = 100 / total;
        // Starts with currentGroup at 0, so the first bottom icon pulses and group 0 is listed.
        setBottomGroup(currentGroup);
        setGroupItems(groupItems.get(currentGroup));
    }

    //设置下方进度条
    protected void setBottomGroup(int group) {
        bottom_icon1.setImageResource(R.mipmap.icon_progress_bottom_scale);
        bottom_icon2.setImageResource(R.mipmap.icon_progress_bottom_scale);
        // Step 0 pulses the first icon while the first group runs.
        if (group == 0) {
            loadScaleAnimation(bottom_icon1);
        }
        // Step 1 marks the first icon done, reveals the connecting line and moves the pulse to the
        // second icon.
        if (group == 1) {
            bottom_icon1.clearAnimation();
            //清除动画遗留问题
            bottom_icon1.setImageResource(R.mipmap.icon_progress_bottom_checked);

            bottom_line_1.setVisibility(View.VISIBLE);
            loadScaleAnimation(bottom_icon2);
        }
        // Step 2 is the finished state; with two groups, completing the second group brings
        // currentGroup here.
        if (group == 2) {
            tv_percentage.setText("100%");
            bottom_icon2.clearAnimation();
            bottom_icon1.setImageResource(R.mipmap.icon_progress_bottom_checked);
            bottom_icon2.setImageResource(R.mipmap.icon_progress_bottom_checked);
            // Leaves this screen for the result screen; the timestamp is saved afterwards only on
            // this full-completion path, not on the interval skip in onCreate.
            jump();

            // When jump complete we store the millis.
            getPreferences(MODE_PRIVATE).edit().putLong("last_run", System.currentTimeMillis()).apply();

        }
    }

    private void jump() {
        // The result screen gets the same back text as this screen, plus any extras the subclass
        // adds.
        Intent intent = new Intent(this, GeneralTransitionActivity.class);
        intent.putExtra("back_text", getBackText());


        // Hook called before the launch, so extras added here reach the result screen.
        processResultIntent(intent);

        startActivity(intent);
        // Finishing removes the scan screen so back from the result does not return to it.
        finish();
    }

    protected void processResultIntent(Intent resultIntent) {
        // subclasses complete detailed augment of the intent.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan left before its end opens no result and stores no last_run.
        handler.removeCallbacksAndMessages(null);
    }

    //全部完成
    protected void onGroupCompleted() {
        // Advances to the next group; the bottom indicator updates before the next list is shown.
        currentGroup++;
        setBottomGroup(currentGroup);
        // No further list is shown once the index passes the last group.
        if (currentGroup < groupItems.size()) {
            setGroupItems(groupItems.get(currentGroup));//下一个
        }
    }

    private void setGroupItems(GroupItem group) {
        final List<ItemBean> itemBeans = group.itemBeans;
        // Each group gets a new adapter over its own item list, replacing the previous group's
        // rows.
        ListAdapter adapter = new ListAdapter(recyclerView, itemBeans);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);

        // The iterator is captured by the Runnable, so each tick advances through this group's
        // items in list order.
        final Iterator<ItemBean> itemBeanIterator = itemBeans.iterator();
        // The first tick runs on the next main-loop pass; later ticks repost the same Runnable
        // with each item's delay.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each tick closes the previous item and opens the next one; an exhausted iterator
                // means the group is done.
                if (itemBeanIterator.hasNext()) {
                    ItemBean nextItem = itemBeanIterator.next();
                    // last_item is cleared when a group ends, so the first tick of a group does not
                    // handle the previous group's final item again.
                    if (last_item != null) {
                        // Locked items are never checked and add nothing to the percent.
                        if (last_item.iconStatus != ItemIconStatus.VIP_LOCKED) {//可操作项目才进行状态切换
                            last_item.iconStatus = ItemIconStatus.CHECKED;
                            currentPercentage += itemPercentage;
                            tv_percentage.setText(currentPercentage + "%");
                            adapter.notifyDataSetChanged();
                            onItemCompleted(last_item);
                        }
                    }
                    // Remembered so the next tick can complete it after its delay has passed.
                    last_item = nextItem;
                    // A locked item is passed over at once with no delay and no scroll.
                    if (nextItem.iconStatus == ItemIconStatus.VIP_LOCKED) {//vip的话跳过即可
                        handler.post(this);
                        return;
                    }
                    // Marks the new active item so its row shows the rotating loading icon when
                    // bound.
                    nextItem.iconStatus = ItemIconStatus.PROGRESS;
                    // Also marks every non-locked item above the new one as CHECKED before
                    // scrolling to it.
                    adapter.updateItemBeanAndSmoothScrollTo(adapter.getPosition(nextItem));
                    // Example: with the default 1000 ms, item A is active from t=0, then becomes
                    // CHECKED at t=1000 when item B becomes active.
                    handler.postDelayed(this, nextItem.delayMillis);
                } else {//下一组
                    // Completes the group's final item the same way as the per-item branch above.
                    if (last_item != null) {
                        if (last_item.iconStatus != ItemIconStatus.VIP_LOCKED) {//可操作项目才进行状态切换
                            last_item.iconStatus = ItemIconStatus.CHECKED;
                            currentPercentage += itemPercentage;
                            tv_percentage.setText(currentPercentage + "%");
                            adapter.notifyDataSetChanged();
                            if (itemBeans.size() > 0)
                                onItemCompleted(last_item);
                        }
                    }
                    // Cleared so the next group's first tick does not complete this item again.
                    last_item = null;
                    // Qualified call to the activity's method from inside the Runnable; it may
                    // open the next group or jump to the result.
                    ProgressScanningActivity.this.onGroupCompleted();
                }
            }
        });
    }

    /**
     * Item awaiting completion; shared by all groups and null between groups.
     */
    ItemBean last_item;


    /**
     * Called on the main thread once per non-locked item, right after it turns CHECKED and the
     * percent is updated.
     */
    protected void onItemCompleted(ItemBean done) {
        //subclasses may override this method
    }

    private Animation loadRotateAnimation() {
        // One full turn per second around the view's center, repeated without end at constant
        // speed.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    private void loadScaleAnimation(View target) {
        // Any running pulse is cleared first, so starting the scale on a view never stacks two
        // animations.
        target.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(target.getContext(), R.anim.anim_kill_virus_scale);
        target.startAnimation(animation);
    }

    protected abstract String getBackText();

    protected abstract String getContentHeaderText();

    protected abstract List<GroupItem> getGroupItems();

    protected abstract String getLottieJsonName();

    protected abstract boolean getLottieIfLoop();

    protected abstract boolean getIfShowPercent();

    /**
     * 返回-1表示这个Activity不需要控制走完流程的时间间隔。
     */
    protected abstract long getIntervalMillis();

    /**
     * One list row: its text, its display state and how long it stays active.
     */
    public static class ItemBean {
        String contentText;
        /**
         * Mutated in place by the scan as it runs, from NONE to PROGRESS to CHECKED.
         */
        public ItemIconStatus iconStatus = ItemIconStatus.NONE;
        /**
         * Only toggles the VIP badge; whether the row is skipped is decided by iconStatus being
         * VIP_LOCKED.
         */
        public boolean isVipExclusive = false;
        /**
         * Milliseconds the item stays active before the next tick completes it.
         */
        public long delayMillis = 1000;

        public ItemBean(String text) {
            contentText = text;
        }
    }

    /**
     * The scan moves non-locked items through NONE, then PROGRESS, then CHECKED; VIP_LOCKED items
     * keep their state.
     */
    public enum ItemIconStatus {
        CHECKED, PROGRESS, WARN, NONE, VIP_LOCKED
    }

    /**
     * A named batch of items; groups are scanned one after another, and their names label the
     * bottom indicator.
     */
    public static class GroupItem {
        public String groupName;
        public List<ItemBean> itemBeans;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        ImageView right_icon;
        ImageView vip_icon;

        ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.kill_virus_des_text);
            right_icon = itemView.findViewById(R.id.kill_virus_des_icon);
            vip_icon = itemView.findViewById(R.id.kill_virus_vip);
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<ItemBean> itemBeans;
        private final RecyclerView recyclerView;

        ListAdapter(RecyclerView recyclerView, List<ItemBean> itemBeans) {
            this.itemBeans = itemBeans;
            this.recyclerView = recyclerView;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_kill_virus_scanning, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Reads the item by the holder's adapter position, which the listener below keeps so
            // it reflects the item bound here.
            final ItemBean itemBean = itemBeans.get(holder.getAdapterPosition());
            // bind attach state listener.
            if (holder.right_icon.getTag() instanceof View.OnAttachStateChangeListener) {
                // The previous bind's listener is stored in the icon's tag and removed, so a
                // recycled view keeps only one listener.
                View.OnAttachStateChangeListener l = (View.OnAttachStateChangeListener) holder.right_icon.getTag();
                holder.right_icon.removeOnAttachStateChangeListener(l);
            }

            // The rotation is started on attach, so a loading row scrolled back into view spins
            // again.
            View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (itemBean.iconStatus == ItemIconStatus.PROGRESS) {
                        holder.right_icon.setImageResource(R.mipmap.icon_progress_loading);
                        holder.right_icon.setAnimation(loadRotateAnimation());
                    } else {
                        holder.right_icon.clearAnimation();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // do nothing.
                }
            };
            // Stored in the tag as well as added, so the next bind of this view can find it and
            // remove it.
            holder.right_icon.addOnAttachStateChangeListener(attachStateChangeListener);
            holder.right_icon.setTag(attachStateChangeListener);
            // bind done.

            holder.tv.setText(itemBean.contentText);
            // INVISIBLE rather than GONE keeps the row layout the same with or without the badge.
            holder.vip_icon.setVisibility(itemBean.isVipExclusive ? View.VISIBLE : View.INVISIBLE);

            // Sets the text color per state; CHECKED and VIP_LOCKED rows also get their state
            // icon, while PROGRESS rows get theirs from the attach listener.
            switch (itemBean.iconStatus) {
                case NONE:
                    holder.tv.setTextColor(Color.parseColor("#66FFFFFF"));
                    break;
                case PROGRESS:
                    holder.tv.setTextColor(Color.WHITE);
                    break;
                case CHECKED:
                    holder.tv.setTextColor(Color.WHITE);
                    holder.right_icon.setImageResource(R.mipmap.icon_progress_checked);
                    break;
                case VIP_LOCKED:
                    holder.tv.setTextColor(Color.parseColor("#ECECEC"));
                    holder.right_icon.setImageResource(R.mipmap.vip_lock);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return itemBeans.size();
        }

        ItemBean getItemBean(int position) {
            return itemBeans.get(position);
        }

        /**
         * Matches by reference, not equals; an item not in the list gives position 0.
         */
        int getPosition(ItemBean itemBean) {
            for (int i = 0; i < itemBeans.size(); i++) {
                if (itemBean == itemBeans.get(i)) return i;
            }
            return 0;
        }

        void updateItemBeanAndSmoothScrollTo(int position) {
            setCheckedItems(position);
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Everything before the given position except locked rows becomes CHECKED, then the whole
         * list is rebound.
         */
        void setCheckedItems(int endPositionExclusive) {
            for (int i = 0; i < endPositionExclusive; i++) {
                ItemBean itemBean = itemBeans.get(i);
                if (itemBean.iconStatus != ItemIconStatus.VIP_LOCKED) {
                    itemBean.iconStatus = ItemIconStatus.CHECKED;
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Layout manager whose smooth scroll moves at a fixed, slower pace.
     */
    private static class CustomLinearLayoutManager extends LinearLayoutManager {
        CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: at 480 dpi this gives 0.3125, so a 1000 px scroll
                    // takes about 312 ms.
                    return 150f / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
