/*
 * Tests photo sharing on the pad against a fake server. It covers picking photos from the device's
 * media store under a six-photo cap, sharing them to the class or to chosen groups and taking them
 * back, and leaving while a take-back answer is delayed. It also shows photos on the PC, where
 * each drawing step is mirrored as a keyed packet. Each test keeps its run in the field; the After
 * method puts back any slowed HTTP client and stops that run. SlowMediaStore lets a test hold
 * media queries until a latch opens.
 */
package cn.com.ql.main_module.fileshare;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.widget.DrawBoardViewGroup;
import cn.com.ql.common_module.common.widget.ViewPagerFixed;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;
import host.MediaStoreProvider;

import static cn.com.ql.main_module.fileshare.ShareSteps.colour;
import static cn.com.ql.main_module.fileshare.ShareSteps.dialog;
import static cn.com.ql.main_module.fileshare.ShareSteps.last;
import static cn.com.ql.main_module.fileshare.ShareSteps.nth;
import static cn.com.ql.main_module.fileshare.ShareSteps.openShare;
import static cn.com.ql.main_module.fileshare.ShareSteps.photo;
import static cn.com.ql.main_module.fileshare.ShareSteps.sent;
import static cn.com.ql.main_module.fileshare.ShareSteps.shows;
import static cn.com.ql.main_module.fileshare.ShareSteps.takeBackAndLeave;
import static cn.com.ql.main_module.fileshare.ShareSteps.touch;
import static cn.com.ql.main_module.fileshare.ShareSteps.withText;
import static host.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: photos from the pad's storage, shared to the class or its groups, and annotated on the PC. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePhotosTest {

    /**
     * A field rather than a local, so stop can end the run even when a test fails midway; null if
     * start throws.
     */
    private AppRun run;

    @After
    public void stop() {
        // Puts back the client that ShareSteps.slow swapped in, if any, so the next test starts
        // with the app's own client.
        ShareSteps.quick();
        if (run != null) {
            run.stop();
        }
    }

    /** Up to six photos are picked in the grid or the full-screen viewer; a seventh is refused in both. */
    @Test
    public void pickUpToSixPhotos() throws Exception {
        run = AppRun.start();
        // Registers SlowMediaStore under the media authority so queries pass through its latch;
        // held is still null here, so they answer at once.
        Robolectric.setupContentProvider(SlowMediaStore.class, "media");
        for (int i = 1; i <= 7; i++) {
            photo(run, "IMG_" + i + ".jpg", colour(i));
        }
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        GridView grid = share.findViewById(R.id.fileshare_gridview);
        run.until("the pad's photos", () -> grid.getChildCount() == 7);
        for (int i = 0; i < 7; i++) {
            grid.getChildAt(i).findViewById(R.id.item_check).performClick();
        }
        // The seventh tap is refused: a toast, an unchecked box, and the counter stuck at six of
        // six.
        assertEquals("最多只能选择6张图片", toast());
        assertFalse(((CheckBox) grid.getChildAt(6).findViewById(R.id.item_check)).isChecked());
        assertEquals("分享到本班(6/6)", ((TextView) share.findViewById(R.id.file_shareclass)).getText().toString());

        SlowMediaStore.held = new CountDownLatch(1);   // the pad is slow to list its photos
        grid.getChildAt(6).findViewById(R.id.item_img).performClick();   // the seventh, full screen
        run.until("the photo viewer", () -> run.top() instanceof PhotoPreviewActivity);
        PhotoPreviewActivity viewer = (PhotoPreviewActivity) run.top();
        CheckBox pick = viewer.findViewById(R.id.item_check);
        pick.performClick();   // before the photos are there: nothing is picked
        assertFalse(pick.isChecked());
        SlowMediaStore.held.countDown();
        // The title 7/7 means the viewer is on the seventh of seven photos, so the held listing
        // has come back.
        run.until("all photos in the viewer", () -> "7/7".contentEquals(((TextView) viewer.findViewById(R.id.app_com_title)).getText()));
        pick.performClick();
        assertEquals("最多选择6张图片", toast());
        assertFalse(pick.isChecked());
        ((ViewPagerFixed) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);   // swipe back to the first
        run.follow();
        // After the pager moves to the first photo, the same box shows that photo's state, which
        // was picked in the grid.
        assertTrue(pick.isChecked());
        pick.performClick();   // no longer picked
        viewer.findViewById(R.id.app_com_back).performClick();
        run.until("back at the photos", () -> run.top() == share);
        // Unpicking in the viewer carries back to the grid: the counter drops from six to five and
        // the first box is cleared.
        assertEquals("分享到本班(5/6)", ((TextView) share.findViewById(R.id.file_shareclass)).getText().toString());
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.item_check)).isChecked());

        share.findViewById(R.id.file_preview_layout).performClick();
        run.until("the preview", () -> run.top() instanceof FileSharePreviewActivity);
        // The preview pages only the five picked photos, starting at the first.
        assertEquals("1/5", ((TextView) run.top().findViewById(R.id.app_com_title)).getText().toString());

        run.top().findViewById(R.id.app_com_back).performClick();
        run.until("back at the photos", () -> run.top() == share);
        run.app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);   // the photos are removed
        grid.getChildAt(0).findViewById(R.id.item_img).performClick();   // its viewer finds none and closes
        run.follow();
        assertEquals(share, run.top());
    }

    /** Photos handed to the class are told to the PC (26040) and can be taken back (26041); in groups, to the groups chosen. */
    @Test
    public void sharePhotosToTheClassOrToGroups() throws Exception {
        run = AppRun.start();
        for (int i = 1; i <= 3; i++) {
            photo(run, "IMG_" + i + ".jpg", colour(i));
        }
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        GridView grid = share.findViewById(R.id.fileshare_gridview);
        run.until("the pad's photos", () -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.item_check).performClick();
        grid.getChildAt(1).findViewById(R.id.item_check).performClick();
        share.findViewById(R.id.file_shareclass_layout).performClick();
        run.until("the photos shared", () -> dialog() != null);
        Dialog done = dialog();
        assertTrue(shows(done.getWindow().getDecorView(), "2张图片已分享"));
        // The server's list under CL-301 holds both photos.
        assertEquals(2, run.server.shared("CL-301").size());
        // The first 26040 packet must carry file_type 3, grouping false, and a files array of
        // exactly two IMG_ names.
        String told = nth(run, 26040, 1);
        assertTrue(told, told.contains("\"file_type\":3") && told.contains("\"grouping\":false")
                && told.matches(".*\"files\":\\[\"IMG_\\d.jpg\",\"IMG_\\d.jpg\"\\].*"));

        withText(done.getWindow().getDecorView(), "撤回").performClick();
        run.until("the photos taken back", () -> run.server.shared("CL-301").isEmpty());
        assertEquals("撤回成功", toast());
        // The take-back packet must name the same files. The substring runs from the files key to
        // the first closing bracket, for example "files":["IMG_1.jpg","IMG_2.jpg"], so it relies
        // on no earlier array in the packet.
        assertTrue(last(run, 26041).contains(told.substring(told.indexOf("\"files\""), told.indexOf(']') + 1)));
        // A successful take-back also clears the pick in the grid.
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.item_check)).isChecked());

        run.server.send(27001, JsonParser.parseString("{\"groups\":[{\"groupId\":\"G1\",\"groupName\":\"第一组\",\"num\":\"3\"},"
                + "{\"groupId\":\"G2\",\"groupName\":\"第二组\",\"num\":\"3\"}]}"));   // the PC starts groups
        run.follow();
        grid.getChildAt(2).findViewById(R.id.item_check).performClick();
        share.findViewById(R.id.file_shareclass_layout).performClick();
        run.until("the groups to share with", () -> dialog() != null);
        Dialog groups = dialog();   // every group chosen at first
        // Both groups start chosen, so touching each one unchooses it; touch idles between taps so
        // two taps are not read as a double tap.
        touch(run, withText(groups.findViewById(R.id.share_object_list), "第一组"));
        touch(run, withText(groups.findViewById(R.id.share_object_list), "第二组"));
        groups.findViewById(R.id.btn_share).performClick();
        // With no group chosen, the share is refused.
        assertEquals("请选择分享对象", toast());
        touch(run, withText(groups.findViewById(R.id.share_object_list), "第二组"));
        groups.findViewById(R.id.btn_share).performClick();
        // The result dialog is a new one, so the wait also rules out the group dialog still being
        // the latest.
        run.until("the photo shared with the group", () -> dialog() != null && dialog() != groups);
        // One entry, tagged with G2 alone, is on the server.
        assertTrue(run.server.shared("CL-301").toString(), run.server.shared("CL-301").toString().matches("\\[IMG_\\d\\S*\\.jpg 7 \\[\"G2\"]]"));
        told = nth(run, 26040, 2);
        // The second 26040 packet turns grouping on and names only G2.
        assertTrue(told, told.contains("\"grouping\":true") && told.contains("\"groupIds\":[\"G2\"]"));
    }

    /** A photo taken back, and the screen left before the platform answers: the answer is not waited for. */
    @Test
    public void takeAPhotoBackAndLeave() throws Exception {
        run = AppRun.start();
        photo(run, "IMG_1.jpg", colour(1));
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        GridView grid = share.findViewById(R.id.fileshare_gridview);
        run.until("the pad's photo", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.item_check).performClick();
        share.findViewById(R.id.file_shareclass_layout).performClick();
        run.until("the photo shared", () -> dialog() != null);
        // The take-back answer comes a second late, after the screen is closed; afterwards the
        // server's list is still empty and home is still on top.
        takeBackAndLeave(run, share);
        assertTrue(run.server.shared("CL-301").isEmpty());
        assertEquals(home, run.top());
    }

    /** Photos shown on the PC (26001) are paged, drawn on, undone, redone, cleared and shared from the pad, each step mirrored to the PC. */
    @Test
    public void annotatePhotosOnTheBigScreen() throws Exception {
        run = AppRun.start();
        for (int i = 1; i <= 2; i++) {
            photo(run, "IMG_" + i + ".jpg", colour(i));
        }
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        GridView grid = share.findViewById(R.id.fileshare_gridview);
        run.until("the pad's photos", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.item_check).performClick();
        grid.getChildAt(1).findViewById(R.id.item_check).performClick();
        share.findViewById(R.id.file_sharepc_layout).performClick();
        run.until("the photos on the PC", () -> run.top() instanceof FileSharePCActivity);
        FileSharePCActivity pc = (FileSharePCActivity) run.top();
        assertEquals("1/2", ((TextView) pc.findViewById(R.id.app_com_title)).getText().toString());
        // Splitting yields one more part than there are occurrences: a packet with two upload URLs
        // splits into three parts, so length minus one gives 2.
        assertEquals(2, last(run, 26001).split(run.server.baseUrl() + "/upload/").length - 1);
        // Both photos are on the server with an empty group list.
        assertTrue(run.server.shared("CL-301").toString(), run.server.shared("CL-301").toString().matches("\\[IMG_\\d\\S*\\.jpg 3 \\[], IMG_\\d\\S*\\.jpg 3 \\[]]"));

        DrawBoardViewGroup board = pc.findViewById(R.id.drawboard_view);   // the first page's
        // Strokes are placed inside the draw rect, so it must exist and have a positive width
        // first.
        run.until("the photo laid out", () -> board.getDrawRect() != null && board.getDrawRect().width() > 0);
        run.tap(pc.findViewById(R.id.draw_eidt));
        run.follow();
        // Entering edit mode sends the board size; width and height must each start with a
        // non-zero digit.
        assertTrue(last(run, 26002), last(run, 26002).matches(".*\"width\":[1-9].*") && last(run, 26002).matches(".*\"height\":[1-9].*"));
        run.tap(pc.findViewById(R.id.draw_color_blue_cb));
        assertTrue(last(run, 26010).contains("\"selcetColorType\":2"));
        // One stroke is a down, a move and an up, each sent as its own 26014 packet with brushType
        // 1, 2 and 3 in that order.
        stroke(board);
        // nth waits until the third packet is there; sent then reads all of them.
        nth(run, 26014, 3);
        List<String> points = sent(run, 26014);
        assertEquals(3, points.size());
        assertTrue(points.toString(), points.get(0).contains("\"brushType\":1") && points.get(1).contains("\"brushType\":2")
                && points.get(2).contains("\"brushType\":3"));
        assertTrue(pc.draw_undo.isEnabled());
        run.screen(pc);
        run.tap(pc.draw_undo);
        run.tap(pc.draw_redo);
        run.tap(pc.draw_clean);
        // Each of the three taps must reach the PC; last blocks until a packet of each key
        // arrives, and their content is not checked.
        last(run, 26012);
        last(run, 26022);
        last(run, 26024);
        // After clean there is nothing left to clean, so the button is disabled.
        assertFalse(pc.draw_clean.isEnabled());

        stroke(board);
        View send = pc.findViewById(R.id.draw_share);
        File saved = new File(Environment.getExternalStorageDirectory(), ENV.sdName + "/" + ENV.compressFileDir + "/批注分享.png");
        assertTrue(saved.mkdirs());   // a folder in its place: the drawn-on photo can't be saved
        run.tap(send);
        // The save failure must close the loading dialog and re-enable the send button, so a retry
        // is possible.
        run.until("the save failed", () -> "分享失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the loading dialog
        assertTrue(send.isEnabled());
        // delete succeeds because the folder made by mkdirs is empty, which frees the save path
        // again.
        assertTrue(saved.delete());
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);   // no network at the tap
        run.tap(send);
        run.until("told of no network", () -> "请检查网络连接".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(send.isEnabled());
        // The saved network info is put back so the third tap can reach the platform.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        run.tap(send);   // the drawn-on photo to the class
        run.until("the drawn-on photo shared", () -> dialog() != null && shows(dialog().getWindow().getDecorView(), "发送成功"));
        // The drawn-on photo goes out as a single file named after the save path, with file_type
        // 2, and the server lists it with no groups.
        assertTrue(last(run, 26040), last(run, 26040).contains("\"files\":[\"批注分享.png\"]") && last(run, 26040).contains("\"file_type\":2"));
        assertTrue(run.server.shared("CL-301").contains("批注分享.png 2 []"));

        // Leaving edit mode must be mirrored as a 26004 packet.
        run.tap(pc.findViewById(R.id.draw_cancel_eidt));
        last(run, 26004);
        ((ViewPagerFixed) pc.findViewById(R.id.fileshare_pc_viewpager)).setCurrentItem(1);   // swipe to the second photo
        run.follow();
        assertEquals("2/2", ((TextView) pc.findViewById(R.id.app_com_title)).getText().toString());
        // pageNumber is zero-based: the second photo is page 1 while the title shows 2/2.
        assertTrue(last(run, 26008).contains("\"pageNumber\":1"));
        run.tap(pc.findViewById(R.id.app_com_back));
        run.until("back at the photos", () -> run.top() == share);
        // Leaving the PC screen must also reach the PC as a 26016 packet.
        last(run, 26016);
    }

    /** The pad's media store, answering only once let go while held. */
    public static class SlowMediaStore extends MediaStoreProvider {
        /**
         * Volatile so a query on another thread sees the latch the test thread set. Null means no
         * holding, and once counted down, later queries pass at once.
         */
        static volatile CountDownLatch held;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                if (held != null) {
                    // Waits at most 20 seconds, so a latch never released cannot hang the run; on
                    // timeout the query answers anyway.
                    held.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and answers without waiting further.
                Thread.currentThread().interrupt();
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** A finger stroke across the middle of the photo: down, one move, up. */
    private static void stroke(DrawBoardViewGroup board) {
        // The three points lie on the photo's horizontal centre line at a quarter, half and three
        // quarters of its width: for a rect from 0 to 800, x is 200, 400 and 600.
        RectF photo = board.getDrawRect();
        long now = SystemClock.uptimeMillis();
        float[][] points = {{photo.left + photo.width() / 4, photo.centerY()}, {photo.centerX(), photo.centerY()},
                {photo.right - photo.width() / 4, photo.centerY()}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All events share the down time now and are spaced 20 ms apart, so the move and the
            // up belong to the down's gesture; each event is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now + 20 * i, actions[i], points[i][0], points[i][1], 0);
            board.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
