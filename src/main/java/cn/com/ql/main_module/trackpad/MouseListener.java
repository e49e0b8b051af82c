/*
 * Turns touches on three views into mouse packets for the PC. The left and right views send
 * button-down on press and button-up on release. The touch area sends relative movement and a left
 * click for a short tap. One instance serves all three views, telling them apart by id, and its
 * fields keep the touch area's start and last points between events. Each touch also hides the
 * soft keyboard.
 */
package cn.com.ql.main_module.trackpad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.ql.common_module.common.bean.TrackBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.main_module.R;

import com.dratavo.socketmodule.SocketClient;

public class MouseListener  implements View.OnTouchListener{
    //鼠标左键按下
    public static final int MOUSEEVENTF_LEFTDOWN = 0x0002;
    //鼠标左键抬起
    public static final int MOUSEEVENTF_LEFTUP = 0x0004;
    //鼠标右键按下
    public static final int MOUSEEVENTF_RIGHTDOWN = 0x0008;
    //鼠标右键抬起
    public static final int MOUSEEVENTF_RIGHTUP = 0x0010;
    //鼠标移动
    public static final int MOUSEEVENTF_MOVE = 0x0001;
    /**
     * Last point seen on the touch area, updated on down and on each move.
     */
    private  float x=0;
    private  float y=0;
    /**
     * Point where the current touch-area gesture started, used to detect a tap.
     */
    private  float s_x=0;
    private  float s_y=0;
    /**
     * Fetched on the first touch and reused after that.
     */
    InputMethodManager inputMethodManager;
    private void HideInput(View v) {
        if (inputMethodManager==null){
            inputMethodManager= (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The keyboard is hidden only while the input method is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs for every event on all three views, before the branch on id.
        HideInput(view);
        if (view.getId() == R.id.left){
            // The raw action is compared without masking, so secondary-finger actions, which carry
            // pointer-index bits, match no branch.
            int action = event.getAction();
            // 手指按下事件
            if (action == MotionEvent.ACTION_DOWN) {
                Log.i("oywf", "左键按下");
                // The view shows one background while pressed and another on release, as visual
                // feedback.
                view.setBackgroundColor(Color.parseColor("#2e2f36"));
                TrackBean trackBean=new TrackBean();
                trackBean.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                trackBean.setDwFlags(MOUSEEVENTF_LEFTDOWN);
                SocketClient.getInstance().sendPacket(trackBean);
                return true;
            }
            // 手指抬起事件
            else if (action == MotionEvent.ACTION_UP) {
                Log.i("oywf", "左键抬起");
                view.setBackgroundColor(Color.parseColor("#3c3d43"));
                TrackBean trackBean=new TrackBean();
                trackBean.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                trackBean.setDwFlags(MOUSEEVENTF_LEFTUP);
                SocketClient.getInstance().sendPacket(trackBean);
                return true;
            }
        }else if (view.getId() == R.id.right){
            int action = event.getAction();
            // 手指按下事件
            if (action == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(Color.parseColor("#2e2f36"));
                Log.i("oywf", "右键按下");
                TrackBean trackBean=new TrackBean();
                trackBean.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                trackBean.setDwFlags(MOUSEEVENTF_RIGHTDOWN);
                SocketClient.getInstance().sendPacket(trackBean);
                return true;
            }
            // 手指抬起事件
            else if (action == MotionEvent.ACTION_UP) {
                Log.i("oywf", "右键抬起");
                view.setBackgroundColor(Color.parseColor("#3c3d43"));
                TrackBean trackBean=new TrackBean();
                trackBean.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                trackBean.setDwFlags(MOUSEEVENTF_RIGHTUP);
                SocketClient.getInstance().sendPacket(trackBean);
                return true;
            }
        }else  if (view.getId() == R.id.mouse){
            int action = event.getAction();
            // 手指按下事件
            if (action == MotionEvent.ACTION_DOWN) {
                // Both the last point and the start point are reset here, so each gesture measures
                // from its own press.
                x = event.getX();
                y = event.getY();
                s_x=x;
                s_y=y;
                Log.i("oywf", "触摸板按下-----按下坐标-->X="+x+",Y="+y);
            }
            // 手指移动事件
            else if (action == MotionEvent.ACTION_MOVE) {
                Log.i("oywf", "触摸板移动------X--->"+(int)(event.getX() - x)+"-----------Y---->"+(int)(event.getY()-y));
                TrackBean trackBean=new TrackBean();
                trackBean.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                trackBean.setDwFlags(MOUSEEVENTF_MOVE);
                // The delta is measured from the previous point, not from the start. Example: last
                // (100,200), now (110,195) sends dx 10 and dy -5.
                trackBean.setDx(event.getX() - x);
                trackBean.setDy(event.getY()-y);
                SocketClient.getInstance().sendPacket(trackBean);
                // Advancing the last point makes each packet carry only the movement since the
                // previous event.
                x = event.getX();
                y = event.getY();
                return true;
            }// 手指抬起
            else if (action == MotionEvent.ACTION_UP) {
                Log.i("oywf", "触摸板点击抬起");
                // A tap is when the last recorded point is within 6 pixels of the start on both
                // axes. Example: press at (100,200) and last move at (103,204) gives differences
                // of 3 and 4, so a left down and up pair is sent as a click. The release event's
                // own coordinates are not used.
                if ((Math.abs(s_x-x)<6)&&(Math.abs(s_y-y)<6)){
                    TrackBean trackBean=new TrackBean();
                    trackBean.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                    trackBean.setDwFlags(MOUSEEVENTF_LEFTDOWN);
                    SocketClient.getInstance().sendPacket(trackBean);
                    TrackBean trackBean1=new TrackBean();
                    trackBean1.setKey(SocketAgreement.MOVE_PAD_PC_KEY);
                    trackBean1.setDwFlags(MOUSEEVENTF_LEFTUP);
                    SocketClient.getInstance().sendPacket(trackBean1);
                }
                return  true;
            }
        }
        // Other actions, such as a touch-area press, are consumed too. Returning true on press is
        // what keeps the move and release events of that gesture coming to this listener.
        return true;
    }
}
