/*
 * Shows every image found on the device in a grid, lets the user tick up to six, and shares them
 * to the current class (or to chosen groups when grouping is on) or to the big screen.
 * LocalMediaLoader fills localMedias, and initAdapter then builds the grid, whose checkbox handler
 * keeps selectLocalMedias and each item's checked flag in step. Both share actions go through
 * uploadPhotosAndShowOnScreen, which uploads with PlatformUpload and then calls
 * bizCourseLsFileListSend. That request's success either sends the big-screen download packet or
 * sends the class packet and shows a dialog that can undo the share. EventBus is registered in
 * loadViewLayout and unregistered in onDestroy. In between, onMessageEvent closes the group dialog
 * and acts on the big-screen result while isPageShown is true.
 */
package cn.com.ql.main_module.fileshare.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.CommonAdapter;
import cn.com.ql.common_module.common.base.ViewHolder;
import cn.com.ql.common_module.common.bean.SocketResponse;
import cn.com.ql.common_module.common.bean.fileshare.DownloadPhotosRequest;
import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.fileshare.LocalMediaFolder;
import cn.com.ql.common_module.common.bean.fileshare.UploadFilesSuccessRequest;
import cn.com.ql.common_module.common.bean.group.ChooseGroupBean;
import cn.com.ql.common_module.common.bean.group.GroupBean;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.callback.CoJsonStringCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.upload.PlatformUpload;
import cn.com.ql.common_module.common.upload.PlatformUploadCallback;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.DensityUtil;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.FileSharePCActivity;
import cn.com.ql.main_module.fileshare.FileSharePreviewActivity;
import cn.com.ql.main_module.fileshare.PhotoPreviewActivity;
import cn.com.ql.main_module.fileshare.adapter.DividerDecoration;
import cn.com.ql.main_module.fileshare.util.LocalMediaLoader;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dratavo.socketmodule.SocketClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileSharePicFragment extends BaseFragment {

    private GridView fileshare_gridview;
    private TextView file_preview;
    private TextView file_shareclass;
    private TextView file_sharepc;
    private RelativeLayout empty_layout;

    private LinearLayout file_preview_layout;
    private LinearLayout file_shareclass_layout;
    private LinearLayout file_sharepc_layout;

    /**
     * Every image from every loaded folder, flattened into one list; it is replaced as a whole
     * each time loading completes and is the grid adapter's data.
     */
    private ArrayList<LocalMedia> localMedias;
    /**
     * The current selection, capped at six by the checkbox handler; each member has its checked
     * flag set, and resetLocalMedias and onActivityResult rebuild it.
     */
    private ArrayList<LocalMedia> selectLocalMedias;
    /**
     * Rebuilt on each upload and read later by the class-share packet and by the undo packet, so
     * both name the same files.
     */
    private ArrayList<String> fileNames;// 已选图片文件的文件名
    /**
     * Group ids split from the comma string given to the upload, or empty when no groups were
     * chosen; reused by the class-share and undo packets.
     */
    private ArrayList<String> groupIdList;// 已选分组Id集合

    private CommonAdapter<LocalMedia> commonAdapter;
    private LocalMediaLoader localMediaLoader;
    /**
     * Held so the buttons and the group-end event can dismiss it; it is set to null after each
     * dismiss so the null check tells whether one is open.
     */
    private Dialog shareObjectsDialog;// 分享对象dialog

    private Context mContext;

    /**
     * Gates onMessageEvent's big-screen handling; the lifecycle and visibility callbacks below set
     * it.
     */
    private boolean isPageShown;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_main_fileshare_picture_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the upload path casts it to BaseActivity for the loading dialog, and
        // onMessageEvent uses it for toasts.
        this.mContext = context;
    }

    @Override
    protected void loadViewLayout() {
        // Registering here is what lets onMessageEvent receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {
        fileshare_gridview = (GridView) findViewById(R.id.fileshare_gridview);
        file_preview = (TextView) findViewById(R.id.file_preview);
        file_shareclass = (TextView) findViewById(R.id.file_shareclass);
        file_sharepc = (TextView) findViewById(R.id.file_sharepc);

        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

        file_preview_layout = (LinearLayout) findViewById(R.id.file_preview_layout);
        file_shareclass_layout = (LinearLayout) findViewById(R.id.file_shareclass_layout);
        file_sharepc_layout = (LinearLayout) findViewById(R.id.file_sharepc_layout);

        AccountUtils.getInstance().getLoginAccount();// 读取当前登录账号信息
    }

    @Override
    protected void setListener() {
        // All three actions share one listener that dispatches on the view id.
        file_preview_layout.setOnClickListener(listener);
        file_shareclass_layout.setOnClickListener(listener);
        file_sharepc_layout.setOnClickListener(listener);
    }

    @Override
    protected void init() {
        localMedias = new ArrayList<LocalMedia>();
        selectLocalMedias = new ArrayList<LocalMedia>();
        localMediaLoader = new LocalMediaLoader(getActivity(), 1);
        // The grid is built only when loadComplete delivers the folders; until then localMedias is
        // the empty list created above and commonAdapter stays null.
        localMediaLoader.loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // Folder order is kept and nothing is de-duplicated, e.g. folders of 3 and 5
                // images give an 8-item list.
                ArrayList<LocalMedia> list = new ArrayList<>();
                for (LocalMediaFolder localMediaFolder : folders) {
                    List<LocalMedia> images = localMediaFolder.getImages();
                    list.addAll(images);
                }
                localMedias = list;
                initAdapter();
            }
        });
    }

    /**
     * 刷新列表及按钮文字
     */
    private void selectNotifyListener() {
        // commonAdapter is null when no images were found, since initAdapter returns early then,
        // so both the refresh and the label reset are skipped.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
            resetTextState();
        }
    }

    private void resetTextState() {
        // With a selection, the count and "/6)" are appended to the resource prefix, so two chosen
        // images give the prefix followed by "2/6)".
        if (selectLocalMedias.size() == 0) {
            file_shareclass.setText(getString(R.string.fileshare_picture_fragment_share_to_current_class));
            file_sharepc.setText(getString(R.string.fileshare_picture_fragment_share_to_big_screen));
        } else {
            file_shareclass.setText(getString(R.string.share_to_current_class) + selectLocalMedias.size() + "/6)");
            file_sharepc.setText(getString(R.string.share_to_current_screen) + selectLocalMedias.size() + "/6)");
        }
    }

    /**
     * 监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.file_preview_layout) {
                //全屏预览
                if (selectLocalMedias.size() > 0) {
                    Intent intent = new Intent(getActivity(), FileSharePreviewActivity.class);
                    intent.putExtra("selectList", selectLocalMedias);
                    startActivity(intent);
                } else {
                    ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_select_picture_preview));
                }
            } else if (viewId == R.id.file_shareclass_layout) {
                onShareClassLayout();
            } else if (viewId == R.id.file_sharepc_layout) {
                // The big-screen path uploads directly with no group ids, whether or not grouping
                // is on.
                uploadPhotosAndShowOnScreen(true, "");
            }
        }
    };

    private void initAdapter() {
        // With no images the empty view is shown and no adapter is created, which leaves
        // commonAdapter null for selectNotifyListener.
        if (localMedias != null && localMedias.size() > 0) {
            empty_layout.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
            return;
        }

        commonAdapter = new CommonAdapter<LocalMedia>(getActivity(), localMedias, R.layout.fileshare_picture_item) {

            @Override
            public void convert(ViewHolder holder, final LocalMedia localMedia, final int position) {
                ImageView item_img = holder.getImageView(R.id.item_img);
                // Thumbnails are decoded at 300dp square, with a default picture as placeholder.
                GlideLoader.loadLocalImage(
                        getActivity(),
                        localMedia.getPath(),
                        item_img,
                        DensityUtil.dip2px(getActivity(), 300),
                        DensityUtil.dip2px(getActivity(), 300),
                        R.mipmap.app_default_pic);

                final CheckBox checkBox = (CheckBox) holder.getView(R.id.item_check);
                // Grid cells are reused, so the box is set from the model's flag on every bind.
                checkBox.setChecked(localMedia.isChecked());
                //添加勾选监听
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果选择的图片超过6张，则最多6张，将剩下的置回false
                        boolean checked = checkBox.isChecked();
                        // A size above five means six are already chosen; e.g. with six chosen,
                        // ticking a seventh shows the toast and undoes the tick.
                        if (selectLocalMedias.size() > 5 && checked) {
                            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.at_most_six_picture));
                            checkBox.setChecked(false);
                            return;
                        }
                        // After the guard above, the size is at most five whenever checked is
                        // true; the contains test stops the same item from being added twice.
                        if (checked && selectLocalMedias.size() <= 6) {
                            if (!selectLocalMedias.contains(localMedia)) {
                                selectLocalMedias.add(localMedia);
                                localMedia.setChecked(true);
                                selectNotifyListener();
                            }
                        } else {
                            // Unticking removes the item and clears its flag; an item that is not
                            // in the selection changes nothing.
                            if (selectLocalMedias.contains(localMedia)) {
                                selectLocalMedias.remove(localMedia);
                                localMedia.setChecked(false);
                                selectNotifyListener();
                            }
                        }
                        // Runs even when nothing changed, so the labels always match the current
                        // count.
                        resetTextState();
                    }
                });
                //添加图片监听
                item_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentPosition is the index in the full grid list, while the extra
                        // carries only the selection; request code 0 is the one onActivityResult
                        // checks.
                        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                        intent.putExtra("currentPosition", position);
                        intent.putExtra("localMedias", selectLocalMedias);//向预览界面传递已选择图片集合
                        getActivity().startActivityForResult(intent, 0);
                    }
                });
            }
        };
        fileshare_gridview.setAdapter(commonAdapter);
    }

    /**
     * 分享到当前班级
     */
    private void onShareClassLayout() {
        // Sharing needs at least one picture, so an empty selection only shows a toast.
        if (selectLocalMedias.size() == 0) {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_select_picture_upload));
            return;
        }

        // With grouping on, the group dialog collects ids and its share button reaches the upload
        // through onChoseGroups; otherwise the upload starts at once with no groups.
        if (AccountUtils.getInstance().isGrouping()) {// 分组状态下，选择分享对象
            showShareObjectsDialog();
        } else {// 非分组状态下，直接分享至当前班级
            uploadPhotosAndShowOnScreen(false, "");
        }
    }

    /**
     * 上传图片,并通知Pc端下载并展示到大屏幕
     */
    private void uploadPhotosAndShowOnScreen(boolean isStudentShareToPC, String groupTeamIds) {
        // Checked again here because the big-screen button calls this method directly.
        if (selectLocalMedias.size() == 0) {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_select_picture_upload));
            return;
        }

        // Only the big-screen path checks the network, and it returns without any message.
        if (isStudentShareToPC && !NetworkUtils.isConnected()) {
            return;
        }

        // Records a usage event whose id and label depend on the target.
        StatService.onEvent(
                getActivity(),
                isStudentShareToPC ? "filesharescreen" : "fileshareclass",
                isStudentShareToPC ? "文件分享-大屏幕" : "文件分享-班级",
                1);

        List<File> files = new ArrayList<>();

        // fileNames is rebuilt from the selection in its current order, so later packets name
        // exactly the files chosen for this upload.
        fileNames = new ArrayList<>();
        for (LocalMedia localMedia : selectLocalMedias) {
            files.add(new File(localMedia.getPath()));
            fileNames.add(localMedia.getName());
        }

        // For example "3,7" becomes ["3","7"]; an empty string gives an empty list rather than
        // [""].
        if (!TextUtils.isEmpty(groupTeamIds)) {
            groupIdList = new ArrayList<>(Arrays.asList(groupTeamIds.split(",")));
        } else {
            groupIdList = new ArrayList<>();
        }

        //上传图片
        ((BaseActivity) mContext).showLoadingDialog(getString(R.string.file_send_ing));
        // The loading dialog is closed in both callbacks before the isAdded check, so it does not
        // stay open when the page has gone.
        PlatformUpload.getInstance().uploadImageByPicker(selectLocalMedias, new PlatformUploadCallback() {
            @Override
            protected void onSuccess(List<PlatformFileBean> dataList) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                LogUtils.d("上传成功");
                // The screen was left during the upload: the list send, which onDestroy would
                // have cancelled, is not started.
                if (!isAdded()) {
                    return;
                }
                // The groupIdList field set above is passed, so the request and the later packets
                // use the same groups.
                bizCourseLsFileListSend(isStudentShareToPC, dataList, groupIdList);
            }

            @Override
            protected void onError(Exception e) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                LogUtils.d("上传失败");
                // The screen was left during the upload: there is nothing to tell.
                if (!isAdded()) {
                    return;
                }
                // The toast is posted to the UI thread through the activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(getContext(),
                                getString(R.string.upload_fail));
                    }
                });
            }
        });
    }

    /**
     * 编辑上课中文件箱
     */
    private void bizCourseLsFileListSend(
            final boolean isStudentShareToPC,
            final List<PlatformFileBean> dataList,
            ArrayList<String> groupTeamIds) {
        LogUtils.d(dataList.toString());
        HttpParams params = new HttpParams();
        // courseListId and type go in as request params; type is 3 for the big screen and 7 for
        // the class.
        params.put("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId());
        params.put("type", isStudentShareToPC ? 3 : 7);

        // Each uploaded file adds one pair, e.g. ids 11 and 12 give
        // "fileInfoId=11&fileInfoId=12&".
        StringBuffer fileInfoIds = new StringBuffer();
        for (PlatformFileBean dataBean : dataList) {
            fileInfoIds.append("fileInfoId=" + dataBean.getId() + "&");
        }

        StringBuffer groupTeamIdsStr = new StringBuffer();
        for (String groupTeamId : groupTeamIds) {
            groupTeamIdsStr.append("groupTeamId=" + groupTeamId + "&");
        }

        // 去掉最后一个字符链接
        if (!"".equals(groupTeamIdsStr.toString())) {
            groupTeamIdsStr.deleteCharAt(groupTeamIdsStr.length() -1);
        } else {
            fileInfoIds.deleteCharAt(fileInfoIds.length() -1);
        }

        // The ids are written into the URL by hand and the other values are added as params; the
        // tag lets onDestroy cancel this request.
        OkGo.<String>get(HttpAPI.getInstance().bizCourseLsFileListSend()
                + "?" + fileInfoIds.toString() + groupTeamIdsStr.toString())
                .tag(this)
                .params(params)
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only after this request succeeds is the PC or the class told about the
                        // files; on error nothing further happens.
                        if (isStudentShareToPC) {
                            tellPCToDownLoadPhotos(dataList);
                        } else {
                            // The same fileInfoId query string is handed on so the undo call can
                            // name the same files.
                            showCompleteTip(dataList, fileInfoIds.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 取消上传图片并通知Pc端下载并展示到大屏幕
     */
    private void cancelUploadPhotosAndShowOnScreen(final boolean isStudentShareToPC, final String groupTeamIds) {
        OkGo.getInstance().cancelTag(getActivity());
        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.whether_cancel_share_picture))
                .setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadPhotosAndShowOnScreen(isStudentShareToPC, groupTeamIds);
                    }
                }).setPositiveButton(getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).show();
    }

    /**
     * 显示完成提示框
     */
    private void showCompleteTip(List<PlatformFileBean> dataList, final String fileInfoIds) {
        // With no upload result, no packet is sent and no dialog is shown.
        if (dataList == null) {
            return;
        }
        //通过socket通知文件上传成功
        List<FileUrlBean> files = new ArrayList<FileUrlBean>();
        for (PlatformFileBean platformFileBean : dataList) {
            files.add(new FileUrlBean(platformFileBean.getFileUrl()));
        }
        UploadFilesSuccessRequest uploadFilesSuccess = new UploadFilesSuccessRequest();
        // The packet carries the names from fileNames, file type 3, the grouping state read at
        // this moment, and groupIdList.
        uploadFilesSuccess.setKey(SocketAgreement.FILE_SEND_PAD_PC_KEY);
        uploadFilesSuccess.setFile_type(3);
        uploadFilesSuccess.setFiles(fileNames);
        uploadFilesSuccess.setGrouping(AccountUtils.getInstance().isGrouping());
        uploadFilesSuccess.setGroupIds(groupIdList);
        SocketClient.getInstance().sendPacket(uploadFilesSuccess);

        // The title is the picture count followed by a resource string; the left button undoes the
        // share and the right one only confirms.
        CommonDialogBuilder builder = new CommonDialogBuilder(getContext());
        builder.setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE)
                .setTopIcon(R.mipmap.class_img_complete, 96, 96)
                .setTitleText(dataList.size() + getString(R.string.number_of_picture))
                .setContentText(getString(R.string.share_success_see_at_class))
                .setLeftButtonText(getString(R.string.undo))
                .setRightButtonText(getString(R.string.i_know))
                .setButtonColorType(CommonDialogBuilder.GREENBUTTONTYPE)
                .setBoldTitle(true)
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickLeft(View view) {// 撤销按钮
                        // The undo request reuses the fileInfoId query and the course id, and is
                        // tagged with this fragment so onDestroy cancels it.
                        OkGo.<String>get(HttpAPI.getInstance().getRemoveFilesURL()
                                + "?" + fileInfoIds)
                                .params("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId())
                                .tag(FileSharePicFragment.this)
                                .execute(new CoJsonStringCallBack<String>(String.class) {
                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                    }

                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        // The selection is cleared only after the server accepts
                                        // the undo; then the recall packet names the same files
                                        // and groups as the share packet.
                                        resetLocalMedias();
                                        ToastUtils.showText(getActivity().getApplicationContext(),
                                                getString(R.string.revert_success));
                                        // 撤销成功后，通知撤销文件的文件名
                                        UploadFilesSuccessRequest uploadFilesSuccess = new UploadFilesSuccessRequest();
                                        uploadFilesSuccess.setKey(SocketAgreement.FILE_RECALL_PAD_PC_KEY);
                                        uploadFilesSuccess.setFiles(fileNames);
                                        uploadFilesSuccess.setGrouping(AccountUtils.getInstance().isGrouping());
                                        uploadFilesSuccess.setGroupIds(groupIdList);
                                        SocketClient.getInstance().sendPacket(uploadFilesSuccess);
                                    }
                                });
                    }

                    @Override
                    public void clickRight(View view) {// 确定按钮
                        // Confirming just clears the selection so the next share starts empty.
                        resetLocalMedias();
                    }
                }).build().show();
    }

    // 清空选择
    private void resetLocalMedias() {
        // Every grid item is unticked, not only the selected ones, because after a preview result
        // the selection holds the returned objects rather than the grid's own.
        for (LocalMedia localMedia : localMedias) {
            localMedia.setChecked(false);
        }
        selectLocalMedias.clear();
        selectNotifyListener();
    }

    /**
     * Pc端下载并展示到大屏幕
     */
    private void tellPCToDownLoadPhotos(List<PlatformFileBean> dataList) {
        // With no upload result, no download packet is sent.
        if (dataList == null) {
            return;
        }
        ArrayList<FileUrlBean> files = new ArrayList<FileUrlBean>();
        for (PlatformFileBean platformFileBean : dataList) {
            // Here the full URL of each file is sent, while the class path uses the plain file
            // URL.
            files.add(new FileUrlBean(platformFileBean.getFullUrl()));
        }
        DownloadPhotosRequest downloadPhotos = new DownloadPhotosRequest();
        // No result is read here; onMessageEvent acts when a notice_pc_download_pic event arrives.
        downloadPhotos.setKey(SocketAgreement.DOWNLOAD_PIC_PAD_PC_KEY);
        downloadPhotos.setPhotos(files);
        SocketClient.getInstance().sendPacket(downloadPhotos);
    }

    /**
     * 显示分享对象dialog
     */
    private void showShareObjectsDialog() {
        // The list is rebuilt from the account's groups each time the dialog opens.
        final List<ChooseGroupBean> groupList = new ArrayList<ChooseGroupBean>();
        for (GroupBean groupBean : AccountUtils.getInstance().getGroupBeanArray()) {
            groupList.add(new ChooseGroupBean(groupBean));
        }

        // Stored in the field so the share and cancel buttons and the group-end event can close
        // it.
        shareObjectsDialog = new Dialog(getContext(), R.style.NormalDialog);
        View shareObjectsView = LayoutInflater.from(getContext()).inflate(R.layout.share_objects_dialog, null);
        shareObjectsDialog.setCancelable(true);
        shareObjectsDialog.setContentView(shareObjectsView);

        Button btn_share = (Button) shareObjectsView.findViewById(R.id.btn_share);
        Button btn_cancel = (Button) shareObjectsView.findViewById(R.id.btn_cancel);

        RecyclerView recyclerView = (RecyclerView) shareObjectsView.findViewById(R.id.share_object_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));

        // Chosen groups get white text and a visible mark; the others get grey text and no mark.
        BaseQuickAdapter adapter = new BaseQuickAdapter<ChooseGroupBean, BaseViewHolder>(
                R.layout.share_objects_item, groupList) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseGroupBean item) {
                helper.setText(R.id.group_name, item.getGroupName());
                helper.setTextColor(R.id.group_name,
                        ContextCompat.getColor(getActivity(),
                                item.isChoose() ? R.color.white : R.color.color_black_999));
                helper.getView(R.id.group_choose).setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerView.setAdapter(adapter);
        // A tap flips the group's chosen flag and redraws the whole list.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChooseGroupBean bean = groupList.get(position);
                bean.setChoose(!bean.isChoose());
                adapter.notifyDataSetChanged();
            }
        });

        //分享
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen ids are joined with commas and the last comma is cut, e.g. groups 2 and 5
                // give "2,5," and then "2,5".
                String groupIds = "";
                for (ChooseGroupBean bean : groupList) {
                    if (bean.isChoose()) {
                        groupIds += bean.getGroupId() + ",";
                    }
                }

                // With no group chosen, a toast asks for one and the dialog stays open.
                if (groupIds.length() > 0) {
                    groupIds = groupIds.substring(0, groupIds.length() - 1);
                    onChoseGroups(groupIds);
                    shareObjectsDialog.dismiss();
                    shareObjectsDialog = null;
                } else {
                    ToastUtils.showText(getActivity().getApplicationContext(),
                            getString(R.string.please_select_share_object));
                }
            }
        });

        // 取消分享
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards against the dialog having already been closed and the
                // field cleared.
                if (shareObjectsDialog != null && shareObjectsDialog.isShowing()) {
                    shareObjectsDialog.dismiss();
                    shareObjectsDialog = null;
                }
            }
        });

        shareObjectsDialog.show();
    }

    /**
     * 选择的分组
     */
    private void onChoseGroups(String groupIds) {// 1,2,3,4
        // Groups always share through the class path, so type 7 and the class packet follow.
        uploadPhotosAndShowOnScreen(false, groupIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by the image tap, with an OK result is handled; the extra
        // holds the selection the preview returns.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<LocalMedia> localMediaList = (ArrayList<LocalMedia>) data.getSerializableExtra("selectLocalMedias");

            // The selection is rebuilt by path. For example, if the grid holds A, B, C and the
            // preview returns A and C, those two are ticked and the selection becomes the returned
            // A and C in grid order. Returned items whose path is not in the grid are dropped.
            selectLocalMedias.clear();// 清除本地已选集合
            for (LocalMedia localMedia : localMedias) {
                localMedia.setChecked(false);

                for (LocalMedia selectDataBean : localMediaList) {// 将从预览界面选择的图片集合重新赋值
                    if (localMedia.getPath().equals(selectDataBean.getPath())) {
                        localMedia.setChecked(true);
                        selectLocalMedias.add(selectDataBean);
                    }
                }
            }

            // One refresh after the loop redraws the ticks and the count labels.
            selectNotifyListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This cancels requests tagged with this fragment, such as the file-list send and the undo.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isPageShown is true while the page shows (see onMessageEvent), so it takes the opposite.
        isPageShown = !hidden;
        LogUtils.d("HIDDEN" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set straight from the visibility hint, so a page that is paged away stops acting on
        // big-screen results.
        isPageShown = isVisibleToUser;
        LogUtils.d("isVisibleToUser" + isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShown = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming marks the page as shown, so big-screen results arrive again.
        isPageShown = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping marks the page as not shown until onResume sets it back.
        isPageShown = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  // ThreadMode: 在哪个线程接收事件
    public void onMessageEvent(CommonEvent event) {
        // When grouping ends, an open group dialog is closed, since its group choices can no
        // longer be used.
        if ("cn.com.qljy.ebookCollegeAssistant.groupEndResponse".equals(event.getMessage())) {
            if (shareObjectsDialog != null && shareObjectsDialog.isShowing()) {
                shareObjectsDialog.dismiss();
                shareObjectsDialog = null;
            }
        } else if ("cn.com.qljy.ebookCollegeAssistant.notice_pc_download_pic".equals(event.getMessage())) {
            LogUtils.d("到这里来了");
            // The big-screen result is acted on only while isPageShown is true, i.e. while this page
            // shows: it is set true in onResume and onPause, false in onStop, to the visibility
            // hint in setUserVisibleHint, and to not hidden in onHiddenChanged.
            if (isPageShown) {
                // With an empty selection, a toast asks the user to choose pictures instead of
                // opening the PC screen.
                if (this.selectLocalMedias.size() > 0) {
                    // The event is cast to CommonDataEvent, so this message must carry a
                    // SocketResponse.
                    SocketResponse params = (SocketResponse) ((CommonDataEvent) event).getData();
                    if (params.isSuccess()) {
                        // 跳转至PCAty
                        Intent intent = new Intent(getActivity(), FileSharePCActivity.class);
                        intent.putExtra("selectList", selectLocalMedias);
                        // The selection is passed to the PC screen before resetLocalMedias clears
                        // it.
                        startActivity(intent);
                        resetLocalMedias();
                    } else {
                        // On failure, the message from the response is logged and shown, and the
                        // selection is kept.
                        LogUtils.d(params.getMsg());
                        ToastUtils.showText(mContext.getApplicationContext(), params.getMsg());
                    }
                } else {
                    ToastUtils.showText(mContext.getApplicationContext(),
                            getString(R.string.please_select_picture_preview));
                }
            }
        }
    }
}
