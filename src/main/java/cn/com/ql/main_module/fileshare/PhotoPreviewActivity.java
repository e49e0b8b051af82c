/*
 * Pages full-screen through every local image, lets the user mark up to six and returns that
 * selection to the caller. init loads the images asynchronously, flattens all folders into
 * localMedias, reads the start index and earlier selection from the intent, and marks matching
 * images by path before building the pager. currentPosition follows the page on screen and ties
 * the checkbox to one image: checking adds it to selectLocalMedias and sets its checked flag, and
 * unchecking removes both. Leaving through the title bar or a key puts the selection into the
 * result under "selectLocalMedias".
 */
package cn.com.ql.main_module.fileshare;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.fileshare.LocalMediaFolder;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.common_module.common.widget.ViewPagerFixed;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.adapter.ImagePageAdapter;
import cn.com.ql.main_module.fileshare.util.LocalMediaLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPreviewActivity extends BaseActivity {

    private LinearLayout app_com_back;
    private TextView app_com_title;
    private CheckBox item_check;
    /**
     * Index into localMedias of the image on screen; the checkbox always acts on this image.
     */
    private int currentPosition;
    private ViewPagerFixed viewpager;
    private ArrayList<LocalMedia> localMedias;
    /**
     * The selection handed back to the caller; the checkbox handler caps it at six.
     */
    private ArrayList<LocalMedia> selectLocalMedias;

    private ImagePageAdapter imagePageAdapter;
    private LocalMediaLoader localMediaLoader;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_fileshare_picture_preview_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) this.findViewById(R.id.app_com_back);
        app_com_title = (TextView) this.findViewById(R.id.app_com_title);
        viewpager = (ViewPagerFixed) this.findViewById(R.id.viewpager);
        item_check = (CheckBox) this.findViewById(R.id.item_check);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickComBack();
            }
        });

        item_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the images have loaded there is nothing to pick, so the tap is undone.
                if (localMedias == null) {
                    item_check.setChecked(false);
                    return;
                }
                // When onClick runs the box already shows its new state, so a tap that would add a
                // seventh image is rolled back; unchecking with six selected still goes through.
                if (item_check.isChecked() && selectLocalMedias.size() >= 6) {
                    ToastUtils.showText(PhotoPreviewActivity.this, getString(R.string.most_select_six_pic));
                    item_check.setChecked(false);
                    return;
                }
                LocalMedia localMedia = localMedias.get(currentPosition);
                if (item_check.isChecked()) {
                    // contains and remove go through LocalMedia.equals, while init matches by
                    // path; the guards keep a repeated tap from adding the same object twice.
                    if (!selectLocalMedias.contains(localMedia)) {
                        selectLocalMedias.add(localMedia);
                        localMedia.setChecked(true);
                    }
                } else {
                    if (selectLocalMedias.contains(localMedia)) {
                        selectLocalMedias.remove(localMedia);
                        localMedia.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Back from the title bar and the hardware key both return RESULT_OK with the current
     * selection, so closing the preview never discards changes. Before the images have loaded
     * there is none, and no result is set: the caller keeps its own.
     */
    private void onClickComBack() {
        if (selectLocalMedias != null) {
            Intent data = getIntent();
            data.putExtra("selectLocalMedias", selectLocalMedias);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void init() {
        // Images load in a callback, so localMedias and selectLocalMedias stay null until it runs;
        // the checkbox ignores taps and back returns no selection until then.
        localMediaLoader = new LocalMediaLoader(this, 1);
        localMediaLoader.loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                ArrayList<LocalMedia> imageList = new ArrayList<>();
                // Folder order, then each folder's image order, fixes the indices, and the
                // intent's currentPosition must index this same flattened list.
                for (LocalMediaFolder folder : folders) {
                    imageList.addAll(folder.getImages());
                }
                localMedias = imageList;

                // 当前的图片在整个图片中的位置
                currentPosition = getIntent().getIntExtra("currentPosition", 0);
                // 选择的中的图片
                selectLocalMedias = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("localMedias");
                // Null and empty extras both become a fresh list, so after loading the selection
                // is never null.
                if (selectLocalMedias == null || selectLocalMedias.size() == 0) {
                    selectLocalMedias = new ArrayList<>();
                }
                // Every flag is cleared first, then set again by path comparison; 100 images
                // against 6 selected means 600 comparisons.
                for (LocalMedia localMedia : localMedias) {
                    localMedia.setChecked(false);
                    for (LocalMedia selectObj : selectLocalMedias) {
                        if (localMedia.getPath().equals(selectObj.getPath())) {
                            // 设置选中
                            localMedia.setChecked(true);
                        }
                    }
                }

                // With no images, or fewer than when the grid was shown, the picture is gone and
                // the preview closes.
                if (localMedias != null && currentPosition < localMedias.size()) {
                    // The counter is one-based: currentPosition 4 of 20 images shows "5/20".
                    app_com_title.setText((currentPosition + 1) + "/" + localMedias.size());
                    item_check
                            .setChecked(localMedias.get(currentPosition).isChecked());
                    imagePageAdapter = new ImagePageAdapter(PhotoPreviewActivity.this, localMedias);
                    viewpager.setAdapter(imagePageAdapter);
                    // Set after the adapter so the pager opens on the image that was tapped in the
                    // grid.
                    viewpager.setCurrentItem(currentPosition);
                    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // The checkbox is restored from the image's own flag, so those flags
                            // must stay in step with selectLocalMedias.
                            currentPosition = position;
                            item_check
                                    .setChecked(localMedias.get(currentPosition).isChecked());
                            app_com_title.setText((currentPosition + 1) + "/" + localMedias.size());
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stores the same result as onClickComBack on any key press before passing it to the
        // default handling.
        if (selectLocalMedias != null) {
            Intent data = getIntent();
            data.putExtra("selectLocalMedias", selectLocalMedias);
            setResult(RESULT_OK, data);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent message) {
        if (message.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }

}
