/*
 * Checks the barrage screen of a class. It opens the barrage tile, waits for the two existing
 * lines, turns the barrage on, and sees a student's line arrive only after that.
 */
package cn.com.ql.main_module.barrage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.ql.common_module.common.bean.barrage.ListBean;
import cn.com.ql.main_module.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarrageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void barrageListSwitchAndNewLines() throws Exception {
        AppRun run = AppRun.start();
        GridView grid = run.enterClass("青岚实验中学", "wang", "wang123", "123456").findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        run.click(grid, "弹幕");
        BarrageActivity screen = run.top(BarrageActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        TextView toggle = screen.findViewById(R.id.tv_barrage_switch);
        run.until("the class's barrage", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("开启弹幕", toggle.getText().toString());
        // While the barrage is off, the server's student send reports false.
        assertFalse(run.server.studentBarrage("123456", "王芳", "能再讲一遍吗"));

        toggle.performClick();
        // The toggle counts as done only once the server has received a packet containing 23303.
        run.until("the PC's barrage open", () -> run.server.received().stream().anyMatch(p -> p.contains("23303")));
        assertEquals("关闭弹幕", toggle.getText().toString());
        assertTrue(run.server.studentBarrage("123456", "王芳", "能再讲一遍吗"));
        run.until("the new line", () -> list.getAdapter().getItemCount() == 3);
        // Index 2 is the third entry, the line just sent; the adapter is cast so its data list can
        // be read directly.
        assertEquals("能再讲一遍吗", ((BaseQuickAdapter<ListBean, ?>) list.getAdapter()).getData().get(2).content);
        run.screen(screen);
        run.stop();
    }
}
