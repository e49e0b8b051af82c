/*
 * Feeds a caller-owned list of BaseFragment pages to a ViewPager by position. The list is held by
 * reference, not copied, so getCount reflects later changes to it.
 */
package cn.com.ql.common_module.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<? extends BaseFragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance each time a position is asked for.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
