/*
 * Shows a swipeable preview of the media items passed in the launching intent, one page per item
 * path, with a page counter in the title bar. init reads the "selectList" extra, builds a
 * FileSharePreviewFragment for each LocalMedia path and hands them to a BaseFragmentPagerAdapter
 * on the view pager. The title stays in "n/total" form as pages change, and the activity finishes
 * on the back button or on a matching CommonEvent. The views bound in findViewById must exist
 * before setListener and init use them.
 */
package cn.com.ql.main_module.fileshare;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.BaseFragmentPagerAdapter;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.widget.ViewPagerFixed;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.fragment.FileSharePreviewFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileSharePreviewActivity extends BaseActivity {

    private LinearLayout app_com_back;
    private TextView app_com_title;
    private ViewPagerFixed fileshare_preview_viewpager;

    /**
     * One fragment per selected item, in selectList order, so pager position i shows
     * selectList.get(i).
     */
    private ArrayList<BaseFragment> fragments;
    private BaseFragmentPagerAdapter baseFragmentPagerAdapter;
    /**
     * Ends up holding only the last fragment the loop created.
     */
    private FileSharePreviewFragment fileSharePreviewFragment;
    private ArrayList<LocalMedia> selectList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_fileshare_preview_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) this.findViewById(R.id.app_com_back);
        app_com_title = (TextView) this.findViewById(R.id.app_com_title);
        fileshare_preview_viewpager = (ViewPagerFixed) this
                .findViewById(R.id.fileshare_preview_viewpager);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    protected void init() {
        fragments = new ArrayList<BaseFragment>();
        String title = getIntent().getStringExtra("title");
        selectList = (ArrayList<LocalMedia>) getIntent().getSerializableExtra(
                "selectList");
        // The order of the extra's list fixes the page order.
        for (LocalMedia localMedia : selectList) {
            fileSharePreviewFragment = FileSharePreviewFragment
                    .getInstance(localMedia.getPath());
            fragments.add(fileSharePreviewFragment);
        }

        baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        fileshare_preview_viewpager.setAdapter(baseFragmentPagerAdapter);
        // 设置当前选择的位置，用来显示在第几页
        if (TextUtils.isEmpty(title)) {
            // The pager opens on its first page, so three items give "1/3"; a non-empty "title"
            // extra replaces only this starting text.
            app_com_title.setText("1/" + fragments.size());
        } else {
            app_com_title.setText(title);
        }

        fileshare_preview_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of three pages shows "3/3"; this also
                // overwrites any custom title from the intent.
                app_com_title.setText(position + 1 + "/" + fragments.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent message) {
        // Only an exact match on this message text closes the preview; any other event is ignored.
        if (message.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }
}
