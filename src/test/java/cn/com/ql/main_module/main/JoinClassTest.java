/*
 * Drives the app through AppRun from first start into a class whose PC has not begun. It checks
 * the login packet the pad sends on the socket, then switches the class on from the server side.
 * It then checks that the waiting panel gives way to the feature grid, with its tiles in order.
 */
package cn.com.ql.main_module.main;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.com.ql.common_module.common.bean.MainIconBean;
import cn.com.ql.main_module.R;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinClassTest {

    /** The pad joins a class the PC has not started: it waits; when the class starts the grid comes (verType 1: no Group). */
    @Test
    public void padLogsInOnTheSocketWaitsThenShowsTheGrid() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "654321");
        // The server keeps packets in the order they arrive, so once the list is non-empty,
        // element 0 is the first thing the pad sent after entering the class code.
        run.until("the login packet", () -> !run.server.received().isEmpty());
        String login = run.server.received().get(0);
        // The socketGroupId must equal the class code passed to enterClass above; the key, userId
        // and userType are the other values the login packet must carry.
        assertTrue(login, login.contains("\"key\":40001") && login.contains("\"userId\":\"T1001_teacher_android_pad\"")
                && login.contains("\"socketGroupId\":\"654321\"") && login.contains("\"userType\":3"));
        run.until("waiting for class", () -> home.findViewById(R.id.rl_not_class).getVisibility() == View.VISIBLE);
        run.screen(home);
        assertEquals("未上课", ((TextView) home.findViewById(R.id.tv_class_state)).getText().toString());

        // The server marks this class code as in class only after the waiting state is asserted,
        // so the test sees the switch happen rather than a grid shown from the start.
        run.server.setInClass("654321", true);
        GridView grid = home.findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        run.screen(home);
        assertEquals(View.GONE, home.findViewById(R.id.rl_not_class).getVisibility());
        assertEquals("上课中", ((TextView) home.findViewById(R.id.tv_class_state)).getText().toString());
        List<String> tiles = new ArrayList<>();
        // Tile labels are read straight from the adapter in position order rather than from
        // laid-out child views, so every tile counts whether or not it is on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles.add(((MainIconBean) grid.getAdapter().getItem(i)).getStrIconName());
        }
        assertEquals("[演示, 分享, 提问, 弹幕, 拍照, 白板, 触控板]", tiles.toString());
        run.stop();
    }
}
