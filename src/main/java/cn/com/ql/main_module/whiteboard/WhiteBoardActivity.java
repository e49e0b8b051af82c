/*
 * Hosts a whiteboard screen, reached through the ARouter path above, that shows one
 * WhiteBoardDrawFragment inside a pager that cannot be swiped. The fragment owns the
 * WhiteBoardBean, and the activity reads it at three points. The add button checks its board
 * count. The back button returns it to the caller as a result. onDestroy writes it to a file and
 * tells the socket peer that the whiteboard was left. An EventBus message can also close the
 * screen.
 */
package cn.com.ql.main_module.whiteboard;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.BaseFragmentPagerAdapter;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.ParcelableUtils;
import cn.com.ql.common_module.common.widget.NoScrollViewPager;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.fragment.WhiteBoardDrawFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/whiteBoardActivity")
public class WhiteBoardActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private RelativeLayout top_layout;
    private TextView ppt_board_segment;
    private ImageView pptlist_show;
    private ImageView add_board;
    private boolean isAdd = false;
    private NoScrollViewPager demonstration_draw_viewpager;
    private ArrayList<BaseFragment> fragments;
    private WhiteBoardDrawFragment whiteBoardDrawFragment;
    private BaseFragmentPagerAdapter baseFragmentPagerAdapter;
    private int currentPage;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_white_board_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        top_layout =  (RelativeLayout) findViewById(R.id.top_layout);
        ppt_board_segment = (TextView) findViewById(R.id.ppt_board_segment);
        pptlist_show = (ImageView) findViewById(R.id.pptlist_show);
        add_board = (ImageView) findViewById(R.id.add_board);
        demonstration_draw_viewpager = (NoScrollViewPager) findViewById(R.id.demonstration_draw_viewpager);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        pptlist_show.setOnClickListener(listener);
        add_board.setOnClickListener(listener);
    }

    @Override
    protected void init() {

        //fragment初始化
        fragments = new ArrayList<>();
        // The fragment reference is kept so that later handlers can read and extend its
        // WhiteBoardBean. The pager gets it only as the single page of the list.
        whiteBoardDrawFragment = new WhiteBoardDrawFragment();
        fragments.add(whiteBoardDrawFragment);
        baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        demonstration_draw_viewpager.setAdapter(baseFragmentPagerAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on teardown whichever way the screen closes, whether by the back button, the
        // EventBus close or the system. So the board is saved under "white_board.obj" and the exit
        // packet is sent in each case.
        ParcelableUtils.saveParceToFile(this, "white_board.obj", whiteBoardDrawFragment.getWhiteBoardBean());

        Packet bean = new Packet();
        bean.setKey(SocketAgreement.WHITE_BOARD_EXIT_PAD_PC_KEY);
        // The exit packet carries only its key and no board data.
        SocketClient.getInstance().sendPacket(bean);
    }

    private void onClickComBack(){
        // Reuses the launching intent, so the caller gets its own extras back along with
        // "WhiteBoardBean". The result is set before finish so that it reaches the caller.
        Intent intent = getIntent();
        intent.putExtra("WhiteBoardBean", whiteBoardDrawFragment.getWhiteBoardBean());
        setResult(RESULT_OK, intent);
        finish();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                onClickComBack();
            } else if (id == R.id.pptlist_show) {//ppt或者白板选择
            } else if (id == R.id.add_board) {
                // Caps the board list at 99 entries. With 98 entries a tap still calls
                // addWhiteBoard; with 99 the tap does nothing.
                if (whiteBoardDrawFragment.getWhiteBoardBean().getDrawingBoardArr().size() < 99) {
                    whiteBoardDrawFragment.addWhiteBoard();
                }
            }
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent commonEvent) {
        // Only this exact message string closes the screen, and any other CommonEvent is ignored.
        // The annotation delivers it on the main thread, so finish is called there.
        if (commonEvent.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }

}
