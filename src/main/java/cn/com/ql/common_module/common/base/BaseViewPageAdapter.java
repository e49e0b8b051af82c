/*
 * Lets a ViewPager show BaseView pages without fragments. Each page's prebuilt view serves as the
 * page key: it is added to the container on instantiate and removed on destroy.
 */
package cn.com.ql.common_module.common.base;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a list of BaseView pages; the list may grow, followed by
 * notifyDataSetChanged.
 */
public class BaseViewPageAdapter extends PagerAdapter {

    private ArrayList<BaseView> views;

    public BaseViewPageAdapter(ArrayList<BaseView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page's view must already be built and must have no parent; a null view or one still
        // attached elsewhere makes addView throw.
        View view = views.get(position).view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
