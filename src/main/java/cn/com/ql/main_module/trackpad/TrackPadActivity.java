/*
 * Hosts the trackpad screen. One MouseListener handles touches on the left, right and touch-area
 * views. The back row closes the activity, and so does a matching CommonEvent delivered on the
 * main thread.
 */
package cn.com.ql.main_module.trackpad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.main_module.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackPadActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private TextView app_com_title;
    private FrameLayout mouse;
    private TextView left;
    private TextView right;
    private MouseListener mouseListener;
    @Override
    protected void loadViewLayout() {
            setContentView(R.layout.module_main_trackpad_main_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back=findViewById(R.id.app_com_back);
        app_com_title=findViewById(R.id.app_com_title);
        mouse=findViewById(R.id.mouse);
        left=findViewById(R.id.left);
        right=findViewById(R.id.right);

    }

    @Override
    protected void setListener() {
        // A single instance is shared by the three views, so its saved touch points belong to
        // whichever gesture ran last.
        mouseListener=new MouseListener();
        left.setOnTouchListener(mouseListener);
        right.setOnTouchListener(mouseListener);
        mouse.setOnTouchListener(mouseListener);
        app_com_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // Only the title is set here; the views' behaviour comes from the listeners.
        app_com_title.setText(getString(R.string.track_pad_title));

    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        // Only this exact message closes the screen; any other CommonEvent is ignored.
        if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }
}
