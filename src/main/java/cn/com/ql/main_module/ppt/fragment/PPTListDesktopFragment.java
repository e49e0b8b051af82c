/*
 * Lists PPT files from a connected PC over a socket. A list request names a root, "desktop" or
 * "u", and the response comes back as an EventBus event that onMessageEvent shows.
 * didSelectedPPTListFragment picks the root from type, while init always asks for "desktop". Each
 * response replaces files, and the adapter is given that list, so a tapped row indexes files by
 * position and passes its URL and type to DemonstrationPPTListActivity. There is no paging:
 * load-more always ends at once.
 */
package cn.com.ql.main_module.ppt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.bean.ppt.PPTGetPPTListRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTGetPPTListResponse;
import cn.com.ql.common_module.common.bean.ppt.PlatFormPPTBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.widget.CustomLoadMoreView1;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.DemonstrationPPTListActivity;
import cn.com.ql.main_module.ppt.adapter.PPTListAdapter;
import cn.com.ql.main_module.ppt.adapter.PPTListInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dratavo.socketmodule.SocketClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PPTListDesktopFragment extends BaseFragment implements PPTListInterface {

    private View view;
    private RecyclerView rv_list;
    private PPTListAdapter pptListAdapter;
    private RelativeLayout empty_layout;
    private TextView empty_text;
    private ArrayList<PlatFormPPTBean> files;
    private int type;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static PPTListDesktopFragment getInstance(int type) {
        PPTListDesktopFragment pptListDesktopFragment = new PPTListDesktopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        pptListDesktopFragment.setArguments(bundle);
        return pptListDesktopFragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_main_demonstration_pptlistdesktop_fragment;
    }

    @Override
    protected void loadViewLayout() {
        // Subscribes this fragment to EventBus so onMessageEvent receives list responses;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        empty_text = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void init() {
        files = new ArrayList<>();
        type = getArguments().getInt("type");
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        pptListAdapter = new PPTListAdapter(R.layout.demonstration_ppt_item);
        pptListAdapter.setLoadMoreView(new CustomLoadMoreView1());
        // Binds the load-more listener to rv_list; the listener only ever ends loading.
        pptListAdapter.setOnLoadMoreListener(listener,rv_list);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                DemonstrationPPTListActivity parentActivity = (DemonstrationPPTListActivity) getActivity();
                parentActivity.openPPT(files.get(position).getFileUrl(), type);
            }
        });
        rv_list.setAdapter(pptListAdapter);
        requestPPTListFromPCWithRootPath("desktop");
    }

    @Override
    protected void setListener() {
    }

    /**
     * Posting runs loadMoreEnd on a later main-thread pass, not inside the adapter's own callback.
     * The full list arrives in one response, so there is never a next page.
     */
    BaseQuickAdapter.RequestLoadMoreListener listener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    pptListAdapter.loadMoreEnd();
                }
            });
        }
    };

    @Override
    public void didSelectedPPTListFragment() {
        // Type 1 asks for the desktop root and type 2 for the "u" root; any other type sends
        // nothing.
        if (1 == type) {
            requestPPTListFromPCWithRootPath("desktop");
        } else if (2 == type) {
            requestPPTListFromPCWithRootPath("u");
        }
    }

    /**
     * 请求PPT列表
     */
    private void requestPPTListFromPCWithRootPath(String rootPath) {
        PPTGetPPTListRequest request = new PPTGetPPTListRequest();
        request.setRoot(rootPath);
        // Both roots use the same key; only the root field tells the requests apart.
        request.setKey(SocketAgreement.PPT_GET_DESKTOP_USB_LIST_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(request);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the adapter and views can be
     * updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CommonEvent event) {
        // Other CommonEvents are ignored. For this message the event must be a CommonDataEvent
        // holding a PPTGetPPTListResponse, otherwise the casts throw.
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_get_list")) {
            PPTGetPPTListResponse response = (PPTGetPPTListResponse) ((CommonDataEvent) event).getData();
            // Replaces the list instead of adding to it, so only the files from the latest
            // response are shown.
            files = response.getData();
            pptListAdapter.setNewData(files);

            if (files.size() > 0) {
                empty_layout.setVisibility(View.GONE);
                // Marks the list complete right away because all files arrive in one response. An
                // empty result shows the not-found text instead.
                pptListAdapter.loadMoreEnd();
            } else {
                empty_layout.setVisibility(View.VISIBLE);
                empty_text.setText(getString(R.string.ppt_not_found));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in loadViewLayout, so EventBus no longer delivers
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
