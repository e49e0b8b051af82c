/*
 * A paged, pull-to-refresh list of courseware PPT files. Tapping a row passes that file's URL and
 * this fragment's type to the host DemonstrationPPTListActivity. Results are added to files in
 * initdata, and update hands files to the adapter. pageIndex and count (the page total from the
 * last result) control load-more: a refresh goes back to page 1, and load-more moves ahead only
 * while count is greater than pageIndex. Swipe refresh is turned off while a load-more runs, so a
 * refresh cannot start at the same time.
 */
package cn.com.ql.main_module.ppt.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.bean.ppt.PlatFormPPTBean;
import cn.com.ql.common_module.common.bean.ppt.PlatFormPPTListBean;
import cn.com.ql.common_module.common.widget.RecyclerViewDivider;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.DemonstrationPPTListActivity;
import cn.com.ql.main_module.ppt.adapter.PPTListAdapter;
import cn.com.ql.main_module.ppt.adapter.PPTListInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

public class PPTListCoursewareFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, PPTListInterface {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv_list;
    private PPTListAdapter pptListAdapter;
    private RelativeLayout empty_layout;
    private TextView empty_text;
    private int pageSize = 10;
    private int pageIndex = 1;
    private ArrayList<PlatFormPPTBean> files;
    private int type;

    /**
     * Page total from the last result. It starts at 1, so with pageIndex 1 load-more stops until a
     * result reports more pages.
     */
    private int count = 1;

    /**
     * Stores type in the fragment arguments, which outlive fragment re-creation; init reads it
     * back.
     */
    public static PPTListCoursewareFragment getInstance(int type) {
        PPTListCoursewareFragment pptListCoursewareFragment = new PPTListCoursewareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        pptListCoursewareFragment.setArguments(bundle);
        return pptListCoursewareFragment;
    }


    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_main_demonstration_pptlistcourseware_fragment;
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        empty_text = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void init() {
        files = new ArrayList<>();
        // Assumes the fragment was built with getInstance; without arguments, getArguments()
        // returns null.
        type = getArguments().getInt("type");
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        pptListAdapter = new PPTListAdapter(R.layout.demonstration_ppt_item);
        pptListAdapter.setOnLoadMoreListener(this);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the host to DemonstrationPPTListActivity, so this fragment must only be
                // placed in that activity.
                DemonstrationPPTListActivity parentActivity = (DemonstrationPPTListActivity) getActivity();
                // Indexes files with the adapter row position, so files must keep the same order
                // as the rows shown.
                parentActivity.openPPT(files.get(position).getFileUrl(),type);
            }
        });
        rv_list.setAdapter(pptListAdapter);
        rv_list.addItemDecoration(new RecyclerViewDivider(getActivity(),LinearLayoutManager.HORIZONTAL,1, ContextCompat.getColor(getActivity(),R.color.common_divider)));
        // Starts the first load, which only runs when type is 0.
        didSelectedPPTListFragment();
    }

    @Override
    protected void setListener() {

    }

    private void getData(int type){
    }

    /**
     * State 1 means a load-more has finished, so the footer is reset and swipe refresh is turned
     * back on. Any other state means a refresh has finished: the spinner stops and files is
     * emptied, so the next initdata starts from page 1's items alone.
     */
    private void loadComplete(int state){
        if (state == 1){
            pptListAdapter.loadMoreComplete();
            swipeLayout.setEnabled(true);
        }else {
            swipeLayout.setRefreshing(false);
            files.clear();
        }
    }


    /**
     * Adds this page's items after those already in files and records the reported page total. For
     * example, after two pages of 10 items, files holds 20. The empty view is shown only when
     * files has nothing.
     */
    private void initdata(PlatFormPPTListBean result){
        if (result.getData().size() > 0){
            for (PlatFormPPTBean item : result.getData()){
                files.add(item);
            }
        }
        count = result.getPageCount();

        if (files.size() > 0) {
            empty_layout.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
            empty_text.setText(getString(R.string.ppt_not_found));
        }
    }

    private void update(){
        pptListAdapter.setNewData(files);
        swipeLayout.setRefreshing(false);
        // Load-more stays on only while pages remain: with count 3 and pageIndex 1 it is on, and
        // once pageIndex reaches 3 it is off.
        pptListAdapter.setEnableLoadMore(count>pageIndex?true:false);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so no next page is requested while page 1 reloads.
        pptListAdapter.setEnableLoadMore(false);
        pageIndex = 1;
        getData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        swipeLayout.setEnabled(false);
        // With count 3: pageIndex 1 becomes 2 and loads, 2 becomes 3 and loads, and at 3 the else
        // branch ends the list.
        if (count > pageIndex){
            pageIndex++;
            getData(1);
        }else{
            Toast.makeText(getActivity(),getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
            // Shows the end-of-list footer and stops further load-more calls. Swipe refresh is
            // turned back on because no load is running.
            pptListAdapter.loadMoreEnd();
            swipeLayout.setEnabled(true);
        }
    }

    @Override
    public void didSelectedPPTListFragment() {
        // Only type 0 loads data here; any other type does nothing.
        if(type == 0){
            getData(0);
        }
    }
}
