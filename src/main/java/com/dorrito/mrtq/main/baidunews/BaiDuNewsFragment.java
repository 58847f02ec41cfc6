package com.dorrito.mrtq.main.baidunews;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.adapter.AdBean;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.adapter.BaiDuNewsAdapter;
import com.dorrito.mrtq.base.BaseFragment2;
import com.dorrito.mrtq.bean.BaiDuNewsBean;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.presenter.contract.BaiDuNewsFragmentInterface;
import com.dorrito.mrtq.presenter.impl.BaiDuNewsFragmentPresenter;
import com.google.android.material.tabs.TabLayout;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯 tab: one BaiDuNewsItemFragment per channel under the channel tabs. It also keeps the MJ ads
 * that the channel lists insert between their items, shared by all channels.
 */
public class BaiDuNewsFragment extends BaseFragment2<BaiDuNewsFragmentPresenter> implements BaiDuNewsFragmentInterface {

    private static final List<AdBean> allList = new ArrayList<>();

    public static BaiDuNewsFragment newInstance(String from) {
        AnalyticsUtils.form2Ref("Weather_news_page", from);
        return new BaiDuNewsFragment();
    }

    public static List<AdBean> getAllList() {
        return allList;
    }

    /**
     * Drops the first ad; callers check that the list is not empty.
     */
    public static void delete() {
        allList.remove(0);
    }

    /**
     * Asks for three ads; each that arrives is added to the list as a type-3 AdBean.
     */
    public static void getGdtTtAd(Activity activity) {
        MJAdConfig.Builder builder = new MJAdConfig.Builder()
                .activity(activity)
                .posId(AdPosId.BD_NV_AD_ID)
                .adCount(3);

        App.showAd(builder, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViewList) {
                if (adViewList != null) {
                    for (MJAdView adViewBean : adViewList) {
                        AdBean bean = new AdBean();
                        bean.setType(3);
                        bean.setMjAdView(adViewBean);
                        allList.add(bean);
                    }
                }
            }
        });
    }

    @Override
    protected BaiDuNewsFragmentPresenter createPresenter() {
        return new BaiDuNewsFragmentPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bai_du_news;
    }

    @Override
    protected void onViewCreated(View view) {
        List<BaiDuNewsBean> titleList = new ArrayList<>();
        titleList.add(new BaiDuNewsBean(1022, "推荐"));
        titleList.add(new BaiDuNewsBean(1080, "本地"));
        titleList.add(new BaiDuNewsBean(1081, "热点"));
        titleList.add(new BaiDuNewsBean(1057, "小视频"));
        titleList.add(new BaiDuNewsBean(1025, "搞笑"));
        titleList.add(new BaiDuNewsBean(1034, "女人"));
        titleList.add(new BaiDuNewsBean(1012, "军事"));
        titleList.add(new BaiDuNewsBean(1043, "健康"));
        List<Fragment> fragmentList = new ArrayList<>();
        for (BaiDuNewsBean bean : titleList) {
            fragmentList.add(BaiDuNewsItemFragment.getInstance(bean.getChannelId(), bean.getTitle()));
        }
        ViewPager pager = view.findViewById(R.id.bai_du_news_pager);
        pager.setAdapter(new BaiDuNewsAdapter(getChildFragmentManager(), titleList, fragmentList));
        TabLayout tabLayout = view.findViewById(R.id.bai_du_news_tab);
        tabLayout.setupWithViewPager(pager);
    }
}
