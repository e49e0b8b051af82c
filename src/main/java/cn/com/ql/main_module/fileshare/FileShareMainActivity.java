/*
 * Main file-sharing screen, with a picture tab and a video tab over a two-page pager and a link to
 * the already-shared screen. init only asks for storage read permission. The fragments and tabs
 * are built in initData once permission is granted, and the screen closes if permission is
 * refused. Tab index and pager page must match, so the fragment list and segmentTitles stay in the
 * same order. A picture result with request code 0 is passed on to the first fragment. OkGo
 * requests tagged with this activity are cancelled on destroy.
 */
package cn.com.ql.main_module.fileshare;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.BaseFragmentPagerAdapter;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.widget.NoScrollViewPager;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.fragment.FileSharePicFragment;
import cn.com.ql.main_module.fileshare.fragment.FileShareVideoFragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件管理界面
 *
 * @File FileShareMainActivity.java
 */

public class FileShareMainActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private SegmentTabLayout fileshare_segment;
    private NoScrollViewPager fileshare_viewpager;
    private TextView upload_tv;
    private ArrayList<BaseFragment> fragments;
    private BaseFragmentPagerAdapter baseFragmentPagerAdapter;
    private String[] segmentTitles;
    /**
     * Permission request code passed to requestPermission; the callbacks get their own requestCode
     * parameter, which hides this field.
     */
    private final int requestCode = 1002;

    /*** OnClickListener */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                finish();
            } else if (id == R.id.upload_tv) {
                // Opens the already-shared screen on top of this one, without waiting for a
                // result.
                startActivity(new Intent(FileShareMainActivity.this,
                        FileShareAlreadySharedActivity.class));
            }
        }
    };


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_fileshare_main_activity);
        segmentTitles = new String[]{getString(R.string.pic), getString(R.string.video)};
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        fileshare_segment = findViewById(R.id.fileshare_segment);
        fileshare_viewpager = findViewById(R.id.fileshare_viewpager);
        upload_tv = findViewById(R.id.upload_tv);

    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        upload_tv.setOnClickListener(listener);

    }

    @Override
    protected void init() {
        // Until the permission result arrives, the pager has no adapter and the tabs have no data.
        requestPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Fragments are built only after permission is granted.
        initData();
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        // Refusing permission closes the screen, so the tabs are never built.
        finish();
    }

    /**
     * Index 0 is the picture fragment and index 1 the video fragment, in the same order as the pic
     * and video titles.
     */
    protected void initData() {
        fragments = new ArrayList<>();
        fragments.add(new FileSharePicFragment());
        fragments.add(new FileShareVideoFragment());
        baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                fragments);
        fileshare_viewpager.setAdapter(baseFragmentPagerAdapter);
        fileshare_segment.setTabData(segmentTitles);
        // Selects the first tab so the bar agrees with the pager's starting page 0.
        fileshare_segment.setCurrentTab(0);
        fileshare_segment.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.i("oywf", "onTabSelect==" + position);
                // Moves the pager only for a new tab; a reselect just logs.
                fileshare_viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                Log.i("oywf", "onTabReselect==" + position);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is forwarded, and only to the picture fragment
        // at index 0. If the result arrives before permission was granted, fragments is still
        // null.
        if (requestCode == 0)
            if (resultCode == RESULT_OK) {
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests that were tagged with this activity instance.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent message) {
        // Only the exact close message finishes the screen; all other events are ignored.
        if (message.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }

    }


}
