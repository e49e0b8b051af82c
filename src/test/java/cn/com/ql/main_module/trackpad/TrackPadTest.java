package cn.com.ql.main_module.trackpad;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import cn.com.ql.main_module.R;
import host.AppRun;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** The trackpad from the home screen drives the classroom PC's mouse (class 123456). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackPadTest {

    @Test
    public void padAndButtonsMoveClickAndDragThePcMouse() throws Exception {
        AppRun run = AppRun.start();
        GridView grid = run.enterClass("青岚实验中学", "wang", "wang123", "123456").findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getChildCount() > 0);
        run.click(grid, "触控板");
        TrackPadActivity pad = run.top(TrackPadActivity.class);
        View mouse = pad.findViewById(R.id.mouse), left = pad.findViewById(R.id.left), right = pad.findViewById(R.id.right);

        // move: a finger across the pad
        run.touch(mouse, MotionEvent.ACTION_DOWN, 100, 100);
        // The clicks below are expected at 30,40, the finger's travel from (100, 100) to (130,
        // 140).
        run.touch(mouse, MotionEvent.ACTION_MOVE, 115, 120);
        run.touch(mouse, MotionEvent.ACTION_MOVE, 130, 140);
        run.touch(mouse, MotionEvent.ACTION_UP, 130, 140);
        // a tap on the pad, then the left and the right button
        run.touch(mouse, MotionEvent.ACTION_DOWN, 50, 50);
        // Down and up at one spot: a click where the pointer already is, without moving it.
        run.touch(mouse, MotionEvent.ACTION_UP, 50, 50);
        run.touch(left, MotionEvent.ACTION_DOWN, 10, 10);
        run.touch(left, MotionEvent.ACTION_UP, 10, 10);
        run.touch(right, MotionEvent.ACTION_DOWN, 10, 10);
        run.touch(right, MotionEvent.ACTION_UP, 10, 10);
        // drag: the left button held while another finger moves on the pad
        run.touch(left, MotionEvent.ACTION_DOWN, 10, 10);
        // The left button is already down, so this travel of 50 to the right drags: the release
        // comes at 80,40.
        run.touch(mouse, MotionEvent.ACTION_DOWN, 60, 60);
        run.touch(mouse, MotionEvent.ACTION_MOVE, 110, 60);
        run.touch(mouse, MotionEvent.ACTION_UP, 110, 60);
        run.touch(left, MotionEvent.ACTION_UP, 10, 10);

        // Eight events: two each for the tap, the left button, the right button and the drag.
        // Touches are sent without following the app, so they reach the PC only while this waits.
        run.until("every button on the PC", () -> run.server.mouse("123456") != null
                && run.server.mouse("123456").buttons.size() == 8);
        StandInServer.Mouse pc = run.server.mouse("123456");
        assertEquals(Arrays.asList("left down 30,40", "left up 30,40", "left down 30,40", "left up 30,40",
                "right down 30,40", "right up 30,40", "left down 30,40", "left up 80,40"), pc.buttons);
        run.stop();
    }
}
