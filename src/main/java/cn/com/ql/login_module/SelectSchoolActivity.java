/*
 * Lets the user pick a school from a server-loaded, letter-indexed list, or search it by name.
 * initData fills schoolItemBeans, the list the main adapter already holds. The search listener
 * filters the same list into searchList and switches between the full list, the search results, an
 * empty-result message and a network-error message. Picking a school from either list updates the
 * school cache and returns it to the caller with result code 1. The side bar jumps the main list
 * to the first position for a letter.
 */
package cn.com.ql.login_module;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.common_module.common.callback.QLListCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.login_module.adapter.SchoolListAdapter;
import cn.com.ql.login_module.adapter.SchoolListListener;
import cn.com.ql.login_module.adapter.SearchAdapter;
import cn.com.ql.login_module.adapter.SearchListListener;
import cn.com.ql.login_module.util.ProcessSchoolDataTask;
import cn.com.ql.login_module.util.SchoolCacheFactory;
import cn.com.ql.login_module.widget.SideBar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectSchoolActivity extends BaseActivity {
    private TextView tvBack, tvCheckNetwork, tvSearchNothing;
    private EditText etSearch;
    private RecyclerView rvSchool, rvSearch;
    private SideBar sideBar;
    private SchoolListAdapter schoolListAdapter;
    private SearchAdapter searchAdapter;
    /**
     * The adapters are built on these exact list instances, so the lists are changed in place and
     * never reassigned, or the adapters would keep showing the old lists.
     */
    private List<SchoolItemBean> schoolItemBeans = new ArrayList<>();
    private List<SchoolItemBean> searchList = new ArrayList<>();
    private Drawable drawableRight;
    private Drawable drawableLeft;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_login_select_school_activity);
    }

    @Override
    protected void findViewById() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        etSearch = (EditText) findViewById(R.id.search_view);
        rvSchool = (RecyclerView) findViewById(R.id.rv_school);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        tvSearchNothing = (TextView) findViewById(R.id.tv_no_content);
        tvCheckNetwork = (TextView) findViewById(R.id.tv_error);
        //设置Edittext的删除图标在右侧
        drawableRight = getResources().getDrawable(R.mipmap.login_school_delete);
        // setCompoundDrawables draws a drawable at its own bounds, so bounds are set here; without
        // them the search and clear icons would not show.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        drawableLeft = getResources().getDrawable(R.mipmap.tab_ic_search);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        schoolListAdapter = new SchoolListAdapter(R.layout.module_login_school_name_item,
                R.layout.module_login_school_letter,
                schoolItemBeans);
        searchAdapter = new SearchAdapter(R.layout.module_login_school_name_item, searchList);
        linearLayoutManager = new LinearLayoutManager(this);
        rvSchool.setLayoutManager(linearLayoutManager);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));

        rvSchool.setAdapter(schoolListAdapter);
        rvSearch.setAdapter(searchAdapter);
    }

    @Override
    protected void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change rescans the whole school list. For example, typing "大" keeps
                // each school whose name contains "大" and hides the main list, side bar and error
                // text.
                if (s.length() > 0) {
                    searchList.clear();
                    etSearch.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    for (SchoolItemBean schoolItemBean : schoolItemBeans) {

                        // Schools with a null name are skipped before contains is called, and
                        // entries whose header index is "#" are left out of search results.
                        if (schoolItemBean.getName()!=null&&!schoolItemBean.getHeaderIndex().equals("#") && schoolItemBean.getName().contains(s)) {
                            searchList.add(schoolItemBean);
                        }
                    }

                    rvSchool.setVisibility(View.GONE);
                    sideBar.setVisibility(View.GONE);
                    tvCheckNetwork.setVisibility(View.GONE);
                    if (searchList.size() > 0) {
                        tvSearchNothing.setVisibility(View.GONE);
                        rvSearch.setVisibility(View.VISIBLE);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        rvSearch.setVisibility(View.GONE);
                        tvSearchNothing.setVisibility(View.VISIBLE);
                        searchAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With no text, the clear icon is removed, and the full list comes back only
                    // if it has loaded; an empty list means loading failed, so the network message
                    // shows instead.
                    etSearch.setCompoundDrawables(drawableLeft, null, null, null);
                    if (schoolItemBeans.size() > 0) {
                        rvSearch.setVisibility(View.GONE);
                        tvSearchNothing.setVisibility(View.GONE);
                        rvSchool.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.VISIBLE);
                    } else {
                        tvSearchNothing.setVisibility(View.GONE);
                        tvCheckNetwork.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        //设置删除事件
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right-hand drawable, which is set only
                // while the box holds text, so tapping to clear works only then.
                Drawable drawable = etSearch.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The tap counts as a clear tap when it lands within the icon's width inside the
                // right padding. For example, width 600, right padding 20 and icon width 40 give a
                // threshold of 540, so a release at x 560 clears the text.
                if (event.getX() > etSearch.getWidth()
                        - etSearch.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    etSearch.setText("");
                }
                // Returns false so the EditText still handles the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        // The result intent holds a Bundle under "bundle" that carries the school as
        // "schoolItemBean", so the caller must unwrap the bundle first; the search list's listener
        // below returns the same shape.
        schoolListAdapter.setSchoolListListener(new SchoolListListener() {


            @Override
            public void onClick(BaseViewHolder holder, SchoolItemBean schoolItemBean) {
                //点击学校时，更新学校数据
                SchoolCacheFactory.getInstance().upDateCache(schoolItemBean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("schoolItemBean", schoolItemBean);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                setResult(1, intent);
                finish();
            }
        });
        searchAdapter.setSearchListListener(new SearchListListener() {


            @Override
            public void onClick(BaseViewHolder holder, SchoolItemBean schoolItemBean) {
                //点击学校时，更新学校数据
                SchoolCacheFactory.getInstance().upDateCache(schoolItemBean);
                // 将点击条目对应实体bean传给其他页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("schoolItemBean", schoolItemBean);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                setResult(1, intent);
                finish();
            }
        });

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = schoolListAdapter.getPositionForSection(s);
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

    }

    @Override
    protected void init() {
        initData();
    }

    /**
     * A loading dialog covers the request, and the request is tagged with this activity.
     */
    private void initData() {

        showLoadingDialog();
        OkGo.<List<SchoolItemBean>>get(HttpAPI.getInstance().getSelectList())
                .tag(this)
                .execute(new QLListCallBack<SchoolItemBean>(SchoolItemBean.class) {
                    @Override
                    public void onSuccess(Response<List<SchoolItemBean>> response) {
                        dismissLoadingDialog();
                        // The sections map is handed only to the processing task and is not kept
                        // by this activity.
                        HashMap<String, Integer> sections = new HashMap<>();
                        ProcessSchoolDataTask processSchoolDataTask = new ProcessSchoolDataTask(response.body(), sections);
                        try {
                            // call() runs right here in the success callback. If it throws, the
                            // error is printed, the list keeps its current contents, and the
                            // adapter is still refreshed.
                            schoolItemBeans.addAll(processSchoolDataTask.call());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        schoolListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<List<SchoolItemBean>> response) {
                        super.onError(response);
                        dismissLoadingDialog();
                        // On failure, the side bar and list are hidden and the network-error text
                        // is shown; an empty search box later keeps that text, since
                        // schoolItemBeans stays empty.
                        sideBar.setVisibility(View.GONE);
                        rvSchool.setVisibility(View.GONE);
                        tvCheckNetwork.setVisibility(View.VISIBLE);

                    }
                });
    }
}
