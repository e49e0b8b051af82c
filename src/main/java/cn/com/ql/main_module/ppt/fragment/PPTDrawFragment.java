/*
 * Lets the tablet draw over slides that a PC is presenting, and mirrors each stroke point, pen
 * color, clear and step command to the PC over the socket client. The fragment also follows page
 * turns that arrive as EventBus CommonEvents. init reads a PPTScreenBean from the activity intent,
 * builds a horizontal thumbnail strip from its slide list and selects the flagged slide.
 * selectDemonstration then loads that slide's own drawing board model and image into the
 * DrawBoardView. Sharing renders the canvas to a PNG, uploads it, registers the uploaded file ids
 * with the course over HTTP and finally announces the files over the socket. The EventBus
 * registration made in loadViewLayout is undone in onDestroy, which also cancels HTTP requests
 * tagged with this fragment.
 */
package cn.com.ql.main_module.ppt.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.fileshare.UploadFilesSuccessRequest;
import cn.com.ql.common_module.common.bean.group.ChooseGroupBean;
import cn.com.ql.common_module.common.bean.group.GroupBean;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.bean.ppt.DemonDrawBean;
import cn.com.ql.common_module.common.bean.ppt.DemonstrationBean;
import cn.com.ql.common_module.common.bean.ppt.PPTBrushAxesRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTPCTurnPageResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTPageTurningRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTScreenBean;
import cn.com.ql.common_module.common.bean.ppt.PPTSelcetColorRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTStepRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTStepResponse;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.OneClickListener;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.upload.PlatformUpload;
import cn.com.ql.common_module.common.upload.PlatformUploadCallback;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.adapter.DividerDecoration;
import cn.com.ql.main_module.ppt.adapter.DemonstrationAdapter;
import cn.com.ql.main_module.whiteboard.widge.DrawBoardView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PPTDrawFragment extends BaseFragment {

    /**
     * Codes put into PPTSelcetColorRequest so the PC switches to the pen color chosen here.
     */
    public static int PPTSelcetColorTypeRed = 1;
    public static int PPTSelcetColorTypeBlue = 2;
    public static int PPTSelcetColorTypeGray = 3;
    //画布
    private DrawBoardView draw_view;
    //画笔红色
    private CheckBox draw_color_red_cb;
    //画笔蓝色
    private CheckBox draw_color_blue_cb;
    //画笔灰色
    private CheckBox draw_color_gray_cb;
    //清屏
    private ImageView draw_clearscreen;
    //上一步
    private ImageView draw_pre;
    //下一步
    private ImageView draw_next;
    /**
     * Shows "current/total" when there are several slides, and just "1" for a single slide.
     */
    private TextView draw_page_tv;
    //撤销
    private ImageView draw_undo;
    /**
     * Redo button; its enabled state follows DrawBoardView's can-redo callback.
     */
    private ImageView draw_redo;
    //分享
    private ImageView draw_share;
    /**
     * Read from the hosting activity's intent in init; it supplies the slide list and the deck
     * width that convertPoint scales against.
     */
    private PPTScreenBean pptScreenBean;

    /**
     * Stroke phase codes sent in PPTBrushAxesRequest, one per DrawBoardView begin, move and end
     * callback.
     */
    public static int PPTBrushTypeBegin = 1;
    public static int PPTBrushTypeMove = 2;
    public static int PPTBrushTypeEnd = 3;

    /**
     * Step codes for PPTStepRequest: the previous button sends Last and the next button sends
     * Next.
     */
    public static int PPTStepTypeNext = 1;
    public static int PPTStepTypeLast = 2;

    /**
     * Slides, each pairing a DemonstrationBean (image URL, select flag, load state) with its own
     * drawing board model; the same list instance is handed to the adapter.
     */
    private ArrayList<DemonDrawBean> demonDrawBeanArrayList;
    private DemonstrationAdapter demonstrationAdapter;

    private RecyclerView ppt_recyclerview;
    private LinearLayout ppt_show_layout;

    /**
     * Set in onAttach and used for dialogs and resources; it is also cast to BaseActivity, so the
     * host must be a BaseActivity.
     */
    protected Context mContext;

    /**
     * Slide-in and slide-out animations for the thumbnail strip, created in initAnim, which must
     * run before showOrHiddePopupWindow is first used.
     */
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    /**
     * Shown together with the strip so that a tap outside the strip hides it again.
     */
    private View touch_dismiss_view;

    /**
     * Kept as a field because moveToPosition needs it to query the first and last visible
     * positions.
     */
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.demonstration_ppt_fragment;
    }

    @Override
    protected void loadViewLayout() {
        // Registration here is paired with unregister in onDestroy; EventBus throws if the same
        // subscriber registers twice, so this must run once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViewById() {
        draw_view = (DrawBoardView) findViewById(R.id.draw_view);
        draw_color_red_cb = (CheckBox) findViewById(R.id.draw_color_red_cb);
        draw_color_blue_cb = (CheckBox) findViewById(R.id.draw_color_blue_cb);
        draw_color_gray_cb = (CheckBox) findViewById(R.id.draw_color_gray_cb);
        draw_pre = (ImageView) findViewById(R.id.draw_pre);
        draw_next = (ImageView) findViewById(R.id.draw_next);
        draw_redo = (ImageView) findViewById(R.id.draw_redo);
        draw_undo = (ImageView) findViewById(R.id.draw_undo);
        draw_share = (ImageView) findViewById(R.id.draw_share);
        draw_page_tv = (TextView) findViewById(R.id.draw_page_tv);
        draw_clearscreen = (ImageView) findViewById(R.id.draw_clearscreen);
        ppt_show_layout = (LinearLayout) findViewById(R.id.ppt_show_layout);
        ppt_recyclerview = (RecyclerView) findViewById(R.id.ppt_recyclerview);
        touch_dismiss_view = findViewById(R.id.touch_dismiss_view);
    }

    @Override
    protected void setListener() {
        // Every button shares one listener, which dispatches on the view id.
        touch_dismiss_view.setOnClickListener(listener);
        draw_color_red_cb.setOnClickListener(listener);
        draw_color_blue_cb.setOnClickListener(listener);
        draw_color_gray_cb.setOnClickListener(listener);
        draw_clearscreen.setOnClickListener(listener);
        draw_pre.setOnClickListener(listener);
        draw_next.setOnClickListener(listener);
        draw_undo.setOnClickListener(listener);
        draw_redo.setOnClickListener(listener);
        draw_share.setOnClickListener(listener);
        // These callbacks forward each stroke phase and each clear to the PC.
        draw_view.setOnDrawBeginListener(onDrawBeginListener);
        draw_view.setOnDrawMoveListener(onDrawMoveListener);
        draw_view.setOnDrawEndListener(onDrawEndListener);
        draw_view.setOnDrawClearScreenListener(onDrawClearScreenListener);
        // Undo and redo buttons track the history state reported by the drawing view.
        draw_view.setOnDrawCanUndoListner(canUndo -> draw_undo.setEnabled(canUndo));
        draw_view.setOnDrawCanRedoListener(canRedo -> draw_redo.setEnabled(canRedo));
    }

    @Override
    protected void init() {
        // The intent must carry this extra, because the next line dereferences it at once.
        pptScreenBean = getActivity().getIntent().getParcelableExtra("PPTScreenBean");
        demonDrawBeanArrayList = pptScreenBean.getDemonDrawBeanArr();
        initAnim();
        // setChecked does not fire the click listener, so no color packet is sent at start-up.
        draw_color_red_cb.setChecked(true);
        draw_view.setCanDraw(true);
        // The override marks each slide as loading whenever its row is bound, through
        // loadPPTByIndex.
        demonstrationAdapter = new DemonstrationAdapter(R.layout.demonstration_detail_list_item, demonDrawBeanArrayList) {
            @Override
            public void onBindViewHolder(BaseViewHolder helper, int positons, List<Object> p) {
                super.onBindViewHolder(helper, positons, p);
                loadPPTByIndex(positons);
            }
        };
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ppt_recyclerview.setLayoutManager(linearLayoutManager);
        ppt_recyclerview.setAdapter(demonstrationAdapter);
        // Tapping a thumbnail asks the PC for that 1-based page and switches locally right away.
        // When the PC then reports the same page, turningToPageIndex skips it, since
        // getCurrentIndex already matches.
        ppt_recyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or beyond the list size are ignored.
                if (position < demonDrawBeanArrayList.size()) {
                    sendPPTOperationRequestByPageNumber(position + 1);
                    selectDemonstration(position);
                }
            }
        });
        // Starts on the slide whose select flag is set, or on index 0 when none is.
        selectDemonstration(getCurrentIndex());
        // Before the strip is laid out, both visible positions are RecyclerView.NO_POSITION (-1).
        // Any n of 0 or more then fails both comparisons and falls through to scrollToPosition(n).
        moveToPosition(getCurrentIndex());
    }

    /**
     * Returns the live list the adapter also uses, not a copy.
     */
    public ArrayList<DemonDrawBean> getDemonDrawBeanArrayList() {
        return demonDrawBeanArrayList;
    }

    /**
     * Only sets the load-state flag; the image itself is loaded by GlideLoader in
     * selectDemonstration. An index outside the list throws.
     */
    private void loadPPTByIndex(int index) {
        DemonDrawBean demonDrawBean = demonDrawBeanArrayList.get(index);
        demonDrawBean.getDemonstration().setLoadState(DemonstrationBean.PPTLoading);
    }

    // 初始化动画
    public void initAnim() {
        // 菜单的显示动画
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        // Show animation: the strip moves from one of its own heights above (-1 relative to self
        // on Y) down to rest over 300 ms; the hide animation does the reverse.
        mShowAction.setDuration(300);
        // 菜单隐藏的动画
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        mHiddenAction.setDuration(300);
    }

    /**
     * index is 1-based: index 3 with count 10 shows "3/10". With one slide or none, "1" is shown
     * and the step buttons are hidden. The undo, redo and clear buttons are then refreshed from
     * the view's current history.
     */
    public void showCountNum(int index, int count) {
        if (count > 1) {
            draw_page_tv.setText(index + "/" + count);
            draw_pre.setVisibility(View.VISIBLE);
            draw_next.setVisibility(View.VISIBLE);
        } else {
            draw_page_tv.setText("1");
            draw_pre.setVisibility(View.GONE);
            draw_next.setVisibility(View.GONE);
        }
        draw_undo.setEnabled(draw_view.canUndo());
        draw_redo.setEnabled(draw_view.canRedo());
        draw_clearscreen.setEnabled(draw_view.canClean());
    }

    /**
     * Absolute path of the saved PNG, set by saveCroppedImage; the retry path in showErrorDialog
     * uploads it again. fileNames holds just the bare name for the socket announcement, and
     * groupIdList holds the parsed group ids used by the HTTP call and the announcement.
     */
    String filePath;
    private ArrayList<String> fileNames;
    private ArrayList<String> groupIdList;

    /**
     * groupIds is the comma-joined list built by the share dialog; the upload starts only if the
     * canvas was saved.
     */
    private void onChoseGroups(String groupIds) {
        if (saveCroppedImage(getSharePic())) {
            uploadPhotosAndShowOnScreen(filePath, groupIds);
        }
    }

    private ArrayList<String> groupIds;
    /**
     * Cleared to null on dismiss, so the button handlers check it first.
     */
    private Dialog shareObjectsDialog;

    /**
     * Wraps each group of the account in a ChooseGroupBean that carries a choose flag, and lists
     * them in a dialog. Confirming joins the chosen ids and starts the share; cancelling just
     * dismisses.
     */
    private void showShareObjectsDialog() {
        ArrayList<ChooseGroupBean> groupList = new ArrayList<>();
        for (GroupBean groupBean : AccountUtils.getInstance().getGroupBeanArray()
                ) {
            ChooseGroupBean chooseGroupBean = new ChooseGroupBean(groupBean);
            groupList.add(chooseGroupBean);
        }
        shareObjectsDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_objects_dialog, null);
        shareObjectsDialog.setCancelable(true);
        shareObjectsDialog.setContentView(view);
        final Button shareObjectsBtn = view.findViewById(R.id.btn_share);
        final Button cancelBtn = view.findViewById(R.id.btn_cancel);
        RecyclerView shareObjectList = view.findViewById(R.id.share_object_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shareObjectList.setLayoutManager(linearLayoutManager);
        shareObjectList.addItemDecoration(new DividerDecoration(mContext));
        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<ChooseGroupBean, BaseViewHolder>(R.layout.share_objects_item, groupList) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseGroupBean item) {
                helper.setText(R.id.group_name, item.getGroupName());
                // Chosen rows show white text and a check mark; the others show grey text and no
                // mark.
                helper.setTextColor(R.id.group_name, Color.parseColor(item.isChoose() ? "#ffffff" : "#999999"));
                helper.getView(R.id.group_choose).setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        };
        shareObjectList.setAdapter(baseQuickAdapter);
        shareObjectList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap toggles that row's flag and rebinds the whole list.
                ChooseGroupBean chooseGroupBean = groupList.get(position);
                chooseGroupBean.setChoose(!chooseGroupBean.isChoose());
                adapter.notifyDataSetChanged();
            }
        });

        shareObjectsBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With groups 4 and 9 chosen this builds "4,9," and trims it to "4,9". With
                // nothing chosen a toast appears and the dialog stays open.
                String groupIds = "";
                for (ChooseGroupBean chooseGroupBean : groupList
                        ) {
                    if (chooseGroupBean.isChoose()) {
                        groupIds += chooseGroupBean.getGroupId() + ",";
                    }
                }
                if (groupIds.length() > 0) {
                    groupIds = groupIds.substring(0, groupIds.length() - 1);
                    onChoseGroups(groupIds);
                    // The dialog is dismissed only after onChoseGroups has saved the image and
                    // started the upload.
                    if (shareObjectsDialog != null) {
                        shareObjectsDialog.dismiss();
                        shareObjectsDialog = null;
                    }
                } else {
                    ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.please_choose_share_object));
                }
            }

        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareObjectsDialog != null && shareObjectsDialog.isShowing()) {
                    shareObjectsDialog.dismiss();
                    shareObjectsDialog = null;
                }
            }
        });
        shareObjectsDialog.show();
    }

    /**
     * invalidate only schedules a redraw, so buildDrawingCache is what renders the view now:
     * background slide image plus strokes. If no cache can be built, getDrawingCache returns null,
     * and saveCroppedImage's catch turns the resulting exception into false.
     */
    public Bitmap getSharePic() {
        //强制重绘view
        draw_view.invalidate();
        draw_view.buildDrawingCache();
        Bitmap bitmap = draw_view.getDrawingCache();
        draw_view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private boolean saveCroppedImage(Bitmap bm) {
        try {
            // The PNG goes to external storage under ENV.sdName/ENV.compressFileDir with a fixed
            // name, so each share overwrites the previous file. If the folder is missing or cannot
            // be written, the exception is caught and false is returned.
            File rootdir = Environment.getExternalStorageDirectory();
            String filename = "批注分享.png";
            filePath = ENV.sdName + "/" + ENV.compressFileDir + "/" + filename;
            fileNames = new ArrayList<String>();
            fileNames.add(filename);
            File f2 = new File(rootdir, filePath);
            // From here on filePath holds the absolute path, not the relative one built above.
            filePath = f2.getPath();
            try (FileOutputStream fos = new FileOutputStream(f2)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void uploadPhotosAndShowOnScreen(String path, String groupIds) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showText(getContext().getApplicationContext(), getString(R.string.no_picture_select_to_upload));
        }
        // With no network the method returns silently: no dialog and no loading indicator.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        // "4,9" becomes ["4","9"], while an empty string gives an empty list. The list is stored
        // in a field because showCompleteTip reads it after the asynchronous calls.
        if (!TextUtils.isEmpty(groupIds)) {
            groupIdList = new ArrayList<String>(Arrays.asList(groupIds.split(",")));
        } else {
            groupIdList = new ArrayList<String>();
        }
        ((BaseActivity) mContext).showLoadingDialog(getString(R.string.commit_ing));
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        // On success, the returned file records go to bizCourseLsFileListSend. On error, the retry
        // dialog is posted to the UI thread, since the callback thread is not assumed to be the
        // main one.
        PlatformUpload.getInstance().uploadImageByPicker(localMedia, new PlatformUploadCallback() {
            @Override
            protected void onSuccess(List<PlatformFileBean> data) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                bizCourseLsFileListSend(data, groupIdList);
            }

            @Override
            protected void onError(Exception e) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        showErrorDialog();
                    }
                });
            }
        });
    }

    /**
     * The right button retries: with grouping it reopens the group chooser, otherwise it
     * re-uploads the already saved filePath without re-rendering the canvas. The left button does
     * nothing more.
     */
    private void showErrorDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder(mContext);
        builder.setTopIcon(CommonDialogBuilder.ICONERROR).setButtonColorType(CommonDialogBuilder.BLACKBUTTONTYPE)
                .setRightButtonText(getString(R.string.retry))
                .setTitleText(getString(R.string.current_notation_share_fail))
                .setBoldTitle(true)
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickRight(View v) {
                        if (AccountUtils.getInstance().isGrouping()) {
                            showShareObjectsDialog();
                        } else {
                            uploadPhotosAndShowOnScreen(filePath, "");
                        }
                    }

                    @Override
                    public void clickLeft(View v) {

                    }
                })
                .setCancelAble(true).build().show();

    }

    /**
     * Repeated query keys are built by hand. For files 11 and 12 with groups "4" and "9", the
     * query is "fileInfoId=11&fileInfoId=12&groupTeamId=4&groupTeamId=9". With no groups, the
     * trailing "&" is removed from the file part instead. courseListId and type go through
     * HttpParams.
     */
    private void bizCourseLsFileListSend(final List<PlatformFileBean> data, ArrayList<String> groupIds) {
        LogUtils.d(data.toString());
        HttpParams params = new HttpParams();
        params.put("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId());
        params.put("type", 2);
        final StringBuffer fileInfoIds = new StringBuffer();
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            fileInfoIds.append("fileInfoId" + "=" + ((PlatformFileBean) iter.next()).getId() + "&");
        }
        StringBuffer groupTeamIds = new StringBuffer();
        Iterator it = groupIds.iterator();
        while (it.hasNext()) {
            groupTeamIds.append("groupTeamId" + "=" + it.next() + "&");
        }
        if (!"".equals(groupTeamIds.toString())) {
            groupTeamIds.deleteCharAt(groupTeamIds.length() - 1);
        } else {
            fileInfoIds.deleteCharAt(fileInfoIds.length() - 1);
        }
        // Tagging with this fragment lets onDestroy cancel the request.
        OkGo.<String>get(HttpAPI.getInstance().bizCourseLsFileListSend() + "?" + fileInfoIds.toString() + groupTeamIds.toString())
                .tag(this)
                .params(params)
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        showCompleteTip(data, fileInfoIds.toString());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showErrorDialog();
                    }
                });
    }

    /**
     * Announces the share over the socket with the latest saved file name, the grouping flag and
     * the group ids from the last upload, then shows a success dialog with no buttons. A null data
     * list skips both.
     */
    private void showCompleteTip(List<PlatformFileBean> data, String ids) {
        if (data == null) {
            return;
        }
        ArrayList<FileUrlBean> fileUrlBeanList = new ArrayList<>();
        for (PlatformFileBean platformFileBean : data) {
            fileUrlBeanList.add(new FileUrlBean(platformFileBean.getFileUrl()));
        }
        UploadFilesSuccessRequest uploadFilesSuccessRequest = new UploadFilesSuccessRequest();
        uploadFilesSuccessRequest.setKey(SocketAgreement.FILE_SEND_PAD_PC_KEY);
        uploadFilesSuccessRequest.setFiles(fileNames);
        uploadFilesSuccessRequest.setFile_type(2);
        uploadFilesSuccessRequest.setGrouping(AccountUtils.getInstance().isGrouping());
        uploadFilesSuccessRequest.setGroupIds(groupIdList);
        SocketClient.getInstance().sendPacket(uploadFilesSuccessRequest);
        CommonDialogBuilder builder = new CommonDialogBuilder(mContext);
        builder.setTopIcon(CommonDialogBuilder.ICONRIGHT)
                .setDialogButtonNumberType(CommonDialogBuilder.NOBUTTONTYPE)
                .setTitleText(getString(R.string.send_success_str))
                .setBoldTitle(true)
                .setBoldCenterText(true)
                .setListener((OneClickListener) v -> {
                })
                .setCancelAble(true).build().show();
    }

    /**
     * Toggles the thumbnail strip. Showing it also rebinds every row, and the adapter override
     * marks each bound slide as loading.
     */
    public void showOrHiddePopupWindow() {
        if (ppt_show_layout.getVisibility() == View.GONE) {
            // 将菜单设为显示
            ppt_show_layout.startAnimation(mShowAction);
            ppt_show_layout.setVisibility(View.VISIBLE);
            touch_dismiss_view.setVisibility(View.VISIBLE);
            demonstrationAdapter.notifyDataSetChanged();
        } else {
            // 播放隐藏动画
            ppt_show_layout.startAnimation(mHiddenAction);
            ppt_show_layout.setVisibility(View.GONE);
            touch_dismiss_view.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the position of the first slide whose select flag is set, or 0 when none is. That 0
     * looks the same as the first slide being selected.
     */
    private int getCurrentIndex() {
        for (DemonDrawBean demonDrawBean : demonDrawBeanArrayList
                ) {
            if (demonDrawBean.getDemonstration().isSelect()) {
                return demonDrawBeanArrayList.indexOf(demonDrawBean);
            }
        }
        return 0;
    }

    /**
     * Returns null when no slide is flagged; callers check for this before using the board.
     */
    private DemonDrawBean getCurrentItem() {
        for (DemonDrawBean demonDrawBean : demonDrawBeanArrayList
                ) {
            if (demonDrawBean.getDemonstration().isSelect()) {
                return demonDrawBean;
            }
        }
        return null;
    }

    /**
     * 跳转页数
     *
     * @param pageNumber
     */
    public void sendPPTOperationRequestByPageNumber(int pageNumber) {
        PPTPageTurningRequest pptPageTurningRequest = new PPTPageTurningRequest();
        pptPageTurningRequest.setPageNumber(pageNumber);
        pptPageTurningRequest.setKey(SocketAgreement.PPT_TURN_PAGE_PAD_PCKEY);
        SocketClient.getInstance().sendPacket(pptPageTurningRequest);
    }

    /**
     * Each color branch checks only its own box, sets the local paint color and sends the matching
     * code, so the PC draws in the same color.
     */
    NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.draw_color_red_cb) {
                draw_color_blue_cb.setChecked(false);
                draw_color_gray_cb.setChecked(false);
                draw_color_red_cb.setChecked(true);
                draw_view.setPaintColor(mContext.getResources().getColor(R.color.whiteboard_red_paint));

                PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
                pptSelcetColorRequest.setSelcetColorType(PPTSelcetColorTypeRed);
                pptSelcetColorRequest.setKey(SocketAgreement.PPT_PAINT_COLOR_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pptSelcetColorRequest);

            } else if (i == R.id.draw_color_blue_cb) {
                draw_color_red_cb.setChecked(false);
                draw_color_blue_cb.setChecked(true);
                draw_color_gray_cb.setChecked(false);
                draw_view.setPaintColor(mContext.getResources().getColor(R.color.whiteboard_green_paint));

                PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
                pptSelcetColorRequest.setSelcetColorType(PPTSelcetColorTypeBlue);
                pptSelcetColorRequest.setKey(SocketAgreement.PPT_PAINT_COLOR_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pptSelcetColorRequest);

            } else if (i == R.id.draw_color_gray_cb) {
                draw_color_red_cb.setChecked(false);
                draw_color_blue_cb.setChecked(false);
                draw_color_gray_cb.setChecked(true);
                draw_view.setPaintColor(mContext.getResources().getColor(R.color.whiteboard_black_paint));

                PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
                pptSelcetColorRequest.setSelcetColorType(PPTSelcetColorTypeGray);
                pptSelcetColorRequest.setKey(SocketAgreement.PPT_PAINT_COLOR_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pptSelcetColorRequest);

            } else if (i == R.id.draw_clearscreen) {
                draw_view.clean();

            } else if (i == R.id.draw_share) {
                // With grouping, the user picks groups first. Otherwise the canvas is saved and
                // uploaded at once with no group ids.
                if(AccountUtils.getInstance().isGrouping()){
                    showShareObjectsDialog();
                }else{
                    // Sharing stays disabled only while the synchronous save runs, and is restored
                    // in both branches; the upload itself continues asynchronously.
                    draw_share.setClickable(false);
                    if (saveCroppedImage(getSharePic())) {
                        uploadPhotosAndShowOnScreen(filePath, "");
                        draw_share.setClickable(true);
                    }else{
                        draw_share.setClickable(true);
                    }
                }

            } else if (i == R.id.draw_redo) {
                draw_view.redo();

            } else if (i == R.id.draw_undo) {
                draw_view.cancel();

            } else if (i == R.id.draw_pre) {
                // The PC answers step commands with the new page number, which onMessageEvent
                // handles.
                sendPPTOperationByStepStype(PPTStepTypeLast);

            } else if (i == R.id.draw_next) {
                sendPPTOperationByStepStype(PPTStepTypeNext);

            } else if (i == R.id.touch_dismiss_view) {
                showOrHiddePopupWindow();

            }
        }
    };

    /**
     * Each point is converted to deck coordinates before sending, so the PC can draw at the same
     * place regardless of this view's size.
     */
    DrawBoardView.onDrawBeginListener onDrawBeginListener = new DrawBoardView.onDrawBeginListener() {
        @Override
        public void onDrawBegin(float x, float y) {
            PPTBrushAxesRequest pptBrushAxesRequest = new PPTBrushAxesRequest();
            pptBrushAxesRequest.setBrushType(PPTBrushTypeBegin);
            pptBrushAxesRequest.setX(convertPoint(x));
            pptBrushAxesRequest.setY(convertPoint(y));
            pptBrushAxesRequest.setKey(SocketAgreement.PPT_PAINT_TRACK_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(pptBrushAxesRequest);
        }
    };

    DrawBoardView.onDrawMoveListener onDrawMoveListener = new DrawBoardView.onDrawMoveListener() {
        @Override
        public void onDrawMove(float x, float y) {
            PPTBrushAxesRequest pptBrushAxesRequest = new PPTBrushAxesRequest();
            pptBrushAxesRequest.setBrushType(PPTBrushTypeMove);
            pptBrushAxesRequest.setX(convertPoint(x));
            pptBrushAxesRequest.setY(convertPoint(y));
            pptBrushAxesRequest.setKey(SocketAgreement.PPT_PAINT_TRACK_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(pptBrushAxesRequest);
        }
    };

    DrawBoardView.onDrawEndListener onDrawEndListener = new DrawBoardView.onDrawEndListener() {
        @Override
        public void onDrawEnd(float x, float y) {
            PPTBrushAxesRequest pptBrushAxesRequest = new PPTBrushAxesRequest();
            pptBrushAxesRequest.setBrushType(PPTBrushTypeEnd);
            pptBrushAxesRequest.setX(convertPoint(x));
            pptBrushAxesRequest.setY(convertPoint(y));
            pptBrushAxesRequest.setKey(SocketAgreement.PPT_PAINT_TRACK_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(pptBrushAxesRequest);
            // After a stroke ends, clear is enabled only if the current slide's board has undo
            // history.
            DemonDrawBean demonDrawBean = getCurrentItem();
            if (demonDrawBean != null) {
                draw_clearscreen.setEnabled(demonDrawBean.getDrawingBoard().canUndo());
            }
        }
    };
    /**
     * A clear is sent as a bare Packet carrying only its key.
     */
    DrawBoardView.onDrawClearScreenListener onDrawClearScreenListener = new DrawBoardView.onDrawClearScreenListener() {
        @Override
        public void onClearScreen() {
            Packet packet = new Packet();
            packet.setKey(SocketAgreement.PPT_PAINT_CLEAR_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(packet);
            DemonDrawBean demonDrawBean = getCurrentItem();
            if (demonDrawBean != null) {
                draw_clearscreen.setEnabled(demonDrawBean.getDrawingBoard().canUndo());
            }
        }
    };

    /**
     * posi is 0-based, and positions outside the list are ignored. When the strip and adapter
     * exist, the adapter handles selection. Otherwise every slide's flag is cleared and only this
     * one is set. The getContext check skips view work once the fragment is detached.
     */
    private void selectDemonstration(int posi) {
        if (posi < demonDrawBeanArrayList.size()) {
            DemonDrawBean demonDrawBean = demonDrawBeanArrayList.get(posi);
            if (null != ppt_recyclerview && demonstrationAdapter != null) {
                demonstrationAdapter.setSelect(posi);
            } else {
                for (DemonDrawBean demonDrawBeanInner : demonDrawBeanArrayList) {
                    demonDrawBeanInner.getDemonstration().setSelect(false);
                }
                demonDrawBean.getDemonstration().setSelect(true);
            }
            showCountNum(posi + 1, demonDrawBeanArrayList.size());
            if (getContext() != null) {
                // Each slide keeps its own board model, so swapping it here restores that slide's
                // strokes. The slide image then loads into the view with a placeholder.
                draw_view.setDrawingBoardModel(demonDrawBean.getDrawingBoard());
                draw_clearscreen.setEnabled(demonDrawBean.getDrawingBoard().canUndo());
                GlideLoader.loadUrl(demonDrawBean.getDemonstration().getFileUrl(), draw_view, R.mipmap.ppt_default_big);
            } else {
                Log.d("zhmt", "selectDemonstration");
            }
        }
    }

    /**
     * Both axes are scaled by the deck-to-view width ratio. With a deck width of 1920 and a view
     * width of 960, x = 100 becomes 200. A view width of 0 gives an infinite factor in float
     * arithmetic rather than an exception.
     */
    private float convertPoint(float point) {
        float widthIn = draw_view.getWidth();
        return pptScreenBean.getPptWidth() / widthIn * point;
    }

    private void sendPPTOperationByStepStype(int pptStepStype) {
        PPTStepRequest pptStepRequest = new PPTStepRequest();
        pptStepRequest.setPptStepType(pptStepStype);
        pptStepRequest.setKey(SocketAgreement.PPT_NEXT_STEP_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(pptStepRequest);
    }

    /**
     * Runs on the main thread. Both handled messages carry a 1-based page number and must arrive
     * as CommonDataEvent, or the casts below throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_turn_page")) {
            PPTPCTurnPageResponse pptpcTurnPageResponse =
                    ((PPTPCTurnPageResponse) ((CommonDataEvent) event).getData());
            turningToPageIndex(pptpcTurnPageResponse.getPageNumber());
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_last_next_play")) {
            PPTStepResponse pptStepResponse =
                    ((PPTStepResponse) ((CommonDataEvent) event).getData());
            turningToPageIndex(pptStepResponse.getPageNumber());
        }
    }

    private void turningToPageIndex(int pageNumber) {
        // With 10 slides and current index 2: page 5 loads index 4, while page 3 (already
        // current), page 0 and page 11 are only logged.
        if (pageNumber > 0 && pageNumber <= demonDrawBeanArrayList.size() && getCurrentIndex() != (pageNumber - 1)) {
            loadPPTByIndex(pageNumber - 1);
            selectDemonstration(pageNumber - 1);
            moveToPosition(pageNumber - 1);
        } else {
            Log.d("zhmt", "turningToPageIndex:" + getCurrentIndex() + ":" + (pageNumber - 1));
        }
    }

    /**
     * For a target before the first visible item or after the last, scrollToPosition just brings
     * it into view. For a visible target, it is scrolled to the left edge. For example, with first
     * = 3, last = 6 and n = 5, child 2 of the laid-out children is taken and the strip scrolls by
     * its left offset.
     */
    private void moveToPosition(int n) {
        //设置RecyclerView滚动位置
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n < 0 || n >= demonstrationAdapter.getItemCount()) {
            return;
        }
        if (n <= firstItem) {
            ppt_recyclerview.scrollToPosition(n);
        } else if (n <= lastItem) {
            int left = ppt_recyclerview.getChildAt(n - firstItem).getLeft();
            ppt_recyclerview.scrollBy(left, 0);
        } else {
            ppt_recyclerview.scrollToPosition(n);
        }
    }

    public PPTScreenBean getPptScreenBean() {
        return pptScreenBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling tagged requests stop event and HTTP callbacks from reaching
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }
}
