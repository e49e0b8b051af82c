/*
 * Lets the pad browse presentations from two sources (desktop and U disk), shows whether the PC is
 * currently playing one, and opens a chosen file by sending socket packets to the PC. Replies come
 * back as EventBus events that onMessageEvent handles on the main thread, switching between the
 * "open" layout and the "loading" layout. The loading layout's visibility also serves as the
 * in-progress flag: a back press while it shows cancels the open, and a late success reply is
 * dropped. init builds the source list and fragments, then asks the PC for its current state, and
 * onRestart asks again.
 */
package cn.com.ql.main_module.ppt;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.CommonAdapter;
import cn.com.ql.common_module.common.base.ViewHolder;
import cn.com.ql.common_module.common.bean.ppt.PPTFileListItemBean;
import cn.com.ql.common_module.common.bean.ppt.PPTGetPlayingPPTResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTOpenPPTRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTOpenPPTResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTScreenBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.adapter.PPTListInterface;
import cn.com.ql.main_module.ppt.fragment.PPTListDesktopFragment;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemonstrationPPTListActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private TextView app_com_title;
    private TextView list_ppt_name;
    private Button list_ppt_play;
    private ListView pptlist_listview;
    private FrameLayout pptlist_content;
    private LinearLayout demonstration_open_layout;
    private LinearLayout demonstration_load_layout;
    private ImageView demonstration_ppt_loading;
    private ImageView image_ppt;

    /**
     * items and fragments are parallel lists: row i of the side list selects fragment i.
     * currentSelectItem indexes both and starts at 0, the desktop row that initItemData marks
     * selected.
     */
    private CommonAdapter<PPTFileListItemBean> itemAdapter;
    private ArrayList<PPTFileListItemBean> items;
    private ArrayList<Fragment> fragments;
    private int currentSelectItem = 0;
    /**
     * 当前正在播放的PPT文件地址，点击播放按钮时用于打开
     */
    private String fileUrl;
    /**
     * Holds the type from the latest openPPT call. It picks the statistics label and is passed on
     * to openPPTFailure.
     */
    private int mType;

    /**
     * The play button reopens fileUrl from the last state reply with type -1. When no presentation
     * is playing, fileUrl is null, so openPPT returns at once.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                comBack();
            } else if (id == R.id.list_ppt_play) {
                openPPT(fileUrl, -1);
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_demonstration_pptlist_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        app_com_title = (TextView) findViewById(R.id.app_com_title);
        list_ppt_name = (TextView) findViewById(R.id.list_ppt_name);
        list_ppt_play = (Button) findViewById(R.id.list_ppt_play);
        pptlist_listview = (ListView) this.findViewById(R.id.pptlist_listview);
        pptlist_content = (FrameLayout) this.findViewById(R.id.pptlist_content);
        demonstration_open_layout = (LinearLayout) this.findViewById(R.id.demonstration_open_layout);
        demonstration_load_layout = (LinearLayout) this.findViewById(R.id.demonstration_load_layout);
        demonstration_ppt_loading = (ImageView) this.findViewById(R.id.demonstration_ppt_loading);
        image_ppt = (ImageView) this.findViewById(R.id.image_ppt);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        list_ppt_play.setOnClickListener(listener);
    }

    /**
     * Runs on the main thread, so each branch can update views directly.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        // Messages are matched by string equality. A null message would throw here, because equals
        // is called on it.
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_open_notice")) {//请求当前播放PPT 状态  不管有打没打开都有可能打开了 所有在这打开
            getPlayingPPTData();
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_close_notice")) {
            PPClose();
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_current_state")) {
            // The cast assumes an event with this message is a CommonDataEvent carrying a
            // PPTGetPlayingPPTResponse. Anything else throws ClassCastException.
            PPTGetPlayingPPTResponse response = (PPTGetPlayingPPTResponse) ((CommonDataEvent) event).getData();
            if (response.isSuccess()) {
                updateCurrentPPTTipViewWithResponse(response);
            } else {
                PPClose();
            }
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_open_get_pic")) {//打开ppt
            PPTOpenPPTResponse response = (PPTOpenPPTResponse) ((CommonDataEvent) event).getData();
            if (response.isSuccess()) {
                openPPTSuccess(response);
            } else {
                ToastUtils.showText(this, response.getMsg());
                // On failure, after the toast, only the loading layout is hidden. The open layout
                // returns so the user can retry.
                openPPTFailure(mType);
            }
        } else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) { //同步关闭  finish
            finish();
        }
    }

    @Override
    protected void init() {
        app_com_title.setText(getString(R.string.show_ppt));
        GlideLoader.loadGifImage(this, R.mipmap.demonstration_ppt_loading, demonstration_ppt_loading);
        initItemData();
        // This is the initial state request. The reply arrives later as the ppt_current_state
        // event and updates the tip area.
        getPlayingPPTData();
    }

    private void getPlayingPPTData() {
        // The packet carries only a key and no body. The PC's answer is delivered through the
        // event branch above, not as a return value.
        Packet packet = new Packet();
        packet.setKey(SocketAgreement.PPT_CURRENT_STATE_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-queries the PC on return to this screen, so the tip text and play button match what
        // the PC is doing now.
        getPlayingPPTData();
    }

    //更新末打开界面 提示文字 和按钮显示隐藏
    private void updateCurrentPPTTipViewWithResponse(PPTGetPlayingPPTResponse response) {
        // Any one condition shows the "no presentation" view. For example, state "open" with a
        // title but an empty file URL still goes to PPClose.
        if ("close".equals(response.getState()) || TextUtils.isEmpty(response.getFileUrl()) || TextUtils.isEmpty(response.getTitle())) {
            PPClose();
            image_ppt.setImageResource(R.mipmap.demonstration);
        } else {
            // Stored so the play button can open this same file later.
            fileUrl = response.getFileUrl();
            list_ppt_play.setVisibility(View.VISIBLE);
            list_ppt_name.setText(response.getTitle());
            image_ppt.setImageResource(R.mipmap.demonstration_pptlist_ppt);
            list_ppt_name.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void PPClose() {
        // Clearing fileUrl and hiding the button together means a stale URL cannot be opened after
        // the PC closes the file.
        fileUrl = null;
        list_ppt_play.setVisibility(View.GONE);
        image_ppt.setImageResource(R.mipmap.demonstration);
        list_ppt_name.setText(getString(R.string.current_no_ppt));
        list_ppt_name.setTextColor(ContextCompat.getColor(this, R.color.ppt_color));
    }

    private void comBack() {
        // A visible loading layout means an open request is outstanding. Back then cancels instead
        // of leaving: the open layout returns and the PC is told to finish playing. Any success
        // reply that arrives afterwards is ignored by openPPTSuccess.
        if (demonstration_load_layout.getVisibility() == View.VISIBLE) {//取消
            showOrHiddenimation(false);
            Packet packet = new Packet();
            packet.setKey(SocketAgreement.PPT_FINISH_PLAY_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(packet);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                comBack();
                return true;
            // Returning true marks the key as handled, so it is not passed on to the default
            // handling.
            case KeyEvent.KEYCODE_HOME:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 打开ppt
    public void openPPT(String fileUrl, int type) {
        // An empty URL or no network connection does nothing silently. The loading layout is never
        // shown, so there is nothing to undo.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            return;
        }
        mType = type;
        // Type 1 logs under the desktop label. Any other value, including the -1 from the play
        // button, logs under the U-disk label.
        StatService.onEvent(this, "demonstration" + (mType == 1 ? "desktop" : "u"), "课件演示-"+(mType == 1 ? "桌面" : "U盘"), 1);
        // The loading layout is shown before the packet is sent. A reply that arrives quickly will
        // then find it visible and not treat the open as cancelled.
        showOrHiddenimation(true);
        PPTOpenPPTRequest open = new PPTOpenPPTRequest();
        open.setKey(SocketAgreement.PPT_OPRN_PREVIEW_PIC_PAD_PC_KEY);
        open.setFileUrl(fileUrl);
        SocketClient.getInstance().sendPacket(open);
    }

    public void openPPTFailure(int type) {
        showOrHiddenimation(false);
    }

    // 打开成功
    private void openPPTSuccess(PPTOpenPPTResponse response) {
        // The loading layout is hidden by a back-press cancel or by a failure reply. In either
        // case this response must not launch the detail screen.
        if (demonstration_load_layout.getVisibility() != View.VISIBLE) {
            //加载已取消
            return;
        }
        // The PC is asked to start playing before the detail screen opens. The bean carries the
        // page data the reply already delivered.
        askPCToPlayPPT();
        PPTScreenBean bean = new PPTScreenBean(response.getPageCount(), response.getPageIndex(), response.getTitle(), response.getPptWidth(), response.getPptHeight(), response.getPageList());
        Intent intent = new Intent(this, DemonstrationDetailActivity.class);
        // The detail activity receives the screen data under the "PPTScreenBean" extra key.
        intent.putExtra("PPTScreenBean", bean);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets to the open layout 500 ms after the screen is paused, for example when the detail
        // screen starts. Coming back then shows the normal view, not the loading animation. The
        // Handler uses the looper of the thread onPause runs on, the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHiddenimation(false);
            }
        }, 500);
    }

    // 请求PC端播放PPT
    private void askPCToPlayPPT() {
        Packet packet = new Packet();
        packet.setKey(SocketAgreement.PPT_PLAY_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
    }

    private void initItemData() {
        items = new ArrayList<>();
        fragments = new ArrayList<>();
        // Both sources use the same fragment class and differ only by the type argument, 1 or 2.
        // The order must match the desktop and U-disk rows added below.
        fragments.add(PPTListDesktopFragment.getInstance(1));
        fragments.add(PPTListDesktopFragment.getInstance(2));

        PPTFileListItemBean desktopItem = new PPTFileListItemBean();
        desktopItem.setFileName(getString(R.string.desktop));
        desktopItem.setSelect(true);
        this.items.add(desktopItem);
        PPTFileListItemBean uDiskItem = new PPTFileListItemBean();
        uDiskItem.setFileName(getString(R.string.U_disk));
        this.items.add(uDiskItem);
        Fragment fragment = fragments.get(currentSelectItem);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every fragment is added, then all are hidden, then only the selected one is shown. All
        // of this happens in one transaction, so just one source is ever visible.
        addAllFragment(fragmentTransaction);
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        itemAdapter = new CommonAdapter<PPTFileListItemBean>(this, items, R.layout.module_main_demonstration_pptlist_item) {
            @Override
            public void convert(ViewHolder holder, PPTFileListItemBean bean, int position) {
                holder.setText(R.id.item_name, bean.getFileName());
                // isSelect controls both the highlighted background and the arrow. The click
                // listener keeps exactly one item selected.
                if (bean.isSelect()) {
                    holder.getView(R.id.item_layout).setBackgroundResource(R.drawable.demonstration_listppt_item_down);
                    holder.getView(R.id.item_arrow).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.item_layout).setBackgroundResource(R.drawable.demonstration_listppt_item_up);
                    holder.getView(R.id.item_arrow).setVisibility(View.INVISIBLE);
                }
            }
        };
        pptlist_listview.setAdapter(itemAdapter);
        pptlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected changes nothing.
                if (currentSelectItem == position) return;
                items.get(currentSelectItem).setSelect(false);
                items.get(position).setSelect(true);
                currentSelectItem = position;
                ((PPTListInterface) fragments.get(position)).didSelectedPPTListFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideFragment(fragmentTransaction);
                fragmentTransaction.show(fragments.get(currentSelectItem));
                fragmentTransaction.commit();
                // Redraws the rows so the highlight and arrow move to the tapped item.
                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The two layouts are mutually exclusive: true shows loading, false shows the open view.
     */
    private void showOrHiddenimation(boolean b) {
        demonstration_load_layout.setVisibility(b ? View.VISIBLE : View.GONE);
        demonstration_open_layout.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Old fragments are removed and the new ones added in the same transaction. The container
     * therefore never holds two copies of each source.
     */
    private void addAllFragment(FragmentTransaction fragmentTransaction) {
        // The ones the system restored when it recreated this screen give way to the new ones.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PPTListDesktopFragment) fragmentTransaction.remove(fragment);
        }
        for (Fragment fragment : fragments) {
            fragmentTransaction.add(R.id.pptlist_content, fragment);
        }
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Hides every fragment. Callers then show the one that matches currentSelectItem.
        for (Fragment fragment : fragments) {
            fragmentTransaction.hide(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests tagged with this activity, so they are stopped once the screen
        // is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
