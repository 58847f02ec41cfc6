/*
 * Feeds an ExpandableListView on the clean-scanning screen: each RubbishCategory in mData is a
 * group, and the RubbishBean items of its list are that group's children. Group rows show a
 * progress bar until the category reports isScanned. After that they show the summed size of
 * checked children and a three-state checkbox derived from the children's flags. Taps on either
 * row's check area flip check state on the shared model objects and hand them to the registered
 * OnItemSelectChangeListener, which is also asked whether scanning is done; while it says no, taps
 * are ignored. Apart from the child checkbox, which its own click handler redraws, rows pick up
 * model changes only when the adapter rebinds them, for instance after setData.
 */
package com.dorrito.mrtq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.common.app.AppUtils;
import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;
import com.sdk.clean.utils.ConvertUtils;
import com.dorrito.mrtq.R;

import java.util.List;

/**
 * 清理扫描页面数据适配器
 */
public class CleanScannningAdapter extends BaseExpandableListAdapter {
    /**
     * Three-state values shared by RubbishCategory.setCheckState and getGroupCheckType; the group
     * click handler compares against GROUP_NONE_CHECKED to decide which way to toggle.
     */
    public static final int GROUP_ALL_CHECKED = 0;
    public static final int GROUP_NOT_ALL_CHECKED = 1;
    public static final int GROUP_NONE_CHECKED = 2;
    /**
     * Optional, and every use is null-checked: without a listener, taps are always accepted and no
     * callbacks run.
     */
    private OnItemSelectChangeListener mOnItemSelectChangeListener;
    /**
     * Held by reference, so check flags changed here are visible to whoever passed the list in.
     */
    private List<RubbishCategory> mData;

    public CleanScannningAdapter(List<RubbishCategory> data) {
        mData = data;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups; the methods below index mData without a null check
        // and rely on the widget only asking for positions below this count.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose child list is null reports zero children rather than failing.
        return mData.get(groupPosition).getRubbishBeanList() != null ? mData.get(groupPosition).getRubbishBeanList().size() : 0;
    }

    @Override
    public RubbishCategory getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Always null; getChildView reads the bean straight from the group's list instead of going
        // through this method.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions double as ids, so child ids repeat across groups; for example, the first child
        // of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row; the lookups and bindings below run on
            // every call, so a recycled row is re-bound to this category.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_scanning_expandable_listview_group_item, parent, false);
        }
        ImageView iconView = convertView.findViewById(R.id.iv_group_icon);
        TextView titleView = convertView.findViewById(R.id.tv_group_title);
        ProgressBar progressBar = convertView.findViewById(R.id.pb_group);
        ImageView indicatorView = convertView.findViewById(R.id.iv_group_indicator);
        final ImageView checkView = convertView.findViewById(R.id.iv_group_check);
        TextView sizeView = convertView.findViewById(R.id.tv_group_size);
        LinearLayout checkSizeLayout = convertView.findViewById(R.id.ll_group_check_size);

        final RubbishCategory category = getGroup(groupPosition);

        // A fresh listener is set on each bind and captures this call's category and checkView, so
        // a recycled row toggles the category it now shows.
        checkSizeLayout.setOnClickListener(v -> {
            if (mOnItemSelectChangeListener != null && !mOnItemSelectChangeListener.isScanCompleted()) {
                // 扫描未完成时不响应点击
                return;
            }
            // The checkbox becomes visible only once the category is scanned (see below), so this
            // also blocks taps on groups still in progress.
            if (checkView.getVisibility() != View.VISIBLE) {
                return;
            }
            // Only the category's own state flips: none goes to all, and all or partial goes to
            // none. Child beans are not changed here, and this handler does not redraw the row.
            if (category.getCheckState() == GROUP_NONE_CHECKED) {
                category.setCheckState(GROUP_ALL_CHECKED);
            } else {
                category.setCheckState(GROUP_NONE_CHECKED);
            }
            if (mOnItemSelectChangeListener != null) {
                mOnItemSelectChangeListener.onGroupSelectChanged(category);
            }
        });

        // A category type not matched below keeps the empty title and icon id 0.
        String groupTitleString = "";
        int iconId = 0;

        // A switch on a String calls hashCode on it, so a null type name throws here.
        switch (category.getTypeName()) {
            case "ad":
                groupTitleString = parent.getContext().getString(R.string.junk_files_ad);
                iconId = R.drawable.junk_files_scanning_group_item_ad_junk;
                break;
            case "memory_cache":
                groupTitleString = "内存缓存";
                iconId = R.drawable.junk_files_scanning_group_item_memory_cache;
                break;
            case "apk":
                groupTitleString = parent.getContext().getString(R.string.junk_files_apk);
                iconId = R.drawable.junk_files_scanning_group_item_obsolete_apk;
                break;
            case "app_cache":
                groupTitleString = parent.getContext().getString(R.string.junk_files_cache);
                iconId = R.drawable.junk_files_scanning_group_item_cache_junk;
                break;
            case "redisual":
                groupTitleString = parent.getContext().getString(R.string.junk_files_residual);
                iconId = R.drawable.junk_files_scanning_group_item_residual_junk_files;
                break;
            case "big_file":
                groupTitleString = parent.getContext().getString(R.string.junk_files_big_file);
                iconId = R.drawable.junk_files_scanning_group_item_big_files;
                break;
        }

        if (isExpanded) {
            indicatorView.setBackgroundResource(R.drawable.junk_files_scanning_group_item_arrow_collapsed);
        } else {
            indicatorView.setBackgroundResource(R.drawable.junk_files_scanning_group_item_arrow_expanded);
        }

        // checkbox刷新
        switch (category.getTypeName()) {
            case "ad":
            case "app_cache":
            case "apk":
            case "redisual":
            case "big_file":
            case "memory_cache":
                // Until this category's scan finishes only the spinner shows; the size and the
                // checkbox appear together once isScanned is true.
                if (category.isScanned()) {
                    progressBar.setVisibility(View.GONE);
                    checkView.setVisibility(View.VISIBLE);
                    sizeView.setVisibility(View.VISIBLE);
                    // A null child list leaves the size text and the checkbox image untouched.
                    if (category.getRubbishBeanList() != null) {
                        sizeView.setText(ConvertUtils.byte2MemorySizeWithUnit(getGroupCheckedSize(category)));
                        // The icon is derived from the children's flags, not from
                        // category.getCheckState, so it reflects child clicks without the group's
                        // state being updated.
                        int checkedType = getGroupCheckType(category.getRubbishBeanList());
                        if (checkedType == GROUP_ALL_CHECKED) {
                            // 全选
                            checkView.setImageResource(R.drawable.ic_checkbox_checked);
                        } else if (checkedType == GROUP_NOT_ALL_CHECKED) {
                            // 部分选中
                            checkView.setImageResource(R.drawable.ic_checkbox_partialchecked);

                        } else if (checkedType == GROUP_NONE_CHECKED) {
                            // 全不选
                            checkView.setImageResource(R.drawable.ic_checkbox_unchecked);
                        }
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.GONE);
                    sizeView.setVisibility(View.GONE);
                }
                break;
        }

        titleView.setText(groupTitleString);
        iconView.setImageResource(iconId);

        return convertView;
    }

    /**
     * Sums getCacheSize of checked children only. For example, checked beans of 100 and 50 bytes
     * plus an unchecked one of 20 give 150. The caller guarantees a non-null list.
     */
    private long getGroupCheckedSize(RubbishCategory item) {
        long size = 0;
        for (RubbishBean bean : item.getRubbishBeanList()) {
            if (bean.isChecked()) {
                size += bean.getCacheSize();
            }
        }
        return size;
    }

    /**
     * Counts checked flags and maps the count to the three constants: 3 children with 1 checked
     * give GROUP_NOT_ALL_CHECKED, and 0 checked give GROUP_NONE_CHECKED. An empty list has 0
     * checked out of 0, so it reports GROUP_ALL_CHECKED.
     */
    public int getGroupCheckType(List<RubbishBean> childList) {
        int checkedChildCount = 0;
        for (RubbishBean bean : childList) {
            if (bean.isChecked()) {
                checkedChildCount++;
            }
        }
        if (checkedChildCount == childList.size()) {
            return GROUP_ALL_CHECKED;
        } else if (checkedChildCount > 0) {
            return GROUP_NOT_ALL_CHECKED;
        } else {
            return GROUP_NONE_CHECKED;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_scanning_expandable_listview_child_item, parent, false);
        }
        ImageView iconView = convertView.findViewById(R.id.iv_child_icon);
        TextView leftTopTextView = convertView.findViewById(R.id.left_top_text);
        TextView leftBottomTextView = convertView.findViewById(R.id.left_bottom_text);
        TextView rightTextView = convertView.findViewById(R.id.right_text);
        final ImageView checkedView = convertView.findViewById(R.id.checked_view);
        LinearLayout checkSizeLayout = convertView.findViewById(R.id.ll_child_check_size);

        RubbishCategory category = getGroup(groupPosition);

        List<RubbishBean> childList = category.getRubbishBeanList();
        // A null or empty child list returns the row unbound; getChildrenCount reports zero then,
        // so the widget does not normally ask.
        if (childList == null || childList.isEmpty()) {
            return convertView;
        }
        final RubbishBean bean = childList.get(childPosition);
        leftTopTextView.setText(bean.getFileName());
        leftBottomTextView.setVisibility(View.GONE);
        // Unlike getGroupView, an unmatched type name here throws instead of rendering a blank
        // row.
        switch (category.getTypeName()) {
            case "ad":
                iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.junk_files_scanning_child_item_ad_file));
                break;
            case "app_cache":
                // Cache entries show the icon of the app that owns them, looked up by package
                // name.
                iconView.setImageDrawable(AppUtils.getAppIcon(bean.getPackageName()));
                break;
            case "apk":
                int resId = 0;
                // Types 0, 1 and 2 select the installed, uninstalled and damaged label; any other
                // value throws.
                switch (bean.getType()) {
                    case 0:
                        resId = R.string.junk_files_apk_installed;
                        break;
                    case 1:
                        resId = R.string.junk_files_apk_uninstalled;
                        break;
                    case 2:
                        resId = R.string.junk_files_apk_damaged;
                        break;
                    default:
                        throw new IllegalArgumentException("illegal type");
                }
                // The apk_desc format receives two arguments: the status label and the bean's
                // version.
                leftBottomTextView.setText(parent.getContext().getResources().getString(
                        R.string.apk_desc, parent.getContext().getResources().getString(resId),
                        bean.getVersion()));
                leftBottomTextView.setVisibility(View.VISIBLE);
                // A missing icon falls back to the broken-apk drawable.
                if (bean.getIcon() != null) {
                    iconView.setImageDrawable(bean.getIcon());
                } else {
                    iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.junk_files_scanning_child_item_apk_boken));
                }
                break;
            case "redisual":
                iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.junk_files_scanning_child_item_residual));
                break;
            case "big_file":
                iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.junk_files_scanning_child_item_big_file));
                break;
            case "memory_cache":
                iconView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.junk_files_scanning_child_item_cache));
                break;
            default:
                throw new IllegalArgumentException("unknown type.");
        }

        rightTextView.setText(ConvertUtils.byte2MemorySizeWithUnit(bean.getCacheSize()));
        checkedView.setImageResource(bean.isChecked() ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);

        checkSizeLayout.setOnClickListener(v -> {
            if (mOnItemSelectChangeListener != null && !mOnItemSelectChangeListener.isScanCompleted()) {
                // 扫描未完成时不响应点击
                return;
            }
            // The bean's flag is flipped first and the checkbox is then redrawn directly, so the
            // child row updates without a full refresh; the group's partial or all icon changes
            // only on the next group rebind.
            bean.setChecked(!bean.isChecked());
            updateChildCheckState(bean.isChecked(), checkedView);
            if (mOnItemSelectChangeListener != null) {
                mOnItemSelectChangeListener.onChildSelectChanged(bean);
            }
        });

        return convertView;
    }

    /**
     * 刷新Child check状态
     */
    private void updateChildCheckState(boolean isChecked, ImageView view) {
        if (isChecked) {
            view.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            view.setImageResource(R.drawable.ic_checkbox_unchecked);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<RubbishCategory> getData() {
        return mData;
    }

    /**
     * Replaces the list reference and redraws every row, which also re-derives the group
     * checkboxes from the child flags.
     */
    public void setData(List<RubbishCategory> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that hosts the list. isScanCompleted is polled on every tap, while
     * the other two callbacks receive the model object that was just changed.
     */
    public interface OnItemSelectChangeListener {
        /**
         * 父节点选择状态改变，只有点击事件才会调用
         */
        void onGroupSelectChanged(RubbishCategory item);

        /**
         * 子节点选择状态改变，子节点手动点击才会回调
         */
        void onChildSelectChanged(RubbishBean item);

        /**
         * 查询扫描是否完成
         */
        boolean isScanCompleted();
    }

    /**
     * Passing null turns off both the scan gate and the callbacks.
     */
    public void setOnItemSelectChangeListener(OnItemSelectChangeListener onItemSelectChangeListener) {
        mOnItemSelectChangeListener = onItemSelectChangeListener;
    }

    /**
     * Counts each group row plus its children; for example, two groups with 3 and 0 children give
     * 2 + 3 = 5. It reads getData without a null check, so a list must be set first.
     */
    public int getItemCount() {
        int count = 0;
        for (RubbishCategory group : getData()) {
            count++;
            if (null != group.getRubbishBeanList() && !group.getRubbishBeanList().isEmpty()) {
                count += group.getRubbishBeanList().size();
            }
        }
        return count;
    }
}
