/*
 * Hosts drawing over the current slide: a pager holding a single PPTDrawFragment, titled from the
 * PPTScreenBean passed in. Leaving by the toolbar back button or the back key tells the other side
 * to return to slides, and returns the fragment's bean as RESULT_OK for the detail screen.
 * EventBus events close this screen or offer the last-page dialog. Ending the play from that
 * dialog posts a "finish" event, which the detail screen answers by sending the finish packet.
 */
package cn.com.ql.main_module.ppt;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.BaseFragmentPagerAdapter;
import cn.com.ql.common_module.common.bean.ppt.PPTScreenBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.widget.NoScrollViewPager;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.fragment.PPTDrawFragment;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemonstrationDrawActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private RelativeLayout top_layout;
    private TextView ppt_board_segment;
    private ImageView pptlist_show;
    private ImageView add_board;
    private NoScrollViewPager demonstration_draw_viewpager;
    private ArrayList<BaseFragment> fragments;
    private BaseFragmentPagerAdapter baseFragmentPagerAdapter;
    private PPTScreenBean pptScreenBean;
    private PPTDrawFragment pptDrawFragment;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.demonstration_draw_activity);
        // Read here so init can set the title from the bean.
        pptScreenBean=getIntent().getParcelableExtra("PPTScreenBean");
    }

    @Override
    protected void findViewById() {
        app_com_back=(LinearLayout)findViewById(R.id.app_com_back);
        top_layout=(RelativeLayout)findViewById(R.id.top_layout);
        ppt_board_segment=(TextView)findViewById(R.id.ppt_board_segment);
        pptlist_show=(ImageView)findViewById(R.id.pptlist_show);
        add_board=(ImageView)findViewById(R.id.add_board);
        demonstration_draw_viewpager=(NoScrollViewPager)findViewById(R.id.demonstration_draw_viewpager);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        pptlist_show.setOnClickListener(listener);
        add_board.setOnClickListener(listener);
        setPacketResponseListener();
    }


    /**
     * This subscription is not sticky, so only events posted while the screen is registered
     * arrive. The last-page dialog is shown without any visibility check.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_finish_play")){
            finish();
        }else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_last_page")){
            lastPage();
        }else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")){
            finish();
        }
    }

    /**
     * The cancel button asks the fragment to request its last page, using its list size as the
     * 1-based page. The finish button posts "finish" and closes, leaving the packet to the detail
     * screen.
     */
    private void lastPage(){
        new CommonDialogBuilder(this).setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE).setTopIcon(CommonDialogBuilder.ICONNONE).
                setTitleText(getString(R.string.already_last_page_if_finish_play)).setLeftButtonText(getString(R.string.cancel_str))
                .setRightButtonText(getString(R.string.finish)).
                setButtonColorType(CommonDialogBuilder.REDBUTTONTYPE).
                setBoldTitle(true).setListener(new TwoClickListener() {
            @Override
            public void clickLeft(View view) {
                pptDrawFragment.sendPPTOperationRequestByPageNumber(pptDrawFragment.getDemonDrawBeanArrayList().size());
            }

            @Override
            public void clickRight(View view) {
                EventBus.getDefault().post(new CommonEvent("finish"));
                finish();
            }
        }).build().show();
    }

    @Override
    protected void init() {
        // The pager gets exactly one fragment, the same instance the click handlers and dialog
        // call into.
        fragments=new ArrayList<>();
        pptDrawFragment=new PPTDrawFragment();
        fragments.add(pptDrawFragment);
        baseFragmentPagerAdapter=new BaseFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        demonstration_draw_viewpager.setAdapter(baseFragmentPagerAdapter);
        ppt_board_segment.setText(pptScreenBean.getTitle());
    }


    private void setPacketResponseListener(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             int id=view.getId();
             if (id==R.id.app_com_back){
                 onClickComBack();
             }else if (id==R.id.pptlist_show){
                 // The list button toggles the fragment's popup.
                 pptDrawFragment.showOrHiddePopupWindow();
             }
        }
    };

    /**
     * Always returns RESULT_OK with the fragment's bean. The detail screen replaces its slide
     * list with this bean.
     */
    private void onClickComBack(){
        Packet packet=new Packet();
        packet.setKey(SocketAgreement.PPT_PAINT_TUEN_PPT_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
        // Reuses the launching intent as the result data, so its extras come back too, with
        // PPTScreenBean overwritten by the fragment's copy.
        Intent intent=getIntent();
        intent.putExtra("PPTScreenBean",pptDrawFragment.getPptScreenBean());
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * onClickComBack already sets the result and calls finish; default back handling still runs
     * after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back leaves; other keys and repeats of a held key go on as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() > 0) return super.onKeyDown(keyCode, event);
        onClickComBack();
        return super.onKeyDown(keyCode, event);
    }
}
