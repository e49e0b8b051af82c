/*
 * Pager adapter that turns each LocalMedia in the list into a PhotoView page showing the file at
 * its path. instantiateItem builds the page on demand, passing the screen's pixel size to
 * GlideLoader, and adds it to the container. destroyItem removes it. The PhotoView itself is the
 * page key that ViewPager hands back to isViewFromObject and destroyItem.
 */
package cn.com.ql.main_module.fileshare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.main_module.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable full-screen page per picture on the device.
 */
public class ImagePageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<LocalMedia> mImages;

    public ImagePageAdapter(Context context, ArrayList<LocalMedia> images) {
        this.mContext = context;
        this.mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so a plain identity comparison
        // matches a view to its page.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The display's width and height in pixels are given as the target size, so the load size
        // follows the current screen rather than the photo's own resolution.
        GlideLoader.loadLocalImage(mContext, mImages.get(position).getPath(), photoView,
                dm.widthPixels, dm.heightPixels, R.mipmap.app_default_pic);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the PhotoView returned by instantiateItem for this position, so exactly
        // that page is removed.
        container.removeView((View) object);
    }
}
