/*
 * Lists the device's videos in a grid, lets the user pick one, and shares it either with the class
 * (optionally to chosen groups) or to the big screen. The picked item lives in selectLocalMedia,
 * and the three action buttons set uploadViewType and isShow, which later decide the statistics
 * event, the request type and which completion dialog appears. prepareForUploadVideo checks the
 * file, shows a progress dialog and uploads it through PlatformUpload. On success
 * bizCourseLsFileListSend registers the file on the course list, and uploadComplete records it
 * locally, notifies over the socket for class shares and offers undo or playback. resetLocalMedias
 * clears the selection after most completion-dialog choices.
 */
package cn.com.ql.main_module.fileshare.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.CommonAdapter;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.base.ViewHolder;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.fileshare.LocalMediaFolder;
import cn.com.ql.common_module.common.bean.fileshare.UploadFileBean;
import cn.com.ql.common_module.common.bean.fileshare.UploadFilesSuccessRequest;
import cn.com.ql.common_module.common.bean.group.ChooseGroupBean;
import cn.com.ql.common_module.common.bean.group.GroupBean;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.callback.CoJsonStringCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.database.AssistantDbHelper;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.upload.PlatformUpload;
import cn.com.ql.common_module.common.upload.PlatformUploadVideoCallback;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.DensityUtil;
import cn.com.ql.common_module.common.util.FileOpenUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.FileShareVideoPlayActivity;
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
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dratavo.socketmodule.SocketClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment holding the video grid, the single current selection and the per-share state
 * (uploadViewType, isShow, groupIdList) read across the upload, list-send and completion steps.
 */
public class FileShareVideoFragment extends BaseFragment {
    /**
     * Stored in onAttach and used for the upload error toast.
     */
    private Context mContext;

    private LinearLayout file_preview_layout; //预览

    private LinearLayout file_shareclass_layout; //分享到班级

    private LinearLayout file_sharepc_layout; //输屏

    private RelativeLayout empty_layout;
    private TextView empty_text;
    private LocalMediaLoader localMediaLoader;
    /**
     * Every video from every folder the loader returns, in load order; it backs the grid adapter
     * and is walked by resetLocalMedias.
     */
    private ArrayList<LocalMedia> cameraMedias;
    private Dialog shareObjectsDialog; // 选择分享对象Dialog
    private GridView fileshare_gridview;
    /**
     * At most one item at a time is selected through the checkbox handler; null means nothing is
     * picked, and each share action then stops with a toast.
     */
    private LocalMedia selectLocalMedia; //选中的media
    /**
     * Chosen by the big-screen button; it selects the network check, the "filesharescreen" event
     * and the play dialog.
     */
    public static int UploadProgressViewTypePostToScreen = 0x01; //输屏
    /**
     * Chosen by the share-to-class button; it selects the socket notice and the undo dialog.
     */
    public static int UploadProgressViewTypePostToStudent = 0x00; //分享给学生

    private Dialog whorlviewDialog;

    /**
     * Rebuilt by every prepareForUploadVideo call and read later by the list send, the socket
     * notice and the undo packet, so it holds the groups of the latest share.
     */
    private ArrayList<String> groupIdList; //分组ID
    /**
     * True for a screen share and false for a class share; bizCourseLsFileListSend maps it to
     * request type 3 or 7.
     */
    private boolean isShow;  //是否为播出

    /**
     * Holds one of the two UploadProgressViewType constants, set by the button handler before any
     * upload starts.
     */
    private int uploadViewType;

    private CommonAdapter<LocalMedia> commonAdapter;

    /**
     * Local store mapping uploaded full URLs to local paths; written in uploadComplete and cleared
     * by a successful undo.
     */
    private AssistantDbHelper fileShareDb;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the upload error toast has a context without going through getActivity.
        this.mContext = context;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_main_fileshare_video_fragment;
    }

    @Override
    protected void findViewById() {
        fileshare_gridview = findViewById(R.id.fileshare_gridview);
        empty_layout = findViewById(R.id.empty_layout);
        empty_text = findViewById(R.id.empty_text);
        file_preview_layout = findViewById(R.id.file_preview_layout);
        file_shareclass_layout = findViewById(R.id.file_shareclass_layout);
        file_sharepc_layout = findViewById(R.id.file_sharepc_layout);
    }

    /**
     * One handler for the three action buttons; NoDoubleClickListener filters repeated taps before
     * onNoDoubleClick runs.
     */
    NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            // Preview opens the selected file with an outside viewer and needs a selection first.
            if (id == R.id.file_preview_layout) {
                if (null != selectLocalMedia) {
                    File f = new File(selectLocalMedia.getPath());
                    FileOpenUtils.openFile(getActivity(), f);
                } else {
                    ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_chose_one_video));
                }
            } else if (id == R.id.file_shareclass_layout) {
                // Both fields are set before the share starts, because every later step reads them
                // instead of taking parameters.
                uploadViewType = UploadProgressViewTypePostToStudent;
                isShow = false;
                onShareClassLayout();
            } else if (id == R.id.file_sharepc_layout) {
                // The screen share skips group selection and passes an empty group string, so
                // groupIdList ends up empty; the selection check happens inside
                // prepareForUploadVideo.
                uploadViewType = UploadProgressViewTypePostToScreen;
                isShow = true;
                prepareForUploadVideo("");
            }
        }
    };

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        file_preview_layout.setOnClickListener(listener);
        file_shareclass_layout.setOnClickListener(listener);
        file_sharepc_layout.setOnClickListener(listener);
    }

    @Override
    protected void init() {
        // The share database and the media list are created here, before the loader callback adds
        // to cameraMedias.
        fileShareDb = new AssistantDbHelper(getContext());
        cameraMedias = new ArrayList<>();
        // Every folder of videos returned is flattened into one list.
        localMediaLoader = new LocalMediaLoader(getActivity(), LocalMediaLoader.TYPE_VIDEO);
        localMediaLoader.loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                for (LocalMediaFolder mediaFolder : folders) {
                    cameraMedias.addAll(mediaFolder.getImages());
                }
                // The adapter is built only after loading, so an empty result shows the empty
                // layout instead of a grid.
                initAdapter();
            }
        });
    }

    private void initAdapter() {
        // With no videos the grid gets no adapter and the empty layout shows the no-video text.
        if (cameraMedias != null && cameraMedias.size() > 0) {
            empty_layout.setVisibility(View.GONE);
            commonAdapter = new CommonAdapter<LocalMedia>(getActivity(), cameraMedias, R.layout.fileshare_picture_item) {
                @Override
                public void convert(final ViewHolder holder, final LocalMedia localMedia, int position) {
                    ImageView imageView = holder.getImageView(R.id.item_img);
                    TextView timeView = holder.getView(R.id.item_time);
                    timeView.setVisibility(View.VISIBLE);
                    // Each cell shows the duration in mm:ss built by timeParse.
                    timeView.setText(timeParse(localMedia.getDuration()));
                    // The thumbnail is loaded from the local file path at 168dp square, with a
                    // default picture as placeholder.
                    GlideLoader.loadLocalImage(getActivity(),
                            localMedia.getPath(),
                            imageView,
                            DensityUtil.dip2px(getActivity(), 168),
                            DensityUtil.dip2px(getActivity(), 168),
                            R.mipmap.app_default_pic);
                    final CheckBox checkBox = holder.getView(R.id.item_check);
                    // The checkbox is redrawn from the model on every bind, since cells are reused
                    // and only the model remembers which item is picked.
                    checkBox.setChecked(localMedia.isChecked());
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox has already toggled itself when onClick runs, so
                            // isChecked is the new state.
                            boolean ischeck = checkBox.isChecked();
                            // Picking a new item unchecks the previous one first, which keeps
                            // exactly one item checked at a time.
                            if (ischeck && selectLocalMedia != localMedia) {
                                if (selectLocalMedia != null) {
                                    selectLocalMedia.setChecked(false);
                                }
                                localMedia.setChecked(true);
                                selectLocalMedia = localMedia;
                            }
                            // Unticking the current pick clears the selection, and unticking any
                            // other item changes nothing in the model.
                            if (!ischeck && selectLocalMedia == localMedia) {
                                localMedia.setChecked(false);
                                selectLocalMedia = null;
                            }
                            // A full refresh is needed so the cell of the previously picked item
                            // also loses its tick.
                            commonAdapter.notifyDataSetChanged();
                        }
                    });
                    // Tapping the thumbnail opens the video directly, whether or not it is
                    // selected.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File f = new File(localMedia.getPath());
                            FileOpenUtils.openFile(getActivity(), f);
                        }
                    });
                }
            };
            fileshare_gridview.setAdapter(commonAdapter);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
            empty_text.setText(getString(R.string.no_video));
        }
    }

    /**
     * Formats a duration in milliseconds as zero-padded minutes and rounded seconds, e.g. 125400
     * gives minute 2, remainder 5400, second round(5.4) = 5, and the result "02:05".
     */
    public String timeParse(long duration) {
        String time = "";
        long minute = duration / 60000;
        long seconds = duration % 60000;
        long second = Math.round(seconds / 1000f);
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }

    /**
     * Class share entry point: grouping mode asks for target groups first, otherwise the upload
     * starts for the whole class with no group ids.
     */
    private void onShareClassLayout() {
        if (selectLocalMedia == null) {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_chose_one_video));
            return;
        }
        if (AccountUtils.getInstance().isGrouping()) {
            showShareObjectsDialog();
        } else {
            prepareForUploadVideo("");
        }
    }

    /**
     * Runs a share for the selected video; groupIds is a comma-separated id list or empty for no
     * groups. The order of the checks means that an offline screen share returns silently, before
     * any event is recorded.
     */
    private void prepareForUploadVideo(String groupIds) {
        if (null == selectLocalMedia) {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_chose_one_video));
            return;
        }
        if (uploadViewType == UploadProgressViewTypePostToScreen && !NetworkUtils.isConnected()) {
            return;
        }

        // Records a statistics event whose id and label depend on whether this is a screen share
        // or a class share.
        StatService.onEvent(getActivity(), uploadViewType == UploadProgressViewTypePostToScreen ? "filesharescreen" : "fileshareclass", uploadViewType == UploadProgressViewTypePostToScreen ? "文件分享-大屏幕" : "文件分享-班级", 1);

        // The selection is captured here so the upload callbacks work on this item even if the
        // field changes later.
        final LocalMedia media = selectLocalMedia;
        final File videoFile = new File(media.getPath());
        if (!videoFile.exists()) {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.current_video_already_delete_please_refresh));
            return;
        }
        // The limit is decimal, 100,000,000 bytes, so a 99 MiB file (about 103.8 million bytes) is
        // refused.
        if (videoFile.length() > (100 * 1000 * 1000)) {
            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.upload_file_cannot_over_100m));
            return;
        }
        final List<File> picMedias = new ArrayList<>();
        picMedias.add(videoFile);
        // A group string such as "3,5" becomes ["3", "5"], and an empty string gives an empty list
        // rather than [""].
        if (!TextUtils.isEmpty(groupIds)) {
            groupIdList = new ArrayList<>(Arrays.asList(groupIds.split(",")));
        } else {
            groupIdList = new ArrayList<>();
        }
        // The progress dialog cannot be dismissed by back or an outside tap; it closes only
        // through cancel, success or error.
        final Dialog progressDialog = new Dialog(getContext(), R.style.NormalDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fileshare_progress_dialog, null);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(contentView);

        TextView tvTitle = contentView.findViewById(R.id.fileshare_dialog_title);
        TextView tvDetail = contentView.findViewById(R.id.fileshare_dialog_detail);
        final ProgressBar progress = contentView.findViewById(R.id.fileshare_progress);
        final TextView tvProgress = contentView.findViewById(R.id.fileshare_progress_tv);
        final Button btnCancel = contentView.findViewById(R.id.btn_cancel);

        tvTitle.setText(media.getName());
        tvDetail.setText(getString(R.string.uploading));
        btnCancel.setText(getString(R.string.cancel_str));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelAll stops every request in the OkGo instance, not only this upload.
                OkGo.getInstance().cancelAll();
                progressDialog.dismiss();
                ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.already_cancel));
            }
        });

        progressDialog.show();

        PlatformUpload.getInstance().uploadIVideoByPicker(media, new PlatformUploadVideoCallback() {
            @Override
            protected void onSuccess(PlatformFileBean platformFileBean) {
                LogUtils.d("上传成功");
                // The screen was left during the upload: its dialog went with it, and the list
                // send, which onDestroy would have cancelled, is not started.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                // Only a finished upload has a file id, so the course-list send must follow it;
                // groupIdList is the list set when this share started.
                bizCourseLsFileListSend(platformFileBean, groupIdList);
            }

            @Override
            protected void onProgress(Progress uploadProgress) {
                // Sizes are shown in MiB with two decimals, e.g. 5242880 of 10485760 bytes reads
                // "5.00M/10.00M".
                tvProgress.setText(String.format("%.2f", (uploadProgress.currentSize / (1024.00 * 1024.00))) + "M/" + String.format("%.2f", (uploadProgress.totalSize / (1024.00 * 1024.00))) + "M");
                progress.setProgress((int) (uploadProgress.fraction * 100));
                // Once every byte is sent, cancel is disabled, so the user cannot abort while the
                // server handles the file.
                if (uploadProgress.fraction >= 1.0f) {
                    LogUtils.d("上传完了！");
                    btnCancel.setEnabled(false);
                }
            }

            @Override
            protected void onError(Exception e) {
                LogUtils.d("exception:" + e.getMessage());
                progressDialog.dismiss();
                ToastUtils.showText(mContext, e.getMessage());
                LogUtils.d("上传失败");
            }
        });
    }

    /**
     * Registers the uploaded file on the current course list. The query string is built by hand
     * because each group needs its own repeated groupTeamId key.
     */
    private void bizCourseLsFileListSend(final PlatformFileBean fileInfoDTO, ArrayList<String> list) {//为学生上传文件或者为大屏上传文件
        LogUtils.d(fileInfoDTO.toString());
        HttpParams params = new HttpParams();
        params.put("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId());
        // Type 3 is sent for a screen share and 7 for a class share.
        params.put("type", isShow ? 3 : 7);

        final StringBuffer id = new StringBuffer();
        // The trailing "&" separates this id from the first groupTeamId, when there is one.
        id.append("fileInfoId=" + fileInfoDTO.getId() + "&");

        StringBuffer tid = new StringBuffer();
        for (String str : list) {
            tid.append("groupTeamId=" + str + "&");
        }
        // Only one trailing "&" is removed: from the group part when groups exist, otherwise from
        // the id part. E.g. id 42 with groups 3,5 gives
        // "?fileInfoId=42&groupTeamId=3&groupTeamId=5".
        if (!"".equals(tid.toString())) {
            tid.deleteCharAt(tid.length() - 1);
        } else {
            id.deleteCharAt(id.length() - 1);
        }
        GetRequest request = OkGo.get(HttpAPI.getInstance().bizCourseLsFileListSend() + "?" + id.toString() + tid.toString());
        // Tagged with the fragment so onDestroy's cancelTag stops it; courseListId and type go in
        // as ordinary params.
        request.tag(this).params(params).execute(new CoJsonObjectCallBack<String>(String.class) {
            @Override
            public void onSuccess(Response<String> response) {
                // Only the id and URLs of the uploaded file are needed afterwards, so a one-item
                // list is built from the platform result.
                ArrayList<UploadFileBean> files = new ArrayList<>();
                UploadFileBean uploadFileBean = new UploadFileBean();
                uploadFileBean.setFileUrl(fileInfoDTO.getFileUrl());
                uploadFileBean.setFullUrl(fileInfoDTO.getFullUrl());
                uploadFileBean.setId(fileInfoDTO.getId());
                files.add(uploadFileBean);
                // The id string goes on as the undo query, still holding the "&" when groups were
                // sent.
                uploadComplete(files, id.toString());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Finishes a share after the course-list send succeeds and reads the selected item again for
     * the record and the dialogs. A class share shows an undo dialog and a screen share shows a
     * play dialog.
     */
    private void uploadComplete(final ArrayList<UploadFileBean> uploadFileBeans, final String parentFileInfo) {
        LogUtils.i(uploadFileBeans.get(0).getFileUrl() + "；；；；" + selectLocalMedia.getPath());
        // Records the full URL against the local path. The undo path deletes by the same full URL.
        fileShareDb.saveFileShareInfo(uploadFileBeans.get(0).getFullUrl(), selectLocalMedia.getPath());
        final LocalMedia media = selectLocalMedia;
        if (uploadViewType == UploadProgressViewTypePostToStudent) { // 分享完成弹框
            // The socket notice carries the file name, file type 3, the grouping flag and the
            // groups of this share, so the other side knows who gets it.
            final ArrayList<String> fileNames = new ArrayList<>();
            fileNames.add(media.getName());
            UploadFilesSuccessRequest request = new UploadFilesSuccessRequest();
            request.setFiles(fileNames);
            request.setFile_type(3);
            request.setGrouping(AccountUtils.getInstance().isGrouping());
            request.setGroupIds(groupIdList);
            request.setKey(SocketAgreement.FILE_SEND_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(request);
            new CommonDialogBuilder(getContext())
                    .setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE)
                    .setTopIcon(R.mipmap.class_img_complete, 96, 96)
                    .setTitleText(media.getName())
                    .setContentText(getString(R.string.upload_finish))
                    .setLeftButtonText(getString(R.string.undo))
                    .setRightButtonText(getString(R.string.i_know))
                    .setButtonColorType(CommonDialogBuilder.GREENBUTTONTYPE)
                    .setBoldTitle(true)
                    .setListener(new TwoClickListener() {
                        @Override
                        public void clickLeft(View view) {
                            // Undo calls the remove endpoint with the same fileInfoId query the
                            // list send used, again tagged for cancellation in onDestroy.
                            GetRequest request = OkGo.get(HttpAPI.getInstance().getRemoveFilesURL() + "?" + parentFileInfo);
                            request.tag(FileShareVideoFragment.this)
                                    .params("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId()).execute(new CoJsonStringCallBack<String>(String.class) {
                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                }

                                @Override
                                public void onSuccess(Response<String> response) {
                                    // Only after the server confirms removal is the local record
                                    // deleted, the selection cleared and a recall packet with the
                                    // same names and groups sent.
                                    fileShareDb.deleteFileShareInfo(uploadFileBeans.get(0).getFullUrl());
                                    resetLocalMedias();
                                    ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.revert_success));
                                    UploadFilesSuccessRequest request = new UploadFilesSuccessRequest();
                                    request.setKey(SocketAgreement.FILE_RECALL_PAD_PC_KEY);
                                    request.setFiles(fileNames);
                                    request.setGrouping(AccountUtils.getInstance().isGrouping());
                                    request.setGroupIds(groupIdList);
                                    SocketClient.getInstance().sendPacket(request);
                                }
                            });
                        }

                        @Override
                        public void clickRight(View view) {
                            // Acknowledging clears the selection so the next share starts from
                            // nothing picked.
                            resetLocalMedias();
                        }
                    })
                    .build()
                    .show();
        } else { // 上传大屏完成弹框
            new CommonDialogBuilder(getContext())
                    .setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE)
                    .setTopIcon(R.mipmap.class_img_complete, 96, 96)
                    .setTitleText(media.getName())
                    .setContentText(getString(R.string.upload_finish))
                    .setLeftButtonText(getString(R.string.complete))
                    .setRightButtonText(getString(R.string.i_want_to_play))
                    .setButtonColorType(CommonDialogBuilder.GREENBUTTONTYPE)
                    .setBoldTitle(true)
                    .setListener(new TwoClickListener() {
                        @Override
                        public void clickLeft(View view) {
                        }

                        @Override
                        public void clickRight(View view) {
                            // Playback sends the file URL, not the full URL, with the file name to
                            // the player screen, then clears the selection.
                            if (null != selectLocalMedia) {
                                Intent screenPlayIntent = new Intent(getActivity(), FileShareVideoPlayActivity.class);
                                screenPlayIntent.putExtra("fileUrl", uploadFileBeans.get(0).getFileUrl());
                                screenPlayIntent.putExtra("fileName", selectLocalMedia.getName());
                                startActivity(screenPlayIntent);
                            }
                            resetLocalMedias();
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Lets the teacher tick one or more groups; Share starts the upload with those ids, and Cancel
     * or an outside tap drops the choice.
     */
    private void showShareObjectsDialog() {
        // Each group is wrapped so its ticked state lives in this dialog's list and is lost when
        // the dialog goes.
        final ArrayList<ChooseGroupBean> list = new ArrayList<>();
        ArrayList<GroupBean> bs = AccountUtils.getInstance().getGroupBeanArray();
        for (GroupBean b : bs) {
            list.add(new ChooseGroupBean(b));
        }
        shareObjectsDialog = new Dialog(getContext(), R.style.dialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_objects_dialog, null);
        shareObjectsDialog.setCancelable(true);
        shareObjectsDialog.setContentView(contentView);

        Button btnShare = contentView.findViewById(R.id.btn_share);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        RecyclerView shareObjects = contentView.findViewById(R.id.share_object_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shareObjects.setLayoutManager(layoutManager);
        shareObjects.addItemDecoration(new DividerDecoration(getActivity()));
        shareObjects.setAdapter(new BaseQuickAdapter<ChooseGroupBean, BaseViewHolder>(R.layout.share_objects_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseGroupBean item) {
                helper.setText(R.id.group_name, item.getGroupName());
                // A chosen group shows white text and a check mark, an unchosen one grey text with
                // the mark hidden.
                helper.setTextColor(R.id.group_name, item.isChoose() ? Color.parseColor("#ffffff") : Color.parseColor("#999999"));
                helper.getView(R.id.group_choose).setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        });

        shareObjects.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap toggles that group, so any number of groups can be chosen.
                ChooseGroupBean cb = list.get(position);
                cb.setChoose(!cb.isChoose());
                adapter.notifyDataSetChanged();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are joined with commas and the last comma is cut, e.g. groups 3 and 5 give
                // "3,5," and then "3,5".
                String ids = "";
                for (ChooseGroupBean cb : list) {
                    if (cb.isChoose()) {
                        ids += new StringBuffer().append(cb.getGroupId()).append(",").toString();
                    }
                }
                // With nothing ticked the dialog stays open and a toast asks for a target.
                if (ids.length() > 0) {
                    String groupids = ids.substring(0, ids.length() - 1);
                    onChoseGroups(groupids);
                    // The field is cleared after dismissal so later code sees no open dialog.
                    shareObjectsDialog.dismiss();
                    shareObjectsDialog = null;
                } else {
                    ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_select_share_object));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a second cancel tap from working on a dialog that is already
                // gone.
                if (shareObjectsDialog != null && shareObjectsDialog.isShowing()) {
                    shareObjectsDialog.dismiss();
                    shareObjectsDialog = null;
                }
            }
        });

        shareObjectsDialog.show();
    }

    /**
     * Bridges the group dialog to the shared upload path with the chosen comma-separated ids.
     */
    private void onChoseGroups(String groupIds) {
        prepareForUploadVideo(groupIds);
    }

    /**
     * Clearing cameraMedias makes a late resetLocalMedias call fail, since it iterates that list.
     * cancelTag stops the requests tagged with this fragment: the list send and the undo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraMedias != null) {
            cameraMedias.clear();
            cameraMedias = null;
        }
        if (selectLocalMedia != null) {
            selectLocalMedia = null;
        }
        // Requests started under other tags, such as the video upload itself, are not covered by
        // this call.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Unticks every loaded video and clears the selection; the adapter refresh is skipped when no
     * grid was built.
     */
    private void resetLocalMedias() {
        for (LocalMedia m : cameraMedias) {
            m.setChecked(false);
        }
        selectLocalMedia = null;
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
    }
}
