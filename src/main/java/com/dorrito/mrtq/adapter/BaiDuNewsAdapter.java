/*
 * Pager adapter that serves prebuilt fragments as pages and takes each tab title from the bean at
 * the same index in titleList.
 */
package com.dorrito.mrtq.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorrito.mrtq.bean.BaiDuNewsBean;

import java.util.List;

public class BaiDuNewsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<BaiDuNewsBean> titleList;

    public BaiDuNewsAdapter(FragmentManager fm, List<BaiDuNewsBean> titleList,  List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // The page count follows fragmentList only, so titleList needs at least as many entries or
        // getPageTitle throws.
        return fragmentList.size();
    }

    /**
     * 关键，标题名称的设置
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

}
