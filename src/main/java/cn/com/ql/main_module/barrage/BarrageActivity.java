/*
 * Shows the current lesson's danmaku messages and a switch that turns them on or off on the
 * classroom PC. init loads the list over HTTP and asks the PC for the switch state over the
 * socket; EventBus events delivered on the main thread then update the switch label, append new
 * messages, or close the screen. isOpen is the one piece of state shared by the switch click,
 * showState and the state event.
 */
package cn.com.ql.main_module.barrage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.barrage.BarrageRecieveResponse;
import cn.com.ql.common_module.common.bean.barrage.BarrageStateRequest;
import cn.com.ql.common_module.common.bean.barrage.ListBean;
import cn.com.ql.common_module.common.callback.QLListCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.main_module.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 弹幕：列出本节课已发的弹幕，学生新发的弹幕（socket 23305）追加到末尾；右上角开关在 PC 上开启（23303）
 * 或关闭（23304）弹幕，进入时向 PC 询问当前状态（23302，PC 以 23302 回复）。
 */
public class BarrageActivity extends BaseActivity {

    private LinearLayout app_com_back;
    private TextView app_com_title;
    private TextView tv_barrage_switch;
    private RecyclerView rv_list;
    private View empty_layout;
    /**
     * Received messages are added straight into its data list, so a later setNewData from the HTTP
     * load would replace them.
     */
    private BaseQuickAdapter<ListBean, BaseViewHolder> adapter;
    /**
     * Holds what the PC last reported or what this screen last sent; it is false until the state
     * reply arrives.
     */
    private boolean isOpen = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_barrage_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = findViewById(R.id.app_com_back);
        app_com_title = findViewById(R.id.app_com_title);
        tv_barrage_switch = findViewById(R.id.tv_barrage_switch);
        rv_list = findViewById(R.id.rv_list);
        empty_layout = findViewById(R.id.empty_layout);
        app_com_title.setText(getString(R.string.Subtitles_cn));
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        tv_barrage_switch.setOnClickListener(listener);
    }

    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                finish();
            } else if (id == R.id.tv_barrage_switch) {
                Packet packet = new Packet();
                // The key sent is the opposite of the current state: while isOpen is true the
                // close key goes out.
                packet.setKey(isOpen ? SocketAgreement.BARRAGE_CLOSE : SocketAgreement.BARRAGE_OPEN);
                SocketClient.getInstance().sendPacket(packet);
                // The label flips right away, before any reply; a later state event overrides it.
                showState(!isOpen);
            }
        }
    };

    @Override
    protected void init() {
        // Starts with an empty mutable ArrayList, which the receive event appends to.
        adapter = new BaseQuickAdapter<ListBean, BaseViewHolder>(android.R.layout.simple_list_item_2, new ArrayList<ListBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, ListBean item) {
                helper.setText(android.R.id.text1, item.studentName + "：" + item.content);
                helper.setText(android.R.id.text2, item.createTimeTip);
            }
        };
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(adapter);
        // Shows the closed label until the PC answers.
        showState(false);

        // Asks the PC for its switch state; the answer comes back later as the state event handled
        // in onMessageEvent.
        Packet packet = new Packet();
        packet.setKey(SocketAgreement.BARRAGE_GET_STATE);
        SocketClient.getInstance().sendPacket(packet);
        getBarrages();
    }

    /**
     * 开启时按钮显示“关闭弹幕”，关闭时显示“开启弹幕”
     */
    private void showState(boolean open) {
        isOpen = open;
        tv_barrage_switch.setText(getString(open ? R.string.close_barrage : R.string.open_barrage));
    }

    private void getBarrages() {
        // Tagging the request with this activity lets OkGo cancel it by tag; only onSuccess is
        // handled, so on failure the list stays as it was.
        OkGo.<List<ListBean>>get(HttpAPI.getInstance().bizDanMuListSelf())
                .params("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId())
                .tag(this)
                .execute(new QLListCallBack<ListBean>(ListBean.class) {
                    @Override
                    public void onSuccess(Response<List<ListBean>> response) {
                        adapter.setNewData(response.body());
                        showList();
                    }
                });
    }

    private void showList() {
        // An empty list shows the empty view; otherwise the list scrolls to its last item so the
        // newest message is in sight.
        empty_layout.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        if (!adapter.getData().isEmpty()) {
            rv_list.scrollToPosition(adapter.getData().size() - 1);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.barrage_state")) {
            // The casts assume each of these events is a CommonDataEvent carrying that bean; a
            // state of 1 means open, any other value closed.
            BarrageStateRequest state = (BarrageStateRequest) ((CommonDataEvent) event).getData();
            showState(state.getState() == 1);
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.barrage_recieve")) {
            BarrageRecieveResponse response = (BarrageRecieveResponse) ((CommonDataEvent) event).getData();
            // Added at the end, the whole list is redrawn, and showList scrolls down to it.
            adapter.getData().add(new ListBean(response.getStudentName(), response.getContent(), response.getCreateTimeTip()));
            adapter.notifyDataSetChanged();
            showList();
        } else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }
}
