/*
 * Shows the pad-side view of a group session and sends commands for it over the socket. State
 * comes in two ways: at start from the cached grouping flag and group list in AccountUtils, and
 * afterwards from CommonEvent messages delivered on the main thread, which set the split-screen
 * mode, the highlighted grid items and the countdown. Button and grid clicks only send packets
 * through SocketClient; the shown UI changes when the matching response event arrives.
 * splitScreenMode and chooseGroupBeanBeans are the shared state that both the event handlers and
 * the click handlers read.
 */
package cn.com.ql.main_module.group;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.CommonAdapter;
import cn.com.ql.common_module.common.base.ViewHolder;
import cn.com.ql.common_module.common.bean.group.ChooseGroupBean;
import cn.com.ql.common_module.common.bean.group.CountdownStartResponse;
import cn.com.ql.common_module.common.bean.group.GetGroupStateResponse;
import cn.com.ql.common_module.common.bean.group.GroupBean;
import cn.com.ql.common_module.common.bean.group.GroupKeyBean;
import cn.com.ql.common_module.common.bean.group.GroupStartResponse;
import cn.com.ql.common_module.common.bean.group.ScreenPCPreviewResponse;
import cn.com.ql.common_module.common.bean.group.ScreenPadPreviewRequest;
import cn.com.ql.common_module.common.bean.group.ScreenPadPreviewResponse;
import cn.com.ql.common_module.common.bean.group.SplitScreenPC2PadResponse;
import cn.com.ql.common_module.common.bean.group.SplitScreenResponseBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.common_module.common.widget.CustomGridView;
import cn.com.ql.main_module.R;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity {

    private LinearLayout app_com_back;
    private TextView app_com_title;

    private RelativeLayout group_empty_layout;
    private RelativeLayout group_content_layout, split_screen_layout;
    private CustomGridView choose_group_list;
    /**
     * Backing list of the grid adapter, refilled in place so the adapter keeps the same reference;
     * index 0 is the theme entry with num "0", followed by groups numbered "1" to "n".
     */
    private ArrayList<ChooseGroupBean> chooseGroupBeanBeans;
    private CommonAdapter<ChooseGroupBean> commonAdapter;
    private RelativeLayout remaining_time_layout;
    private TextView countdown_time;

    private View split_view;

    /**
     * 1 = 主题, 2 = 分组二, 4=分组四组
     **/
    private int splitScreenMode;

    private ImageView group_icon, group_icon1;

    private RelativeLayout group_four_layout, group_two_layout;

    /**
     * Holds the single running timer; each start cancels the previous one, and countdownEnd and
     * onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_group_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        app_com_title = (TextView) findViewById(R.id.app_com_title);
        group_empty_layout = (RelativeLayout) findViewById(R.id.group_empty_layout);
        group_content_layout = (RelativeLayout) findViewById(R.id.group_content_layout);
        split_screen_layout = (RelativeLayout) findViewById(R.id.split_screen_layout);
        choose_group_list = (CustomGridView) findViewById(R.id.choose_group_list);
        remaining_time_layout = (RelativeLayout) findViewById(R.id.remaining_time_layout);
        countdown_time = (TextView) findViewById(R.id.countdown_time);
        split_view = findViewById(R.id.split_view);
        group_icon = (ImageView) findViewById(R.id.group_icon);
        group_icon1 = (ImageView) findViewById(R.id.group_icon1);


        group_four_layout = (RelativeLayout) findViewById(R.id.group_four);
        group_two_layout = (RelativeLayout) findViewById(R.id.group_two);
    }

    /**
     * Dispatches on the message string; each branch casts the event to CommonDataEvent with the
     * payload type for that message, so a payload of another type throws ClassCastException when
     * assigned. Split-screen, PC-preview and successful state or pad-preview replies all end in
     * the same mode-plus-highlight update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(final CommonEvent event) {
        if ("cn.com.qljy.ebookCollegeAssistant.splitScreenResponse".equals(event.getMessage())) {//分屏
            CommonDataEvent<SplitScreenResponseBean> commonDataEvent = (CommonDataEvent<SplitScreenResponseBean>) event;
            SplitScreenResponseBean splitScreenResponseBean = commonDataEvent.getData();
            setSplitScreenMode(splitScreenResponseBean.getMode());
            setLightItems(splitScreenResponseBean.getItems());
        } else if ("cn.com.qljy.ebookCollegeAssistant.groupStartResponse".equals(event.getMessage())) {//开始分组
            CommonDataEvent<GroupStartResponse> commonDataEvent = (CommonDataEvent<GroupStartResponse>) event;
            GroupStartResponse groupStartResponse = commonDataEvent.getData();
            // Grouping start shows the content layout, rebuilds the grid from the new groups, then
            // asks for the full state so mode, highlights and countdown follow.
            setGrouping(true);
            setGroupGridViewData(groupStartResponse.getGroups());
            getGroupState();
        } else if ("cn.com.qljy.ebookCollegeAssistant.groupEndResponse".equals(event.getMessage())) {//结束分组
            setGrouping(false);
        } else if ("cn.com.qljy.ebookCollegeAssistant.splitScreenPC2Pad".equals(event.getMessage())) {
            CommonDataEvent<SplitScreenPC2PadResponse> commonDataEvent = (CommonDataEvent<SplitScreenPC2PadResponse>) event;
            SplitScreenPC2PadResponse splitScreenPC2PadResponse = commonDataEvent.getData();
            setSplitScreenMode(splitScreenPC2PadResponse.getMode());
            setLightItems(splitScreenPC2PadResponse.getItems());

        } else if ("cn.com.qljy.ebookCollegeAssistant.screenPCPreviewResponse".equals(event.getMessage())) {
            CommonDataEvent<ScreenPCPreviewResponse> commonDataEvent = (CommonDataEvent<ScreenPCPreviewResponse>) event;
            ScreenPCPreviewResponse screenPCPreviewResponse = commonDataEvent.getData();
            setSplitScreenMode(screenPCPreviewResponse.getMode());
            setLightItems(screenPCPreviewResponse.getItems());
        } else if ("cn.com.qljy.ebookCollegeAssistant.countdownStartResponse".equals(event.getMessage())) {
            CommonDataEvent<CountdownStartResponse> commonDataEvent = (CommonDataEvent<CountdownStartResponse>) event;
            CountdownStartResponse countdownStartResponse = commonDataEvent.getData();
            countdownStart(countdownStartResponse.getDuration());
        } else if ("cn.com.qljy.ebookCollegeAssistant.countdownEndResponse".equals(event.getMessage())) {

            countdownEnd();

        } else if ("cn.com.qljy.ebookCollegeAssistant.getGroupStateResponse".equals(event.getMessage())) {
            CommonDataEvent<GetGroupStateResponse> commonDataEvent = (CommonDataEvent<GetGroupStateResponse>) event;
            GetGroupStateResponse getGroupStateResponse = commonDataEvent.getData();
            // On failure only the server message is shown; mode, highlights and timer stay as they
            // were.
            if (getGroupStateResponse.isSuccess()) {
                setSplitScreenMode(getGroupStateResponse.getMode());
                setLightItems(getGroupStateResponse.getItems());
                // A negative duration from the server hides the countdown instead of starting a
                // timer.
                countdownStart(getGroupStateResponse.getDuration());
            } else {
                ToastUtils.showText(this, getGroupStateResponse.getMsg());
            }
        } else if ("cn.com.qljy.ebookCollegeAssistant.screenPadPreviewResponse".equals(event.getMessage())) {
            CommonDataEvent<ScreenPadPreviewResponse> commonDataEvent = (CommonDataEvent<ScreenPadPreviewResponse>) event;
            ScreenPadPreviewResponse screenPadPreviewResponse = commonDataEvent.getData();
            if (screenPadPreviewResponse.isSuccess()) {
                setSplitScreenMode(screenPadPreviewResponse.getMode());
                setLightItems(screenPadPreviewResponse.getItems());
            } else {
                ToastUtils.showText(this, screenPadPreviewResponse.getMsg());
            }

        }else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }

    private void getGroupState() {
        // The request carries only its key; the reply comes back as a getGroupStateResponse event.
        Packet packet=new Packet();
        packet.setKey(SocketAgreement.GROUP_STATE_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        split_screen_layout.setOnClickListener(listener);
        group_four_layout.setOnClickListener(listener);
        group_two_layout.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                finish();
            } else if (id == R.id.group_two) {//二分屏
                splitScreen();
            } else if (id == R.id.group_four) {//四分屏
                GroupKeyBean splitScreenBean = new GroupKeyBean();
                int mode = 1;
                // Four-way button toggles: from mode 1 or 2 it asks for 4, from 4 it asks for 1.
                // Example: in mode 2 it sends 4. splitScreenMode is not changed here, only when a
                // response calls setSplitScreenMode.
                if (splitScreenMode == 1 || splitScreenMode == 2) {
                    mode = 4;
                } else {
                    mode = 1;
                }
                splitScreenBean.setMode(mode);
                splitScreenBean.setKey(SocketAgreement.GROUP_PAD_SWICH_SCREEN_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(splitScreenBean);
            }
        }
    };

    @Override
    protected void init() {
        setupViews();
        setupDatas();
    }

    private void setupViews() {
        app_com_title.setText(getString(R.string.group_title));

    }


    /**
     * The adapter binds to chooseGroupBeanBeans by reference, so later edits to that list appear
     * after notifyDataSetChanged.
     */
    private void setCommonAdapter() {
        commonAdapter = new CommonAdapter<ChooseGroupBean>(this, chooseGroupBeanBeans, R.layout.group_choose_item) {
            @Override
            public void convert(ViewHolder holder, final ChooseGroupBean chooseGroupBean, int position) {
                TextView textView = holder.getTextView(R.id.group_name_tv);
                String num = chooseGroupBean.getNum();
                // num "0" marks the theme entry, shown with the theme text at a smaller size than
                // the group numbers.
                if (TextUtils.equals(num, "0")) {

                    textView.setText(getString(R.string.theme));
                    textView.setTextSize(26);
                } else {
                    textView.setText(num);
                    textView.setTextSize(35);
                }


                if (chooseGroupBean.isChoose()) {
                    textView.setBackground(getResources().getDrawable(R.drawable.group_item_selected));
                } else {
                    textView.setBackground(getResources().getDrawable(R.drawable.group_item_normal));
                }

                // A tap sends a preview request instead of toggling locally; the highlight changes
                // only when a response runs setLightItems.
                holder.setOnClickListener(R.id.group_name_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            screenPadPreview(chooseGroupBean);
                    }
                });

            }
        };
        choose_group_list.setAdapter(commonAdapter);
    }


    private void setupDatas() {
        // The list and adapter are created before any data call, because setGroupGridViewData and
        // setLightItems both use them.
        chooseGroupBeanBeans = new ArrayList<>();
        setCommonAdapter();
        boolean grouping = AccountUtils.getInstance().isGrouping();
        setGrouping(grouping);
        if (grouping) {
            getGroupState();
            // Rebuilds the grid from the cached group list when the cached flag says grouping is
            // under way.
            setGroupGridViewData(AccountUtils.getInstance().getGroupBeanArray());
        }


    }


    /**
     * 根据是否在分组中，设置显示当前界面布局.
     */
    private void setGrouping(boolean grouping) {
        group_empty_layout.setVisibility(grouping ? View.GONE : View.VISIBLE);
        group_content_layout.setVisibility(grouping ? View.VISIBLE : View.GONE);
    }


    /**
     * 重新设置分组列表数据（首项为主题）
     */
    private void setGroupGridViewData(ArrayList<GroupBean> data) {
        // Cleared and refilled in place, always starting with the theme entry "0".
        chooseGroupBeanBeans.clear();
        ChooseGroupBean theme = new ChooseGroupBean(getString(R.string.theme), "0", "0");
        chooseGroupBeanBeans.add(theme);
        for (int i = 0; i < data.size(); i++) {
            GroupBean groupBean = data.get(i);
            // Overwrites num on each given GroupBean with its 1-based position, so the third group
            // gets "3"; these are the strings setLightItems matches and screenPadPreview sends.
            groupBean.setNum((i + 1) + "");
            groupBean.setGroupName(groupBean.getGroupName());
            ChooseGroupBean chooseGroupBean = new ChooseGroupBean(groupBean);
            // Every rebuilt entry starts unhighlighted until a later response lights it.
            chooseGroupBean.setChoose(false);
            chooseGroupBeanBeans.add(chooseGroupBean);
        }
        commonAdapter.notifyDataSetChanged();

    }

    /**
     * 分屏模式.
     *
     * @param mode 1 = 主屏, 2 = 二分屏, 4=四分屏
     */
    private void setSplitScreenMode(int mode) {
        // Stored first because the click handlers choose the next mode from it; any value other
        // than 1 or 2 takes the four-way branch.
        splitScreenMode = mode;
        // group_icon shows the two-way state and group_icon1 the four-way state; the active mode's
        // button gets login_btn_selector, the others split_btn_selector.
        if (1 == splitScreenMode) {
            group_icon.setBackground(getResources().getDrawable(R.mipmap.binary_screen_off));
            group_icon1.setBackground(getResources().getDrawable(R.mipmap.binary_screen_off));
            group_two_layout.setBackground(getResources().getDrawable(R.drawable.split_btn_selector));
            group_four_layout.setBackground(getResources().getDrawable(R.drawable.split_btn_selector));
        } else if (2 == splitScreenMode) {
            group_icon.setBackground(getResources().getDrawable(R.mipmap.binary_screen_on));
            group_icon1.setBackground(getResources().getDrawable(R.mipmap.binary_screen_off));
            group_two_layout.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
            group_four_layout.setBackground(getResources().getDrawable(R.drawable.split_btn_selector));
        } else {
            group_icon1.setBackground(getResources().getDrawable(R.mipmap.binary_screen_on));
            group_icon.setBackground(getResources().getDrawable(R.mipmap.binary_screen_off));
            group_four_layout.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
            group_two_layout.setBackground(getResources().getDrawable(R.drawable.split_btn_selector));
        }


    }

    /**
     * Marks each entry whose num equals any of the item strings and clears the rest: items ["0",
     * "2"] light the theme and group 2. Items with no matching entry are ignored, and an empty
     * list clears every highlight.
     */
    private void setLightItems(ArrayList<String> items) {
        for (ChooseGroupBean chooseGroupBean : chooseGroupBeanBeans) {
            chooseGroupBean.setChoose(false);
            for (String item : items) {
                if (item.equals(chooseGroupBean.getNum())) {
                    chooseGroupBean.setChoose(true);
                }
            }

        }
        commonAdapter.notifyDataSetChanged();

    }


    /**
     * //倒计时开始.
     *
     * @param duration 时间，单位秒. -1=无限制
     */
    private void countdownStart(int duration) {
        // Zero is not negative, so it starts a timer that ends at once and begins blinking.
        if (duration < 0) {//无时间限制
            setCountdownViewVisibility(false);
        } else {
            setCountdownViewVisibility(true);
            startCountDownTimer(duration);
        }
    }

    /**
     * 开始倒计时.
     */
    private void startCountDownTimer(final int duration) {
        // Cancels the old timer and its blinking first, or two timers would write to the same label.
        stopCountDownTimer();
        countdown_time.clearAnimation();
        // Duration is in seconds, converted to milliseconds, with a tick each second.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long l) {
                showCountDownTime(l);
            }

            @Override
            public void onFinish() {
                // Shows 00:00 on finish, then starts the blinking that marks the time as over.
                showCountDownTime(0);
                shakeCountDownTime();
            }
        };
        countDownTimer.start();
    }

    /**
     * mm:ss
     */
    private void showCountDownTime(long millisUntilFinished) {
        // Whole minutes and seconds: 125000 ms gives "02:05", 5400000 ms (90 minutes) "90:00".
        countdown_time.setText(String.format(Locale.US, "%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
    }

    private void shakeCountDownTime() {
        countdown_time.clearAnimation();
        // Fades from full to 10% alpha over 600 ms and back, repeating until clearAnimation runs
        // in startCountDownTimer or countdownEnd.
        AlphaAnimation mShowAnimation = new AlphaAnimation(1, 0.1f);
        mShowAnimation.setDuration(600);
        mShowAnimation.setInterpolator(new LinearInterpolator());
        mShowAnimation.setRepeatCount(Animation.INFINITE);
        mShowAnimation.setRepeatMode(Animation.REVERSE);
        countdown_time.startAnimation(mShowAnimation);
    }

    /**
     * The field keeps the cancelled timer, so calling this again repeats the cancel on the same
     * timer.
     */
    private void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * 倒计时结束.
     */
    private void countdownEnd() {
        // Hides the countdown views, stops the timer and clears any blinking so a later start
        // begins from a steady label.
        setCountdownViewVisibility(false);
        stopCountDownTimer();
        countdown_time.clearAnimation();
    }

    /**
     * 根据倒计时是否显示当前view.
     */
    private void setCountdownViewVisibility(boolean visible) {
        // split_view is shown and hidden together with the countdown layout.
        remaining_time_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        split_view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void splitScreen() {
        GroupKeyBean splitScreenBean = new GroupKeyBean();
        int mode = 1;
        // Two-way button toggles: from mode 1 or 4 it asks for 2, from 2 it asks for 1. Example:
        // in mode 4 it sends 2. splitScreenMode changes only when the response arrives.
        if (splitScreenMode == 1 || splitScreenMode == 4) {
            mode = 2;
        } else {
            mode = 1;
        }
        splitScreenBean.setMode(mode);
        splitScreenBean.setKey(SocketAgreement.GROUP_PAD_SWICH_SCREEN_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(splitScreenBean);
    }

    //预览学员屏幕	(PAD点击预览 PC返回)
    private void screenPadPreview(ChooseGroupBean item) {
        ScreenPadPreviewRequest screenPadPreviewRequest = new ScreenPadPreviewRequest();
        screenPadPreviewRequest.setKey(SocketAgreement.GROUP_PAD_PREVIEW_PAD_PC_KEY);
        // selected is the opposite of the current highlight: tapping a lit group sends false and
        // an unlit one true; item is the entry's num, "0" for the theme.
        screenPadPreviewRequest.setSelected(!item.isChoose());
        screenPadPreviewRequest.setItem(item.getNum());
        SocketClient.getInstance().sendPacket(screenPadPreviewRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its ticks stop updating the countdown label after the activity is
        // destroyed.
        stopCountDownTimer();
    }
}
