/*
 * Tests SelectSchoolActivity. The server's unsorted schools are grouped under pinyin letter
 * headers, and the side letter bar scrolls to a group. Search filters by name and shows a
 * no-content view when nothing matches. A chosen school returns to the start screen and survives a
 * restart, and it then heads the list under "#" as the recent choice.
 */
package cn.com.ql.login_module;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.login_module.adapter.SchoolListAdapter;
import cn.com.ql.login_module.adapter.SearchAdapter;
import cn.com.ql.login_module.widget.SideBar;
import host.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectSchoolTest {

    @Test
    public void schoolListSortedByPinyinWithLetterBarAndSearchAndTheChoiceIsKept() throws Exception {
        AppRun run = AppRun.start();
        // The first start's privacy dialog is accepted before the start screen is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_and_next_text_view).performClick();
        SelectSchoolActivity select = openSchoolList(run);
        RecyclerView list = select.findViewById(R.id.rv_school);
        // the server sends them unsorted; the list groups them A-Z by the pinyin of the first character
        assertEquals(Arrays.asList("A", "安澜小学", "B", "滨江职业学院", "C", "城南中学", "D", "东湖中学", "H", "海棠中学",
                "M", "明德中学", "Q", "青岚实验中学", "S", "松涛中学", "W", "文华中学"), rows(list));

        // touching D on the letter bar brings the D group to the top of the list
        SideBar bar = select.findViewById(R.id.sidebar);
        // With bar height H and n entries, entry i spans i*H/n to (i+1)*H/n, so 4.5 aims at the
        // middle of the fifth entry, which must be D; e.g. a 600-pixel bar with 30 entries has
        // 20-pixel slots, giving y = 90.
        float y = (4 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        run.follow();
        // The D header must be the first row fully in view, not just on screen.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertEquals("D", rows(list).get(first));

        // typing filters by name; a name nothing matches shows the no-content view alone
        EditText search = select.findViewById(R.id.search_view);
        RecyclerView found = select.findViewById(R.id.rv_search);
        // "江" matches one school, and the full list is hidden while the results show.
        search.setText("江");
        run.follow();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(Arrays.asList("滨江职业学院"), names(((SearchAdapter) found.getAdapter()).getData()));
        // Appending makes "江北", which matches no name.
        search.append("北");
        run.follow();
        assertEquals(View.VISIBLE, select.findViewById(R.id.tv_no_content).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        run.screen(select);

        // the chosen school comes back to the start screen, and the next start shows it again
        search.setText("滨江");
        run.follow();
        // Taps the row in the results showing this name.
        run.click(found, "滨江职业学院");
        run.until("the school chosen", () -> run.top() instanceof EnterLoginActivity);
        assertEquals("滨江职业学院", ((TextView) run.top().findViewById(R.id.select_school)).getText().toString());
        // After the restart the start screen must still show the choice.
        run.restart();
        assertEquals("滨江职业学院", ((TextView) run.top(EnterLoginActivity.class).findViewById(R.id.select_school)).getText().toString());
        // With a school chosen, the enter button is enabled.
        assertEquals(true, run.top().findViewById(R.id.enter_login).isEnabled());
        // and the list opens with it as the recent choice
        list = openSchoolList(run).findViewById(R.id.rv_school);
        // The recent choice sits under a "#" header ahead of the A group.
        assertEquals(Arrays.asList("#", "滨江职业学院", "A", "安澜小学"), rows(list).subList(0, 4));
        run.stop();
    }

    private static SelectSchoolActivity openSchoolList(AppRun run) {
        run.tap(run.top(EnterLoginActivity.class).findViewById(R.id.select_school));
        // The list comes from the server, so the wait also needs at least one row in the adapter.
        run.until("the school list", () -> run.top() instanceof SelectSchoolActivity
                && ((RecyclerView) run.top().findViewById(R.id.rv_school)).getAdapter().getItemCount() > 0);
        return (SelectSchoolActivity) run.top();
    }

    /** The list's rows in order: letter headers, then school names. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (SchoolItemBean item : ((SchoolListAdapter) list.getAdapter()).getData()) {
            // Header rows report their letter, and school rows their name.
            rows.add(item.isHeader ? item.getHeaderIndex() : item.getName());
        }
        return rows;
    }

    private static List<String> names(List<SchoolItemBean> items) {
        List<String> names = new ArrayList<>();
        for (SchoolItemBean item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
