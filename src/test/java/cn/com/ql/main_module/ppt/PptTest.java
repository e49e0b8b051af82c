/*
 * Drives the PPT feature on a landscape tablet configuration: the file list with its Desktop and
 * USB tabs and now-playing banner, opening a show, turning pages from either side, and annotating
 * and sharing pages. AppRun's server plays the classroom PC, and show() reads its state for this
 * class code (page, step, pen, colour, strokes). This lets each test check what the PC received as
 * well as what the pad displays. Each test's run begins in openList, directly or through openPpt,
 * and stop() ends it after the test.
 */
package cn.com.ql.main_module.ppt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.ql.common_module.common.bean.ppt.PlatFormPPTBean;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.adapter.DemonstrationAdapter;
import cn.com.ql.main_module.ppt.adapter.PPTListAdapter;
import cn.com.ql.main_module.ppt.fragment.PPTListDesktopFragment;
import cn.com.ql.main_module.whiteboard.widge.DrawBoardView;
import host.AppRun;
import standin.ClassroomPpt;
import standin.PlatformFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PPT on the classroom PC: list, open, turn pages, annotate and share (the stand-in plays the PC), on a pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PptTest {
    /**
     * Class code used both to enter class and to address the server's PPT and file state.
     */
    private static final String CLASS = "123456";
    private AppRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void listsTheDesktopAndUsbFilesAndThePptPlaying() throws Exception {
        DemonstrationPPTListActivity list = openList();
        // Desktop tab file names, in adapter order.
        assertEquals(Arrays.asList("函数的单调性.pptx", "二次函数复习.ppt"), files(list, 0));
        run.press(list.findViewById(R.id.pptlist_listview), "U盘");
        // After its tab is pressed, the USB list is polled until it holds the expected file rather
        // than read at once.
        run.until("the USB files", () -> files(list, 1).equals(Arrays.asList("期中试卷讲评.pptx")));
        assertEquals("当前未打开PPT", text(list, R.id.list_ppt_name));

        // When the PC opens a file, the banner shows the name without its directory or extension.
        run.server.ppt().pcOpens(CLASS, "C:/Users/teacher/Desktop/二次函数复习.ppt");
        run.until("the playing PPT", () -> "二次函数复习".equals(text(list, R.id.list_ppt_name)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_ppt_play).getVisibility());
        run.server.ppt().pcCloses(CLASS);
        run.until("no PPT playing", () -> "当前未打开PPT".equals(text(list, R.id.list_ppt_name)));
        assertEquals(View.GONE, list.findViewById(R.id.list_ppt_play).getVisibility());

        list.recreate();    // the screen turned, or brought back by the system: one desktop and one USB list still
        // recreate gives a new activity instance, so the wait ends when top is no longer the old
        // one. Exactly two PPTListDesktopFragment instances must then be present, which tab()
        // relies on for its indices.
        run.until("the list again", () -> run.top() != list);
        assertEquals(2, ((DemonstrationPPTListActivity) run.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PPTListDesktopFragment).count());
    }

    @Test
    public void openingAPptPlaysItOnThePcAndShowsItsPages() throws Exception {
        DemonstrationDetailActivity detail = openPpt();
        assertEquals("函数的单调性", text(detail, R.id.app_com_title));
        // The counter reads current page over page count, and the thumbnail list has one item per
        // page.
        assertEquals("1/4", text(detail, R.id.ppt_count));
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.ppt_recyclerview)).getAdapter().getItemCount());
        assertTrue(show().playing);
        // the big picture is page 1 as the PC exported it (its slide colour)
        DrawBoardView big = detail.findViewById(R.id.ppt_detail_img);
        // The big view is accepted only once it holds a bitmap whose centre pixel matches page 1's
        // colour.
        run.until("page 1's picture", () -> big.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) big.getDrawable()).getBitmap()) == 0xff2e5c8a);
        // A volume key must not act as back: a second later the show must still be open on the
        // server and this screen still on top.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        run.pause(1000);
        assertTrue("a volume key leaves the show playing", show() != null && run.top() == detail);
    }

    @Test
    public void pagesTurnFromThePadAndFromThePcUntilTheShowEnds() throws Exception {
        DemonstrationDetailActivity detail = openPpt();
        // Pressing the thumbnail labelled 3 jumps to page 3; the server's page and the counter
        // must agree.
        run.press(detail.findViewById(R.id.ppt_recyclerview), "3");
        run.until("page 3", () -> show().page == 3 && "3/4".equals(text(detail, R.id.ppt_count)));
        View slide = detail.findViewById(R.id.ppt_detail_img);
        run.press(slide);    // next: page 4
        run.until("page 4", () -> "4/4".equals(text(detail, R.id.ppt_count)));
        run.press(slide);    // page 4's animation
        run.until("the animation step", () -> show().step == 1);
        run.press(slide);    // past the end: the PC asks whether to finish
        run.until("the last-page question", () -> dialogShows("已经是最后一页，是否结束播放？"));
        // Cancelling answers the server's question and leaves page 4 at step 0 with the dialog
        // closed.
        run.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        run.until("back on page 4", () -> show().step == 0 && !ShadowDialog.getLatestDialog().isShowing());

        // A page turned on the server updates the pad's counter; closing the show there sends the
        // pad back to the list.
        run.server.ppt().pcTurnsPage(CLASS, 2);
        run.until("page 2 turned on the PC", () -> "2/4".equals(text(detail, R.id.ppt_count)));
        run.server.ppt().pcCloses(CLASS);
        run.until("the list after the PC ended the show", () -> run.top() instanceof DemonstrationPPTListActivity);

        // the PC opens it again: the teacher follows from the list's banner, then leaves with 返回
        DemonstrationPPTListActivity list = (DemonstrationPPTListActivity) run.top();
        run.server.ppt().pcOpens(CLASS, "C:/Users/teacher/Desktop/函数的单调性.pptx");
        run.until("the show on the banner", () -> "函数的单调性".equals(text(list, R.id.list_ppt_name)));
        // The banner's play button reopens the running show; backing out of it closes the show on
        // the server and clears the banner.
        run.press(list.findViewById(R.id.list_ppt_play));
        run.until("the PPT's pages", () -> run.top() instanceof DemonstrationDetailActivity);
        run.press(run.top().findViewById(R.id.app_com_back));
        run.until("the show closed from the pad", () -> show() == null && run.top() == list);
        run.until("the banner with no show", () -> "当前未打开PPT".equals(text(list, R.id.list_ppt_name))
                && list.findViewById(R.id.list_ppt_play).getVisibility() == View.GONE);
    }

    @Test
    public void annotatingAPageAndSharingItToTheClassAndToAGroup() throws Exception {
        DemonstrationDetailActivity detail = openPpt();
        // The edit button opens the pen screen, and the server must then show the pen on for this
        // class.
        run.press(detail.findViewById(R.id.app_com_eidt));
        run.until("the pen screen", () -> run.top() instanceof DemonstrationDrawActivity && show().pen);
        DemonstrationDrawActivity draw = (DemonstrationDrawActivity) run.top();
        DrawBoardView board = draw.findViewById(R.id.draw_view);
        draw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        run.pause(1000);
        assertTrue("a volume key leaves the pen on", run.top() == draw && show().pen);

        // Choosing blue sets colour 2 on the server.
        tool(draw.findViewById(R.id.draw_color_blue_cb));
        run.until("the blue pen", () -> show().colour == 2);
        run.drag(board, 20, 20, 60, 40, 100, 60);
        // strokes(1) counts the lines the server holds for page 1; clear-screen brings it back to
        // 0.
        run.until("the stroke on the PC", () -> strokes(1) == 1);
        tool(draw.findViewById(R.id.draw_clearscreen));
        run.until("the page cleared on the PC", () -> strokes(1) == 0);
        // This stroke and its undo are checked only on the board's local model, straight after
        // each action, not on the server.
        run.drag(board, 20, 80, 120, 80);
        assertEquals(1, board.getDrawingBoardModel().getLines().size());
        tool(draw.findViewById(R.id.draw_undo));
        assertEquals(0, board.getDrawingBoardModel().getLines().size());

        // Next page moves both the server's page and the pen screen's own counter to page 2.
        tool(draw.findViewById(R.id.draw_next));
        run.until("page 2", () -> show().page == 2 && "2/4".equals(text(draw, R.id.draw_page_tv)));
        run.drag(board, 30, 30, 90, 90, 150, 30);
        run.until("the stroke on page 2", () -> strokes(2) == 1);

        // share with the class: the page with its stroke goes to the platform and the PC shows it
        tool(draw.findViewById(R.id.draw_share));
        // Sharing with the class yields one shown file with no group ids; its bytes decode to a
        // picture whose blue pixels show the page-2 stroke is included.
        run.until("the page shown on the PC", () -> run.server.files().shown(CLASS).size() == 1);
        PlatformFiles.Shared shared = run.server.files().shown(CLASS).get(0);
        assertEquals("批注分享.png", shared.file.name);
        assertEquals("CL-301", shared.courseListId);
        assertTrue(shared.groupIds.isEmpty());
        Bitmap picture = BitmapFactory.decodeByteArray(shared.file.bytes, 0, shared.file.bytes.length);
        assertTrue("the blue stroke is in the shared picture", penPixels(picture) > 200);
        // All shown dialogs are searched for the success text, not only the latest.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> AppRun.find(d.getWindow().getDecorView(), "发送成功") != null));

        // with groups on, the teacher picks the groups to share with
        run.server.send(27001, JsonParser.parseString("{\"groups\":[{\"groupName\":\"第一组\",\"groupId\":\"G1\",\"num\":\"1\"},"
                + "{\"groupName\":\"第二组\",\"groupId\":\"G2\",\"num\":\"2\"}]}"));
        // The 27001 push above lists two groups; the wait holds until the account reports
        // grouping, after which sharing asks which groups to send to.
        run.until("the groups", () -> AccountUtils.getInstance().isGrouping());
        tool(draw.findViewById(R.id.draw_share));
        run.until("the group choice", () -> dialogShows("第二组"));
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        run.press(choice, "第一组");    // all groups start chosen: leave out group 1
        run.press(choice.findViewById(R.id.btn_share));
        // With group 1 left out the page goes to G2 only, as the second entry in the server's
        // shown list.
        run.until("the page shown to group 2", () -> run.server.files().shown(CLASS).size() == 2);
        assertEquals(Arrays.asList("G2"), run.server.files().shown(CLASS).get(1).groupIds);

        // back: pen off on the PC, and the pages come back with their strokes
        run.press(draw.findViewById(R.id.app_com_back));
        // Back turns the pen off on the server and returns to this same detail activity instance.
        run.until("the pages again", () -> run.top() == detail && !show().pen);
        DemonstrationAdapter thumbs = (DemonstrationAdapter) ((RecyclerView) detail.findViewById(R.id.ppt_recyclerview)).getAdapter();
        // Page 1 keeps no lines, since its stroke was cleared and the later one undone; page 2
        // keeps its one stroke.
        assertEquals(0, thumbs.getData().get(0).getDrawingBoard().getLines().size());
        assertEquals(1, thumbs.getData().get(1).getDrawingBoard().getLines().size());
    }

    /** From the first start, through the home grid's PPT tile, to the PC's file list. */
    private DemonstrationPPTListActivity openList() throws Exception {
        // Each call starts a fresh run, enters class and taps the 演示 tile; the list counts as open
        // only once the Desktop tab has files.
        run = AppRun.start();
        View home = run.enterClass("青岚实验中学", "wang", "wang123", CLASS).findViewById(R.id.gridview);
        run.until("the home grid", () -> home.isShown());
        run.press(home, "演示");
        run.until("the PPT list", () -> run.top() instanceof DemonstrationPPTListActivity && !files(run.top(), 0).isEmpty());
        return (DemonstrationPPTListActivity) run.top();
    }

    /** Opens the first Desktop file on the PC. */
    private DemonstrationDetailActivity openPpt() throws Exception {
        // JUnit makes a new instance for each test, so run is null on a test's first call and
        // openList supplies it; otherwise the top must already be the list.
        if (run == null) {
            openList();
        }
        DemonstrationPPTListActivity list = (DemonstrationPPTListActivity) run.top();
        // The search for the file name is limited to the Desktop tab's view.
        run.press(tab(list, 0).getView(), "函数的单调性.pptx");
        run.until("the PPT's pages", () -> run.top() instanceof DemonstrationDetailActivity);
        return (DemonstrationDetailActivity) run.top();
    }

    /** The pen tools take one tap a second (NoDoubleClickListener): the teacher's next tap comes a second later. */
    private void tool(View tool) {
        // The pause comes before the press, so even the first tool tap after a screen opens comes
        // a second late.
        run.pause(1000);
        run.press(tool);
    }

    private ClassroomPpt.Show show() {
        // Null once the show is closed, which the back-out wait checks; callers that read its
        // fields need a show open.
        return run.server.ppt().show(CLASS);
    }

    private int strokes(int page) {
        // Strokes are held per page number, starting at 1 as used here; a page with no entry
        // counts 0.
        List<?> list = show().strokes.get(page);
        return list == null ? 0 : list.size();
    }

    /** The Desktop (0) or USB (1) file list. */
    private static Fragment tab(Object activity, int index) {
        // Collects only PPTListDesktopFragment instances, in fragment manager order; a different
        // count or order would give the wrong tab.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : ((DemonstrationPPTListActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof PPTListDesktopFragment) {
                tabs.add(f);
            }
        }
        return tabs.get(index);
    }

    private static List<String> files(Object activity, int index) {
        Fragment fragment = tab(activity, index);
        List<String> names = new ArrayList<>();
        // A tab whose view is not created yet gives an empty list instead of failing, which lets
        // the waits keep polling it.
        if (fragment.getView() != null) {
            RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
            for (PlatFormPPTBean file : ((PPTListAdapter) list.getAdapter()).getData()) {
                names.add(file.getFileName());
            }
        }
        return names;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is showing and contains the text anywhere in its
        // window.
        return dialog != null && dialog.isShowing() && AppRun.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Pixels of the blue pen (#1e88e5), which neither the slide nor its white marks have. */
    private static int penPixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Blue #1e88e5 is r 30, g 136, b 229, which falls inside red below 100, green
                // above 110 and blue above 190.
                if ((c >> 16 & 0xff) < 100 && (c >> 8 & 0xff) > 110 && (c & 0xff) > 190) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves pick the centre: a 1280x720 bitmap is read at (640, 360).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
