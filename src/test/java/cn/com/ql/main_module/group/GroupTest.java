/*
 * Logs a teacher into a class, opens the grouping screen from the feature grid, and then drives
 * grouping from the simulated platform server while checking which group cells the pad marks as
 * chosen. The helper lit reads every item of the group grid's adapter and turns the chosen numbers
 * into a list string such as "[0, 1]". Each wait and assert compares against that string. The
 * two-way and four-way buttons limit how many groups can be chosen together. The PC's countdown,
 * split, preview and end of grouping arrive through the server and must show on the pad.
 */
package cn.com.ql.main_module.group;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.ql.common_module.common.bean.group.ChooseGroupBean;
import cn.com.ql.main_module.R;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupTest {

    @Test
    public void groupsFromThePcSplitAndPreviewItsScreen() throws Exception {
        AppRun run = AppRun.start();
        GridView grid = run.enterClass("青岚实验中学", "wang", "wang123", "123456").findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        run.click(grid, "分组");
        GroupActivity screen = run.top(GroupActivity.class);
        GridView groups = screen.findViewById(R.id.choose_group_list);
        // Before the server turns grouping on for class 123456, only the empty layout should show.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_empty_layout).getVisibility());

        run.server.setGrouping("123456", true);
        // Turning grouping on should fill the grid with six cells, with only cell "0" chosen.
        run.until("the PC's groups, the theme on its screen", () -> lit(groups).equals("[0]"));
        assertEquals(6, groups.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_content_layout).getVisibility());

        screen.findViewById(R.id.group_two).performClick();
        run.click(groups, "1");
        run.until("group 1 beside the theme", () -> lit(groups).equals("[0, 1]"));
        run.click(groups, "2");
        // In two-way mode a third choice is refused. The toast text is read from the app's own
        // toast view (toast_msg), not from a plain toast message.
        run.until("the full screen refused", () -> ShadowToast.getLatestToast() != null && "分屏已满，请先取消一个".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString()));
        assertEquals("[0, 1]", lit(groups));
        // Switching to four-way mode frees room, so the same click on group 2 is now accepted.
        screen.findViewById(R.id.group_four).performClick();
        run.click(groups, "2");
        run.until("group 2 in the four-way screen", () -> lit(groups).equals("[0, 1, 2]"));

        run.server.countdown("123456", 90);
        run.until("the countdown", () -> screen.findViewById(R.id.remaining_time_layout).getVisibility() == View.VISIBLE);
        String left = ((TextView) screen.findViewById(R.id.countdown_time)).getText().toString();
        // The pattern accepts 01:00 to 01:39. A 90 s countdown shows 01:30, so up to 30 s may pass
        // before the text is read.
        assertTrue(left, left.matches("01:[0-3]\\d"));   // 90 s, a few seconds gone
        run.screen(screen);
        run.server.splitOnPc("123456", 1);
        run.until("the PC back to one pane", () -> lit(groups).equals("[0]"));
        // A preview started from the PC replaces the pad's choice entirely: only "[3]" remains,
        // and "0" is no longer chosen.
        run.server.previewOnPc("123456", "3");
        run.until("group 3 shown from the PC", () -> lit(groups).equals("[3]"));
        run.server.setGrouping("123456", false);
        run.until("grouping over", () -> screen.findViewById(R.id.group_empty_layout).getVisibility() == View.VISIBLE);
        run.stop();
    }

    /**
     * Walks the adapter in position order, so the list follows grid order rather than the order of
     * clicks. With nothing chosen it gives "[]".
     */
    private static String lit(GridView groups) {
        List<String> nums = new ArrayList<>();
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            ChooseGroupBean bean = (ChooseGroupBean) groups.getAdapter().getItem(i);
            if (bean.isChoose()) nums.add(bean.getNum());
        }
        return nums.toString();
    }
}
