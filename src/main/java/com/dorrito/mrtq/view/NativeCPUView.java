package com.dorrito.mrtq.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorrito.lock.adapter.AdBean;
import com.dorrito.mrtq.R;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;

import java.util.List;

/**
 * 信息流卡片：标题、最多三张图片、来源；type 3 的条目改为显示 MJ 广告。
 */
public class NativeCPUView extends FrameLayout {
    private final View content;
    private final TextView title;
    private final View images;
    private final ImageView[] imageViews;
    private final TextView source;
    private final ViewGroup adContainer;

    public NativeCPUView(Context context) {
        super(context);
        // rows add the card without layout params: it spans the row's width itself
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.native_cpu_view, this);
        content = findViewById(R.id.native_cpu_content);
        title = findViewById(R.id.native_cpu_title);
        images = findViewById(R.id.native_cpu_images);
        imageViews = new ImageView[]{findViewById(R.id.native_cpu_image1),
                findViewById(R.id.native_cpu_image2), findViewById(R.id.native_cpu_image3)};
        source = findViewById(R.id.native_cpu_source);
        adContainer = findViewById(R.id.native_cpu_ad_container);
    }

    /**
     * Images are loaded by aq. position is the row's place in its list; the card looks the same
     * in every row.
     */
    public void setItemData(AdBean adBean, AQuery aq, Activity activity, int position) {
        if (adBean.getType() == 3) {
            content.setVisibility(GONE);
            adContainer.setVisibility(VISIBLE);
            adBean.getMjAdView().show(activity, adContainer);
            return;
        }
        SkyDexCpuResponse data = adBean.getBasicCPUData();
        title.setText(data.getTitle());
        source.setText(data.getAuthor());
        List<String> urls = data.getImageUrls();
        images.setVisibility(urls.isEmpty() ? GONE : VISIBLE);
        // Unused slots keep their width, so one image takes a third of the row like the others.
        for (int i = 0; i < imageViews.length; i++) {
            if (i < urls.size()) {
                imageViews[i].setVisibility(VISIBLE);
                aq.id(imageViews[i]).image(urls.get(i));
            } else {
                imageViews[i].setVisibility(INVISIBLE);
            }
        }
    }
}
