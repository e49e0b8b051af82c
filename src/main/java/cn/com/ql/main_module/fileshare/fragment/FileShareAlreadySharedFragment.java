/*
 * Shows a paged list of files already shared, filtered by the type passed to getInstance.
 * onRefresh resets to page 1 and calls getData, whose callback appends the rows and sets the
 * adapter's load-more state; onLoadMoreRequested then moves pageIndex forward while it is below
 * pageCount. Tapping a row opens a preview, plays a local video or starts a download. Picture
 * child clicks send a socket request to the PC and keep the item until onMessageEvent gets the
 * PC's reply through EventBus. The fragment registers with EventBus in loadViewLayout and
 * unregisters in onDestroy, which also cancels pending requests.
 */
package cn.com.ql.main_module.fileshare.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.SocketResponse;
import cn.com.ql.common_module.common.bean.fileshare.FileShareDataListBean;
import cn.com.ql.common_module.common.bean.fileshare.FileShareListBean;
import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.photograph.DownloadPhotosRequest;
import cn.com.ql.common_module.common.callback.QLPageListCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.database.AssistantDbHelper;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.FileOpenUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.common_module.common.widget.CustomLoadMoreView;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.FileShareDownActivity;
import cn.com.ql.main_module.fileshare.FileSharePCActivity;
import cn.com.ql.main_module.fileshare.FileSharePreviewActivity;
import cn.com.ql.main_module.fileshare.FileShareVideoPlayActivity;
import cn.com.ql.main_module.fileshare.adapter.FileShareAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.dratavo.socketmodule.SocketClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件分享-文件已经分享
 */
public class FileShareAlreadySharedFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv_list;
    private RelativeLayout empty_layout;
    private TextView empty_text;

    /**
     * Rows asked for per request, and also the end test: a page with fewer than 10 rows means no
     * more pages.
     */
    private int pageSize = 10;
    /**
     * One-based page number; onRefresh resets it to 1 and onLoadMoreRequested increments it before
     * each further fetch.
     */
    private int pageIndex = 1;
    private int count = 1;
    /**
     * Set by onRefresh so the next successful response clears the old rows before it appends,
     * instead of adding page 1 twice.
     */
    private boolean isRefresh = false;
    /**
     * Set only from responses that have rows; it stays 0 until then, so a load-more request before
     * any data simply ends.
     */
    private long pageCount;//总页数
    private int type;
    private FileShareAdapter fileShareAdapter;
    /**
     * The same list is handed to the adapter through setNewData, so the click position indexes it
     * directly.
     */
    private ArrayList<FileShareDataListBean> files;
    private AssistantDbHelper fileShareDb;
    /**
     * The picture whose download was requested from the PC; onMessageEvent only acts while this is
     * non-null.
     */
    private FileShareDataListBean fileShareDataListBean;
    /**
     * Supplies courseListId for getData, so loadViewLayout must run before the first fetch.
     */
    private CoAccountBean accountBean;

    /**
     * Stores type under the "type" argument, which init reads back.
     */
    public static FileShareAlreadySharedFragment getInstance(int type) {
        FileShareAlreadySharedFragment alreadySharedFragment = new FileShareAlreadySharedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        alreadySharedFragment.setArguments(bundle);

        return alreadySharedFragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fileshare_alreadyshare_fragment;
    }

    @Override
    protected void loadViewLayout() {
        accountBean = AccountUtils.getInstance().getLoginAccount();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        empty_text = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding makes convert query the database again, so a video whose local path was
        // recorded while another screen was open switches from download to play.
        fileShareAdapter.notifyDataSetChanged();
    }

    @Override
    protected void init() {
        // init needs the views from findViewById to be set already, since it configures
        // swipeLayout and rv_list.
        fileShareDb = new AssistantDbHelper(getContext());
        files = new ArrayList<>();
        type = getArguments().getInt("type");
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileShareAdapter = new FileShareAdapter(R.layout.fileshare_alreadyshare_item, getContext());
        // The helper has to be set before rv_list gets the adapter, because binding a type 105 row
        // calls it.
        fileShareAdapter.setFileShareDb(fileShareDb);
        fileShareAdapter.setOnLoadMoreListener(this, rv_list);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Type 104 opens the preview screen with a one-item LocalMedia list built from the
                // file URL. Type 105 plays the local copy if one is recorded, or else opens the
                // download screen.
                FileShareDataListBean fileShareBean = files.get(position);
                LogUtils.d(fileShareBean);
                if (104 == fileShareBean.getFileType()) {
                    Intent intent = new Intent(getActivity(), FileSharePreviewActivity.class);
                    ArrayList<LocalMedia> arrayList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileShareBean.getFileInfoFileUrl());
                    arrayList.add(localMedia);
                    intent.putExtra("selectList", arrayList);
                    intent.putExtra("title", fileShareBean.getName());
                    startActivity(intent);
                } else if (105 == fileShareBean.getFileType()) {
                    //视频,点击进行播放
                    String localFilePath = fileShareDb.getLocalFilePath(fileShareBean.getFileInfoFileUrl());
                    if (!TextUtils.isEmpty(localFilePath)) {
                        //直接播放
                        FileOpenUtils.openFile(getActivity(), new File(localFilePath));
                    } else {
                        //先下载进行播放
                        LogUtils.d(fileShareBean);
                        // The bean goes inside a Bundle under "FileShareBean", and that Bundle is
                        // the "fileBundle" extra.
                        Intent intent = new Intent(getActivity(), FileShareDownActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FileShareBean", fileShareBean);
                        intent.putExtra("fileBundle", bundle);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // For type 104, any child click asks the PC to download the picture. For type 105,
                // the view id decides: play streams the URL, and down opens the download screen.
                FileShareDataListBean fileShareBean = files.get(position);
                LogUtils.d(fileShareBean);
                if (104 == fileShareBean.getFileType()) {
                    //图片,通知PC端进行下载
                    tellPCToDownLoadPhoto(fileShareBean);
                } else if (105 == fileShareBean.getFileType()) {
                    //视频,点击进行播放
                    int viewId = view.getId();
                    if (viewId == R.id.fileshared_play) {
                        Intent intent = new Intent(getActivity(), FileShareVideoPlayActivity.class);
                        intent.putExtra("fileUrl", fileShareBean.getFileInfoFileUrl());
                        intent.putExtra("fileName", fileShareBean.getName());
                        startActivity(intent);
                    } else if (viewId == R.id.fileshared_down) {
                        LogUtils.d(fileShareBean);
                        Intent intent = new Intent(getActivity(), FileShareDownActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FileShareBean", fileShareBean);
                        intent.putExtra("fileBundle", bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        fileShareAdapter.setLoadMoreView(new CustomLoadMoreView());
        rv_list.setAdapter(fileShareAdapter);
        // First load; it runs the same path as a pull-to-refresh.
        onRefresh();
    }

    /**
     * 通知PC端进行下载操作
     *
     * @param fileShareDataListBean
     */
    private void tellPCToDownLoadPhoto(FileShareDataListBean fileShareDataListBean) {
        LogUtils.d(fileShareDataListBean.toString());
        ArrayList<FileUrlBean> fileUrlBeens = new ArrayList<>();
        // Sends a one-item list holding this file's URL under the PC download key.
        fileUrlBeens.add(new FileUrlBean(fileShareDataListBean.getFileInfoFileUrl()));
        //通过socket发送到PC端,让PC端进行下载,将需要下载的图片地址发送给后台
        DownloadPhotosRequest downloadPhotosRequest = new DownloadPhotosRequest();
        downloadPhotosRequest.setPhotos(fileUrlBeens);
        downloadPhotosRequest.setKey(SocketAgreement.DOWNLOAD_PIC_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(downloadPhotosRequest);
        // Saved after the packet is sent so the reply can be matched. A second tap before the
        // reply replaces the saved item.
        this.fileShareDataListBean = fileShareDataListBean;
    }

    /**
     * 获取已经分享的文件
     */
    private void getData() {

        // tag(this) lets onDestroy cancel this request. type, pageIndex, pageSize and courseListId
        // pick the page.
        OkGo.<List<FileShareDataListBean>>get(HttpAPI.getInstance().getUploadedFilesURL())
                .tag(this)
                .params("type", type)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("courseListId",accountBean.getCourseListId())
                .execute(new QLPageListCallBack<FileShareDataListBean>(FileShareDataListBean.class) {

                    @Override
                    protected void onSuccessResponse(List<FileShareDataListBean> objList, long page, long pages, long total) {
                        // Old rows are cleared only when the new first page arrives, so the list
                        // stays filled while the refresh is loading.
                        if (isRefresh) {
                            isRefresh = false;
                            files.clear();
                            fileShareAdapter.notifyDataSetChanged();
                        }
                        // An empty first page hides the list and shows the empty text; an empty
                        // later page (files taken back meanwhile) keeps the pages already shown.
                        if (objList.size() > 0) {
                            empty_layout.setVisibility(View.GONE);
                            rv_list.setVisibility(View.VISIBLE);
                            // pages is the total page count (the callback hands over pageIndex,
                            // pages, total); onLoadMoreRequested compares it with pageIndex.
                            pageCount = pages;
                            files.addAll(objList);
                            // The same list object is passed every time, so the adapter keeps
                            // reading files.
                            fileShareAdapter.setNewData(files);
                            fileShareAdapter.notifyDataSetChanged();
                            swipeLayout.setRefreshing(false);
                            // Example with 23 files: the pages hold 10, 10 and 3 rows, so the
                            // third page ends loading. With exactly 20 files, the second page is
                            // full and calls loadMoreComplete; the next request then finds
                            // pageCount 2 not above pageIndex 2 and ends.
                            if (objList.size() < pageSize) {
                                //load done
                                fileShareAdapter.loadMoreEnd();
                                // onLoadMoreRequested disabled pull-to-refresh, so it is turned
                                // back on once the list is complete.
                                swipeLayout.setEnabled(true);
                            } else {
                                //next page
                                fileShareAdapter.loadMoreComplete();
                            }

                        } else if (files.size() > 0) {
                            swipeLayout.setEnabled(true);
                            fileShareAdapter.loadMoreEnd();
                        } else {
                            rv_list.setVisibility(View.GONE);
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);
                            empty_layout.setVisibility(View.VISIBLE);
                            empty_text.setText(getString(R.string.current_no_share));
                        }
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked while a page loads so a refresh cannot reset pageIndex in the
        // middle of a load-more.
        swipeLayout.setEnabled(false);

        // Example: pageCount 3 and pageIndex 2 fetch page 3; at pageIndex 3 the list ends.
        if (pageCount > pageIndex) {
            pageIndex++;
            getData();
        } else {
            // Posted to the next main-loop turn instead of changing the adapter's state inside the
            // callback the adapter is still running.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setEnabled(true);
                    fileShareAdapter.loadMoreEnd();
                }
            });
        }
    }

    private void update() {

    }

    @Override
    public void onRefresh() {
        // Offline, nothing is requested: pageIndex and the current rows stay, and only the spinner
        // stops.
        if (NetworkUtils.isConnected()) {
            isRefresh = true;
            pageIndex = 1;
            getData();
        } else {
            ToastUtils.showText(getContext().getApplicationContext(), getString(R.string.please_check_internet));
            swipeLayout.setRefreshing(false);
        }
    }

    private void initdata(FileShareListBean fileShareListBean) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        //PC端返回下载图片通知
        // Each tab has its own instance; only the one that asked the PC (and holds the item) answers.
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.notice_pc_download_pic")
                && fileShareDataListBean != null) {
            // For this message the event is expected to be a CommonDataEvent that carries a
            // SocketResponse.
            CommonDataEvent commonDataEvent = (CommonDataEvent) event;
            SocketResponse socketResponse = (SocketResponse) commonDataEvent.getData();
            if (socketResponse.isSuccess()) {
                //下载文件进行预览

                ArrayList<LocalMedia> arrayList = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // tellPCToDownLoadPhoto stored the item; after one success the field is null, so a
                // repeated reply is not handled again.
                localMedia.setPath(fileShareDataListBean.getFileInfoFileUrl());
                arrayList.add(localMedia);
                // Opens the PC view screen with the same "selectList" and "title" extras the
                // preview screen uses.
                Intent intent = new Intent(getActivity(), FileSharePCActivity.class);
                intent.putExtra("selectList", arrayList);
                intent.putExtra("title", fileShareDataListBean.getName());
                startActivity(intent);
                fileShareDataListBean = null;
            } else {
                // On failure the saved item is kept, so a later success reply can still open it.
                ToastUtils.showText(mActivity.getApplicationContext(), socketResponse.getMsg());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment. cancelTag drops requests
        // tagged in getData so their callbacks do not touch the views.
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }
}
