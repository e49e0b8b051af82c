/*
 * Screen with a two-segment tab bar over a pager of two FileShareAlreadySharedFragment pages,
 * built with arguments 0 and 1. Selecting a tab moves the pager to the page with the same index,
 * so tab titles and fragments must stay in the same order. Back closes the screen, and so does a
 * matching close message from the event bus. Network requests tagged with this activity are
 * cancelled when it is destroyed.
 */
package cn.com.ql.main_module.fileshare;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.BaseFragmentPagerAdapter;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.widget.NoScrollViewPager;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.fragment.FileShareAlreadySharedFragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件管理界面
 *
 * @File FileShareAlreadySharedActivity.java
 */

public class FileShareAlreadySharedActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private SegmentTabLayout fileshare_segment;
    private NoScrollViewPager fileshare_viewpager;
    private ArrayList<BaseFragment> fragments;
    private BaseFragmentPagerAdapter baseFragmentPagerAdapter;

    private String[] segmentTitles;

    /*** OnClickListener */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                finish();
            }
        }
    };


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fileshare_alreadyshare_activity);
        // init reads these titles, so this method must run before init.
        segmentTitles = new String[]{getString(R.string.student), getString(R.string.screen)};
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        fileshare_segment = findViewById(R.id.fileshare_segment);
        fileshare_viewpager = findViewById(R.id.fileshare_viewpager);

    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);

    }

    @Override
    protected void init() {
        fragments = new ArrayList<>();
        // Index 0 pairs with the student title and index 1 with the screen title.
        fragments.add(FileShareAlreadySharedFragment.getInstance(0));
        fragments.add(FileShareAlreadySharedFragment.getInstance(1));
        baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                fragments);
        fileshare_viewpager.setAdapter(baseFragmentPagerAdapter);
        fileshare_segment.setTabData(segmentTitles);
        fileshare_segment.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.i("oywf", "onTabSelect==" + position);
                // A reselect only logs and does not move the pager.
                fileshare_viewpager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {
                Log.i("oywf", "onTabReselect==" + position);
            }
        });
        setUltramagnifierInfo();
    }

    private void setUltramagnifierInfo() {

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
        // Only one exact message string closes the screen; every other event is ignored.
        if (message.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }

    }
}
