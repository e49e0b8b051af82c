/*
 * Displays the pictures passed in the launching intent as swipeable pages and lets the user
 * annotate them. Each drawing action (colour, undo, redo, clear, page turn) is applied to the
 * current page and sent as a socket packet to the paired computer. Sharing runs as a chain: the
 * annotated bitmap is saved as a PNG on a worker thread, and the handler then starts the upload on
 * the main thread. The uploaded file ids are registered over HTTP, and success is announced by
 * socket. The fields filePath, fileNames and groupIdList carry state between these asynchronous
 * steps.
 */
package cn.com.ql.main_module.fileshare;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragmentPagerAdapter;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.FileShareBean;
import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.fileshare.UploadFilesSuccessRequest;
import cn.com.ql.common_module.common.bean.group.ChooseGroupBean;
import cn.com.ql.common_module.common.bean.group.GroupBean;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.OneClickListener;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.upload.PlatformUpload;
import cn.com.ql.common_module.common.upload.PlatformUploadCallback;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.common_module.common.widget.ViewPagerFixed;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.adapter.DividerDecoration;
import cn.com.ql.main_module.fileshare.fragment.FileSharePCFragment;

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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电脑端同步的文件
 */
public class FileSharePCActivity extends BaseActivity {

    /**
     * Colour codes sent to the computer in paint-colour packets. The packet carries one of these
     * numbers, not the colour value drawn locally.
     */
    public static final int PhotoSelcetColorTypeRed = 1;
    public static final int PhotoSelcetColorTypeBlue = 2;
    public static final int PhotoSelcetColorTypeGray = 3;

    private LinearLayout app_com_back;
    private TextView app_com_title;

    private ViewPagerFixed fileshare_pc_viewpager;
    /**
     * Holds one page per entry of selectList, in the same order, so a ViewPager position is also
     * an index here.
     */
    private ArrayList<FileSharePCFragment> fragments;
    private BaseFragmentPagerAdapter baseFragmentPagerAdapter;
    /**
     * The page that every tool button acts on. It is replaced in onPageSelected, so it always
     * follows the visible page.
     */
    private FileSharePCFragment curFileSharePcFrgament;
    private ImageView draw_eidt;
    private RelativeLayout draw_opt_layout;
    private CheckBox draw_color_red_cb, draw_color_blue_cb, draw_color_gray_cb;
    private TextView draw_cancel_eidt;
    private TextView draw_rotating;
    public ImageView draw_undo;
    public ImageView draw_redo;
    public ImageView draw_clean;
    private ImageView draw_share;
    /**
     * Zero-based index of the visible page. It is also sent as the page number in turn-page
     * packets.
     */
    private int currentFragment = 0;

    /**
     * Absolute path of the last saved annotation PNG. It is set on the save thread and reused by
     * the retry button to upload again without saving again.
     */
    String filePath;
    /**
     * Names reported to the computer after a successful share. It is filled by saveCroppedImage
     * and read later by showCompleteTip.
     */
    private ArrayList<String> fileNames;
    private ArrayList<LocalMedia> selectList;
    private Dialog shareObjectsDialog;
    private ArrayList<String> groupIds;
    /**
     * Parsed group ids of the share in progress. The HTTP request and the final socket packet both
     * read it after the upload callback returns.
     */
    private ArrayList<String> groupIdList;
    /**
     * Read from the intent. It shows the rotate button and makes the share register with type 4
     * instead of 2.
     */
    private boolean isRote;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_fileshare_sharepc_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        app_com_title = (TextView) findViewById(R.id.app_com_title);
        fileshare_pc_viewpager = (ViewPagerFixed) findViewById(R.id.fileshare_pc_viewpager);
        draw_eidt = (ImageView) findViewById(R.id.draw_eidt);
        draw_cancel_eidt = (TextView) findViewById(R.id.draw_cancel_eidt);
        draw_rotating = (TextView) findViewById(R.id.tv_rate);
        draw_opt_layout = (RelativeLayout) findViewById(R.id.draw_opt_layout);
        draw_color_red_cb = (CheckBox) findViewById(R.id.draw_color_red_cb);
        draw_color_blue_cb = (CheckBox) findViewById(R.id.draw_color_blue_cb);
        draw_color_gray_cb = (CheckBox) findViewById(R.id.draw_color_gray_cb);
        draw_undo = (ImageView) findViewById(R.id.draw_undo);
        draw_clean = (ImageView) findViewById(R.id.draw_clear);
        draw_redo = (ImageView) findViewById(R.id.draw_redo);
        draw_share = (ImageView) findViewById(R.id.draw_share);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        draw_eidt.setOnClickListener(listener);
        draw_rotating.setOnClickListener(listener);
        draw_color_red_cb.setOnClickListener(listener);
        draw_color_blue_cb.setOnClickListener(listener);
        draw_color_gray_cb.setOnClickListener(listener);
        draw_undo.setOnClickListener(listener);
        draw_cancel_eidt.setOnClickListener(listener);
        draw_redo.setOnClickListener(listener);
        draw_clean.setOnClickListener(listener);
        draw_share.setOnClickListener(listener);
    }

    /**
     * Builds one page per item of the "selectList" extra. The list must hold at least one item,
     * because the first page is fetched with get(0). The red checkbox starts checked to match the
     * pen colour offered first.
     */
    @Override
    protected void init() {
        draw_color_red_cb.setChecked(true);
        fragments = new ArrayList<>();
        String title = getIntent().getStringExtra("title");
        selectList = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("selectList");
        isRote = getIntent().getBooleanExtra("isRote", false);
        if (isRote) {
            draw_rotating.setVisibility(View.VISIBLE);
        } else {
            draw_rotating.setVisibility(View.GONE);
        }
        for (LocalMedia item : selectList) {
            // indexOf returns the first equal element, so the page number equals the loop position
            // only while no earlier entry equals this item.
            int pageNum = selectList.indexOf(item);
            final FileSharePCFragment fragment = FileSharePCFragment.getInstance(item.getPath(), pageNum);
            fragments.add(fragment);
        }
        curFileSharePcFrgament = fragments.get(currentFragment);
        baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        fileshare_pc_viewpager.setAdapter(baseFragmentPagerAdapter);
        if (TextUtils.isEmpty(title)) {
            // With no title extra, the title shows the page counter, for example "1/4" for four
            // pictures.
            app_com_title.setText("1" + "/" + fragments.size());
        } else {
            app_com_title.setText(title);
        }
        fileshare_pc_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
                // The colour is read from the page being left before the switch, so the chosen pen
                // colour carries over to the new page.
                int curColor = curFileSharePcFrgament.getPaintColor();
                curFileSharePcFrgament = fragments.get(currentFragment);
                curFileSharePcFrgament.setPaintColor(curColor);
                // Rotation is reset on the newly shown page.
                curFileSharePcFrgament.resetRotating();
                // Position is zero-based, so position 2 of 5 pages shows "3/5".
                app_com_title.setText(position + 1 + "" + "/" + fragments.size());
                setBtnEnableStatus();
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_TURN_PAGE_PAD_PC_KEY);
                fileShareBean.setPageNumber(currentFragment);
                // The computer is told the zero-based page so it can turn to the same picture.
                SocketClient.getInstance().sendPacket(fileShareBean);
                showCountNum(curFileSharePcFrgament);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to six pages on each side of the current one attached, so their views stay
        // alive while the user swipes nearby.
        fileshare_pc_viewpager.setOffscreenPageLimit(6);
    }

    /**
     * Matches undo, redo and clear to the history of the current page, so buttons never offer an
     * action that page cannot perform.
     */
    private void setBtnEnableStatus() {
        draw_undo.setEnabled(curFileSharePcFrgament.canUndo());
        draw_redo.setEnabled(curFileSharePcFrgament.canRedo());
        draw_clean.setEnabled(curFileSharePcFrgament.canClean());
    }

    /**
     * Handles every tool button of the activity, dispatching on the view id. Drawing actions touch
     * only the current page and mirror the action to the computer.
     */
    NoDoubleClickListener listener = new NoDoubleClickListener() {

        @Override
        protected void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                finish();
            } else if (id == R.id.draw_eidt) {
                draw_cancel_eidt.setVisibility(View.VISIBLE);
                draw_eidt.setVisibility(View.GONE);
                draw_opt_layout.setVisibility(View.VISIBLE);
                // Paging is locked while editing, so finger strokes draw on the picture instead of
                // turning the page.
                fileshare_pc_viewpager.setViewPagerSlidEnabled(false);
                curFileSharePcFrgament.setCanDraw(true);
                curFileSharePcFrgament.setEditMode(true);

            } else if (id == R.id.draw_cancel_eidt) {
                draw_cancel_eidt.setVisibility(View.GONE);
                draw_eidt.setVisibility(View.VISIBLE);
                draw_opt_layout.setVisibility(View.GONE);
                // Leaving edit mode restores swiping and stops the page from taking strokes.
                fileshare_pc_viewpager.setViewPagerSlidEnabled(true);
                curFileSharePcFrgament.setCanDraw(false);
                curFileSharePcFrgament.setEditMode(false);

            } else if (id == R.id.tv_rate) {
                curFileSharePcFrgament.setRotating();

            } else if (id == R.id.draw_color_red_cb) {
                // The three checkboxes behave as a radio group. Clicking toggles a checkbox
                // itself, so the clicked box is forced checked again and the other two are
                // cleared.
                draw_color_blue_cb.setChecked(false);
                draw_color_gray_cb.setChecked(false);
                draw_color_red_cb.setChecked(true);
                curFileSharePcFrgament.setDrawViewPaintColor(getResources().getColor(R.color.whiteboard_red_paint));
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_PAINT_COLOR_PAD_PC_KEY);
                fileShareBean.setSelcetColorType(PhotoSelcetColorTypeRed);
                SocketClient.getInstance().sendPacket(fileShareBean);

            } else if (id == R.id.draw_color_blue_cb) {
                draw_color_red_cb.setChecked(false);
                draw_color_blue_cb.setChecked(true);
                draw_color_gray_cb.setChecked(false);
                // The blue checkbox applies the whiteboard_green_paint resource locally but
                // reports the Blue code to the computer.
                curFileSharePcFrgament.setDrawViewPaintColor(getResources().getColor(R.color.whiteboard_green_paint));
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_PAINT_COLOR_PAD_PC_KEY);
                fileShareBean.setSelcetColorType(PhotoSelcetColorTypeBlue);
                SocketClient.getInstance().sendPacket(fileShareBean);
            } else if (id == R.id.draw_color_gray_cb) {
                draw_color_red_cb.setChecked(false);
                draw_color_blue_cb.setChecked(false);
                draw_color_gray_cb.setChecked(true);
                curFileSharePcFrgament.setDrawViewPaintColor(getResources().getColor(R.color.whiteboard_black_paint));
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_PAINT_COLOR_PAD_PC_KEY);
                fileShareBean.setSelcetColorType(PhotoSelcetColorTypeGray);
                SocketClient.getInstance().sendPacket(fileShareBean);

            } else if (id == R.id.draw_undo) {
                curFileSharePcFrgament.cancel();
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_UNDO_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(fileShareBean);

            } else if (id == R.id.draw_clear) {
                curFileSharePcFrgament.clean();
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_PAINT_CLEAN_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(fileShareBean);

            } else if (id == R.id.draw_share) {
                // With grouping on, the user first picks target groups in a dialog. Otherwise the
                // share starts at once for no group.
                if (AccountUtils.getInstance().isGrouping()) {
                    showShareObjectsDialog();
                } else {
                    // The button stays disabled until the share ends in success, an error dialog,
                    // a save failure or no network. Each of those paths enables it again.
                    draw_share.setEnabled(false);
                    draw_share.setClickable(false);
                    ((BaseActivity)mContext).showLoadingDialog(getString(R.string.commit_ing));
                    saveCroppedImage(curFileSharePcFrgament.getSharePic(), false, null);
                }

            } else if (id == R.id.draw_redo) {
                curFileSharePcFrgament.redo();
                FileShareBean fileShareBean = new FileShareBean();
                fileShareBean.setKey(SocketAgreement.PIC_PAINT_REDO_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(fileShareBean);
            }
        }
    };

    /**
     * Uploads the saved PNG and, on success, registers it for the course. groupIds is a
     * comma-separated string: for example "a,b" becomes the list [a, b], and an empty string gives
     * an empty list.
     */
    private void uploadPhotosAndShowOnScreen(String imagePath, String groupIds) {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showText(getApplicationContext(), getString(R.string.no_picture_select_to_upload));
        }
        // Offline, the share ends here: the caller's loading dialog closes and sharing is offered
        // again.
        if (!NetworkUtils.isConnected()) {
            ((BaseActivity)mContext).dismissLoadingDialog();
            draw_share.setEnabled(true);
            draw_share.setClickable(true);
            ToastUtils.showText(getApplicationContext(), getString(R.string.please_check_internet));
            return;
        }
        if (!TextUtils.isEmpty(groupIds)) {
            // The parsed list is stored in the field because showCompleteTip reads it after the
            // HTTP callback.
            groupIdList = new ArrayList<>(Arrays.asList(groupIds.split(",")));
        } else {
            groupIdList = new ArrayList<>();
        }

            //上传文件
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imagePath);
            // The upload callback may not run on the main thread, so the error path posts its
            // dialog through runOnUiThread.
            PlatformUpload.getInstance().uploadImageByPicker(localMedia, new PlatformUploadCallback() {
                @Override
                protected void onSuccess(List<PlatformFileBean> fileInfo) {
                    ((BaseActivity)mContext).dismissLoadingDialog();
                    if (isRote) {
                        // 将图片文件上传至文件列表，获取返回的文件信息
                        bizCourseLsFileListSend(fileInfo, groupIdList,4);
                    } else {
                        // Type 2 is sent for an ordinary annotation share and type 4 for a rotated
                        // one.
                        bizCourseLsFileListSend(fileInfo, groupIdList,2);
                    }

                }

                @Override
                protected void onError(Exception error) {
                    ((BaseActivity)mContext).dismissLoadingDialog();
                    ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog();
                        }
                    });
                }
            });
    }

    /**
     * Registers the uploaded files with a GET request. File and group ids are written directly
     * into the query string as repeated keys. courseListId and type are added as OkGo params.
     */
    private void bizCourseLsFileListSend(final List<PlatformFileBean> fileInfo,ArrayList<String> groupIdList,int type) {
        LogUtils.d(fileInfo.toString());
        HttpParams params = new HttpParams();
        params.put("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId());
        params.put("type",type); //4 旋转
        StringBuffer stringBuffer = new StringBuffer();
        for (PlatformFileBean file : fileInfo) {
            // Every id is followed by "&", so the trailing separator has to be trimmed below.
            stringBuffer.append("fileInfoId=" + file.getId() + "&");
        }
        StringBuffer groupIdStr = new StringBuffer();
        for (String gid: groupIdList){
            groupIdStr.append("groupTeamId="+gid+"&");
        }
        // With groups present, the last "&" of the file ids stays as the joint and only the group
        // part loses its tail. For ids 7 and 9 and group g1, this gives
        // "fileInfoId=7&fileInfoId=9&groupTeamId=g1". Without groups, the file part loses its tail
        // instead.
        if (!"".equals(groupIdStr.toString())){
            groupIdStr.deleteCharAt(groupIdStr.length() - 1);
        }else {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        // The request is tagged with the activity, so cancelTag in onDestroy drops it if the
        // screen closes first.
        OkGo.<String>get(HttpAPI.getInstance().bizCourseLsFileListSend() + "?" + stringBuffer.toString()+groupIdStr.toString()).tag(this).params(params)
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        showCompleteTip(fileInfo, stringBuffer.toString());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showErrorDialog();
                    }
                });
    }

    /**
     * Shows a failure dialog with a retry button.
     */
    private void showErrorDialog() {
        // The share failed, so sharing is offered again whether or not the user retries.
        draw_share.setEnabled(true);
        draw_share.setClickable(true);
        new CommonDialogBuilder(mContext)
                .setTopIcon(CommonDialogBuilder.ICONERROR)
                .setButtonColorType(CommonDialogBuilder.BLACKBUTTONTYPE)
                .setRightButtonText(getString(R.string.retry))
                .setTitleText(getString(R.string.current_page_share_fail))
                .setBoldTitle(true)
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickRight(View v) {
                        // Retry reopens group selection when grouping is on, because the chosen
                        // ids are not kept here. Otherwise it re-uploads the already saved file at
                        // filePath for no group.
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
                .setCancelAble(true)
                .build().show();
    }

    /**
     * Called after the files are registered. It sends the file-send packet to the computer, shows
     * a button-less success dialog and re-enables sharing. A null list returns before any of this.
     */
    private void showCompleteTip(List<PlatformFileBean> fileInfo, String fileInfoId) {
        if (null == fileInfo) {
            return;
        }
        List<FileUrlBean> strBeans = new ArrayList<>();
        for (PlatformFileBean file : fileInfo) {
            FileUrlBean fileUrlBean = new FileUrlBean(file.getFileUrl());
            strBeans.add(fileUrlBean);
        }
        UploadFilesSuccessRequest request = new UploadFilesSuccessRequest();
        request.setKey(SocketAgreement.FILE_SEND_PAD_PC_KEY);
        // File type 2 is sent in every case, including rotated shares.
        request.setFile_type(2);
        // Reports the saved PNG's name from fileNames and the groups parsed in
        // uploadPhotosAndShowOnScreen, both set earlier in the share chain.
        request.setFiles(fileNames);
        request.setGrouping(AccountUtils.getInstance().isGrouping());
        request.setGroupIds(groupIdList);
        SocketClient.getInstance().sendPacket(request);
        new CommonDialogBuilder(mContext)
                .setTopIcon(CommonDialogBuilder.ICONRIGHT)
                .setDialogButtonNumberType(CommonDialogBuilder.NOBUTTONTYPE)
                .setTitleText(getString(R.string.send_success_str))
                .setBoldTitle(true)
                .setBoldCenterText(true)
                .setListener(new OneClickListener() {
                    @Override
                    public void click(View v) {
                    }
                })
                .setCancelAble(true)
                .build().show();
        draw_share.setEnabled(true);
        draw_share.setClickable(true);
    }

    //保存分享的批注图
    private void saveCroppedImage(final Bitmap bitmap, final boolean isGroup, final String groupIds) {
        // Disk writes run on a new thread. Results come back through the handler, whose messages
        // run on the thread that created it, the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File sdRoot = Environment.getExternalStorageDirectory();
                    // The same file name is used every time, so each share overwrites the previous
                    // PNG under ENV.sdName/ENV.compressFileDir on external storage.
                    filePath = ENV.sdName + "/" + ENV.compressFileDir + "/" + "批注分享.png";
                    fileNames = new ArrayList<String>();
                    fileNames.add("批注分享.png");
                    File file = new File(sdRoot, filePath);
                    // filePath now holds the absolute path, which is the form the upload and retry
                    // use.
                    filePath = file.getPath();
                    // FileOutputStream throws if the folder does not exist. The catch below turns
                    // that into message 3.
                    FileOutputStream outStream = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so Android ignores the quality value of 90 for this
                        // format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }
                    // what 1 means saved with no groups, 2 means saved with the group id string in
                    // obj, and 3 means the save failed.
                    Message message = new Message();
                    if (isGroup) {
                        message.what = 2;
                        message.obj = groupIds;
                    } else {
                        message.what = 1;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created during activity construction on the main thread. The upload and dialog steps that
     * follow a save therefore run where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    uploadPhotosAndShowOnScreen(filePath, "");
                    break;
                case 2:
                    uploadPhotosAndShowOnScreen(filePath, (String) msg.obj);
                    break;
                case 3:
                    // The save failed: the loading dialog closes and sharing is offered again.
                    dismissLoadingDialog();
                    draw_share.setEnabled(true);
                    draw_share.setClickable(true);
                    ToastUtils.showText(getApplicationContext(), getString(R.string.share_fail));
                    break;
            }
        }
    };

    /**
     * Second step after group selection: shows the loading dialog and saves the current page with
     * the chosen comma-separated ids.
     */
    private void onChoseGroups(String groupIds) {
        ((BaseActivity)mContext).showLoadingDialog(getString(R.string.commit_ing));
        saveCroppedImage(curFileSharePcFrgament.getSharePic(), true, groupIds);
    }

    /**
     * Builds a fresh selectable list from the account's groups each time it opens, so earlier
     * choices are not kept. The share button stays open until at least one group is chosen.
     */
    private void showShareObjectsDialog() {
        final List<ChooseGroupBean> groupList = new ArrayList<>();
        List<GroupBean> groupBeans = AccountUtils.getInstance().getGroupBeanArray();
        for (GroupBean bean : groupBeans) {
            groupList.add(new ChooseGroupBean(bean));
        }

        shareObjectsDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.share_objects_dialog, null);
        shareObjectsDialog.setCancelable(true);
        shareObjectsDialog.setContentView(view);
        Button shareButton = (Button) view.findViewById(R.id.btn_share);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        RecyclerView shareObjectList = (RecyclerView) view.findViewById(R.id.share_object_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shareObjectList.setLayoutManager(layoutManager);
        shareObjectList.addItemDecoration(new DividerDecoration(this));
        BaseQuickAdapter<ChooseGroupBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<ChooseGroupBean, BaseViewHolder>(R.layout.share_objects_item, groupList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ChooseGroupBean item) {
                        helper.setText(R.id.group_name, item.getGroupName());
                        // A chosen group is drawn in white with its check mark visible, and an
                        // unchosen one in grey without it.
                        helper.setTextColor(R.id.group_name,
                                Color.parseColor(item.isChoose() ? "#ffffff" : "#999999"));
                        helper.getView(R.id.group_choose).setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
                    }
                };
        shareObjectList.setAdapter(adapter);
        shareObjectList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                ChooseGroupBean item = groupList.get(i);
                // Each tap toggles the row, and the whole list is redrawn to reflect it.
                item.setChoose(!item.isChoose());
                adapter.notifyDataSetChanged();
            }
        });
        shareButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String groupIds = "";
                for (ChooseGroupBean bean : groupList) {
                    if (bean.isChoose()) {
                        // Chosen ids are joined with a trailing comma, then trimmed. For example,
                        // picking "a" and "c" gives "a,c," and then "a,c".
                        groupIds += bean.getGroupId() + ",";
                    }
                }
                if (groupIds.length() > 0) {
                    groupIds = groupIds.substring(0, groupIds.length() - 1);
                    onChoseGroups(groupIds);
                    if (null != shareObjectsDialog) {
                        shareObjectsDialog.dismiss();
                        shareObjectsDialog = null;
                    }
                } else {
                    ToastUtils.showText(getApplicationContext(), getString(R.string.please_select_share_object));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareObjectsDialog && shareObjectsDialog.isShowing()) {
                    shareObjectsDialog.dismiss();
                    shareObjectsDialog = null;
                }
            }
        });
        shareObjectsDialog.show();
    }

    /**
     * Same enable logic as setBtnEnableStatus, applied to the page passed in.
     */
    private void showCountNum(@NonNull FileSharePCFragment fileSharePCFragment) {
        // 上一步
        draw_undo.setEnabled(fileSharePCFragment.canUndo());
        draw_redo.setEnabled(fileSharePCFragment.canRedo());
        draw_clean.setEnabled(fileSharePCFragment.canClean());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the computer to leave picture-sharing mode when this screen goes away.
        Packet packet = new Packet();
        packet.setKey(SocketAgreement.PIC_EXIT_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
        // Cancels any HTTP request tagged with this activity, so its callbacks do not reach
        // dismissed views.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Runs on the main thread. It closes the screen when the event carries the pad-status-sync
     * close message, and ignores all other events.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent commonEvent) {
        String message = commonEvent.getMessage();
        if (message.equals("cn.com.ava.ebook.padstatussynclose")) {
            FileSharePCActivity.this.finish();
        }
    }
}
