/*
 * Shows one local image in a zoomable PhotoView. getInstance stores the path in the arguments, and
 * init loads it from there through GlideLoader.
 */
package cn.com.ql.main_module.fileshare.fragment;

import android.os.Bundle;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.util.DensityUtil;
import cn.com.ql.main_module.R;

import uk.co.senab.photoview.PhotoView;

public class FileSharePreviewFragment extends BaseFragment {

    public static final String PATH = "path";
    private PhotoView imageView;

    public static FileSharePreviewFragment getInstance(String path) {
        FileSharePreviewFragment fragment = new FileSharePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH,path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fileshare_preview_fragment;
    }

    @Override
    protected void findViewById() {
        imageView = (PhotoView) findViewById(R.id.preview_image);
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        String path =  getArguments().getString(PATH);
        // The same value is used for both width and height, e.g. a 1080 px wide screen gives 540
        // by 540.
        int width = DensityUtil.getScreenW(mActivity) / 2;
        // Also passes the app's default picture resource to the loader.
        GlideLoader.loadLocalImage(mActivity,path,imageView, width,width, R.mipmap.app_default_pic);
    }
}
