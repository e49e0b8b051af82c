package cn.com.ql.main_module.fileshare;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.PlatformFiles;

import cn.com.ql.common_module.common.bean.fileshare.FileShareDataListBean;
import cn.com.ql.common_module.common.database.AssistantDbHelper;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.fragment.FileShareVideoFragment;
import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;

import static cn.com.ql.main_module.fileshare.ShareSteps.colour;
import static cn.com.ql.main_module.fileshare.ShareSteps.dialog;
import static cn.com.ql.main_module.fileshare.ShareSteps.last;
import static cn.com.ql.main_module.fileshare.ShareSteps.onDevice;
import static cn.com.ql.main_module.fileshare.ShareSteps.openShare;
import static cn.com.ql.main_module.fileshare.ShareSteps.photo;
import static cn.com.ql.main_module.fileshare.ShareSteps.sent;
import static cn.com.ql.main_module.fileshare.ShareSteps.shows;
import static cn.com.ql.main_module.fileshare.ShareSteps.slidIn;
import static cn.com.ql.main_module.fileshare.ShareSteps.takeBackAndLeave;
import static cn.com.ql.main_module.fileshare.ShareSteps.touch;
import static cn.com.ql.main_module.fileshare.ShareSteps.withText;
import static host.AppRun.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: a video shared to the class or the PC, the list of what was shared, download and play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareVideosTest {

    /**
     * The app run of the current test. It stays null when a test fails before AppRun.start(), and
     * the after-step allows for that.
     */
    private AppRun run;

    @After
    public void stop() {
        // Called unconditionally, even when a test never started a run.
        ShareSteps.quick();
        if (run != null) {
            run.stop();
        }
    }

    /** One video is shared to the class with its upload's progress, recorded on the pad and taken back; one over 100 MB is refused. */
    @Test
    public void shareOneVideoToTheClassAndTakeItBack() throws Exception {
        run = AppRun.start();
        // The last argument is the duration: 600,000 ms shows as 10:00. The 100 MB limit is
        // reached only through the length set below.
        File big = onDevice(run, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "big.mp4", "video/mp4", 600_000);
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(100_000_001);   // its length only: nothing written (the app asks File.length)
        }
        // 300,000 bytes and 61,000 ms, which the grid shows as 01:01.
        File lesson = video(run, "lesson.mp4", 300_000, 61_000);
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        View page = videoPage(run, share);
        GridView videos = page.findViewById(R.id.fileshare_gridview);
        run.until("both videos", () -> videos.getChildCount() == 2);
        // Cells are found by their duration text, so the test does not depend on the grid's order.
        // 10:00 is big.mp4.
        cell(videos, "10:00").findViewById(R.id.item_check).performClick();
        run.tap(page.findViewById(R.id.file_shareclass_layout));
        // The refusal comes before any upload: only a toast appears, and no progress dialog.
        assertEquals("上传文件不能超过100M", toast());
        assertEquals(null, dialog());

        cell(videos, "01:01").findViewById(R.id.item_check).performClick();   // the one picked instead
        run.tap(page.findViewById(R.id.file_shareclass_layout));
        // Kept so its bar and text can still be read after the dialog reaches 上传完成.
        Dialog progress = dialog();
        assertTrue(shows(progress.getWindow().getDecorView(), "lesson.mp4"));
        run.until("the video shared", () -> dialog() != null && shows(dialog().getWindow().getDecorView(), "上传完成"));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.fileshare_progress)).getProgress());
        // 300,000 bytes over 1,048,576 is 0.286, which shows as 0.29M.
        assertEquals("0.29M/0.29M", ((TextView) progress.findViewById(R.id.fileshare_progress_tv)).getText().toString());
        // The class holds this one file and nothing else.
        assertEquals("[lesson.mp4 7 []]", run.server.shared("CL-301").toString());
        String url = run.server.url("lesson.mp4");
        AssistantDbHelper db = new AssistantDbHelper(run.app);
        // After sharing, the server URL is recorded against the pad's own copy.
        assertEquals(lesson.getPath(), db.getLocalFilePath(url));
        String told = last(run, 26040);
        assertTrue(told, told.contains("\"files\":[\"lesson.mp4\"]") && told.contains("\"file_type\":3"));

        // The take-back is offered in the same dialog that reported the upload.
        withText(dialog().getWindow().getDecorView(), "撤回").performClick();
        run.until("taken back", () -> run.server.shared("CL-301").isEmpty());
        assertEquals("撤回成功", toast());
        assertTrue(last(run, 26041).contains("\"files\":[\"lesson.mp4\"]"));
        // Taking back also removes the local-path record for that URL.
        assertEquals(null, db.getLocalFilePath(url));
    }

    /** What this run shared is listed, newest first, ten a page, to the students and on the big screen apart; a photo there goes back to the PC. */
    @Test
    public void browseTheFilesShared() throws Exception {
        FileShareMainActivity share = shareElevenPhotos();
        GridView grid = share.findViewById(R.id.fileshare_gridview);
        // The sixth cell is IMG_6.jpg, the name that the big screen's list and the PC title are
        // checked against.
        grid.getChildAt(5).findViewById(R.id.item_check).performClick();
        share.findViewById(R.id.file_sharepc_layout).performClick();   // one to the big screen
        run.until("the photo on the PC", () -> run.top() instanceof FileSharePCActivity);
        run.top().findViewById(R.id.app_com_back).performClick();
        run.until("back at the photos", () -> run.top() == share);

        run.tap(share.findViewById(R.id.upload_tv));   // 已分享
        run.until("the shared files", () -> run.top() instanceof FileShareAlreadySharedActivity);
        FileShareAlreadySharedActivity shared = (FileShareAlreadySharedActivity) run.top();
        List<RecyclerView> tabs = lists(shared);
        RecyclerView students = tabs.get(0);
        // The adapter's item count includes its load-more row, so more than ten means the first
        // page of ten has arrived.
        run.until("a page of what the students got", () -> students.getAdapter().getItemCount() > 10);
        // Reaching the end of the list is what asks for the next page.
        students.scrollToPosition(students.getAdapter().getItemCount() - 1);   // to its end: the next page comes
        run.until("all eleven", () -> ((BaseQuickAdapter) students.getAdapter()).getData().size() == 11);
        // Newest first, so the first entry comes from the later share.
        assertEquals("IMG_6.jpg", ((FileShareDataListBean) ((BaseQuickAdapter) students.getAdapter()).getData().get(0)).getName());

        withText(shared.findViewById(R.id.fileshare_segment), "大屏").performClick();
        slidIn(run, shared.findViewById(R.id.fileshare_viewpager));
        RecyclerView screen = tabs.get(1);
        run.until("what the big screen showed", () -> screen.getChildCount() > 0 && shows(screen.getChildAt(0), "IMG_6.jpg"));
        touch(run, screen.getChildAt(0).findViewById(R.id.fileshared_play));   // show it on the PC again
        run.until("the photo on the PC again", () -> run.top() instanceof FileSharePCActivity);
        assertEquals("IMG_6.jpg", ((TextView) run.top().findViewById(R.id.app_com_title)).getText().toString());
        // Two sends: the share from the grid and the replay from the list.
        assertEquals(2, sent(run, 26001).size());
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {   // the students' tab, which asked nothing, lets the answer be
            assertFalse(log.msg, log.msg.contains("FileShareAlreadySharedFragment"));
        }
    }

    /** Files taken back elsewhere while their list shows: the next page comes back empty, and the pages shown stay. */
    @Test
    public void aLaterPageEmptiedMeanwhile() throws Exception {
        FileShareMainActivity share = shareElevenPhotos();
        run.tap(share.findViewById(R.id.upload_tv));   // 已分享
        run.until("the shared files", () -> run.top() instanceof FileShareAlreadySharedActivity);
        RecyclerView students = lists((FileShareAlreadySharedActivity) run.top()).get(0);
        run.until("the first page", () -> students.getAdapter().getItemCount() > 10);
        String oldest = run.server.files().shared("CL-301").get(0).file.id;   // alone on the second page
        // This goes straight to the platform with the same token, so the app's list is not told.
        new OkHttpClient().newCall(new Request.Builder().header("token", AccountUtils.getInstance().getLoginToken())
                .url(run.server.baseUrl() + "/webservice/th/revokeCourseListResource?courseListId=CL-301&fileInfoId=" + oldest)
                .build()).execute().close();   // taken back on the platform
        students.scrollToPosition(students.getAdapter().getItemCount() - 1);
        run.follow();
        // An empty later page must neither hide the list nor clear it: the ten rows already shown
        // stay.
        assertEquals(View.VISIBLE, students.getVisibility());
        assertEquals(10, ((BaseQuickAdapter) students.getAdapter()).getData().size());
    }

    /** Six photos, then five of them, shared to the class: eleven files shared, back on the share screen. */
    private FileShareMainActivity shareElevenPhotos() throws Exception {
        run = AppRun.start();
        for (int i = 1; i <= 6; i++) {
            photo(run, "IMG_" + i + ".jpg", colour(i));
        }
        FileShareMainActivity share = openShare(run, run.enterClass("青岚实验中学", "wang", "wang123", "123456"));
        GridView grid = share.findViewById(R.id.fileshare_gridview);
        run.until("the pad's photos", () -> grid.getChildCount() == 6);
        // Round 0 picks cells 0 to 5 (six photos) and round 1 picks cells 1 to 5 (five), which
        // makes eleven shared.
        for (int round = 0; round < 2; round++) {
            for (int i = round; i < 6; i++) {
                grid.getChildAt(i).findViewById(R.id.item_check).performClick();
            }
            share.findViewById(R.id.file_shareclass_layout).performClick();
            run.until("the photos shared", () -> dialog() != null);
            // Each round ends on a dialog that must be dismissed before the next picks are made.
            withText(dialog().getWindow().getDecorView(), "我知道了").performClick();
            run.follow();   // the grid shows nothing picked again
        }
        return share;
    }

    /** A video on the big screen is played, stopped, sped and wound back from the pad; the PC's own play, stop, end and leave reach the pad. */
    @Test
    public void playAVideoOnThePC() throws Exception {
        run = AppRun.start();
        video(run, "lesson.mp4", 200_000, 61_000);
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        View page = videoPage(run, share);
        ((GridView) page.findViewById(R.id.fileshare_gridview)).getChildAt(0).findViewById(R.id.item_check).performClick();
        run.tap(page.findViewById(R.id.file_sharepc_layout));
        run.until("the video on the big screen", () -> dialog() != null && shows(dialog().getWindow().getDecorView(), "我要播放"));
        assertEquals("[lesson.mp4 3 []]", run.server.shared("CL-301").toString());
        withText(dialog().getWindow().getDecorView(), "我要播放").performClick();
        run.until("the player", () -> run.top() instanceof FileShareVideoPlayActivity);
        FileShareVideoPlayActivity player = (FileShareVideoPlayActivity) run.top();
        View play = player.findViewById(R.id.video_play);

        play.performClick();   // the PC fetches it first, then plays
        assertTrue(last(run, 26101).contains(run.server.url("lesson.mp4")));
        run.until("playing on the PC", () -> run.server.videoPlaying());
        last(run, 26102);
        assertTrue(looks(play, R.drawable.fileshare_video_stop_selector));
        play.performClick();
        run.until("stopped on the PC", () -> !run.server.videoPlaying());
        last(run, 26104);
        player.findViewById(R.id.video_forward).performClick();
        player.findViewById(R.id.video_retreat).performClick();
        last(run, 26106);
        last(run, 26107);

        // From here the PC drives, and the pad's button follows each code sent.
        run.server.videoAtPC(26103);   // the teacher plays it at the PC
        run.until("the pad sees it play", () -> looks(play, R.drawable.fileshare_video_stop_selector));
        run.server.videoAtPC(26110);   // it plays to its end
        run.until("the pad sees it end", () -> looks(play, R.drawable.fileshare_video_play_selector));
        run.server.videoAtPC(26103);   // played again, then stopped at the PC
        run.until("playing again", () -> looks(play, R.drawable.fileshare_video_stop_selector));
        run.server.videoAtPC(26105);
        run.until("stopped", () -> looks(play, R.drawable.fileshare_video_play_selector));
        run.server.videoAtPC(26109);   // the PC leaves the video
        // Leaving the video at the PC closes the pad's player.
        run.until("the player closed", () -> run.top() != player);
        last(run, 26108);
    }

    /** A shared video with a Chinese name, no longer on the pad, is downloaded from the class's list, recorded, and opened. */
    @Test
    public void downloadASharedVideoAndOpenIt() throws Exception {
        run = AppRun.start();
        File lesson = video(run, "水循环.mp4", 300_000, 61_000);
        // Read before the file is deleted, both to compare the download against and to put back on
        // the server.
        byte[] bytes = Files.readAllBytes(lesson.toPath());
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        View page = videoPage(run, share);
        GridView videos = page.findViewById(R.id.fileshare_gridview);
        videos.getChildAt(0).findViewById(R.id.item_check).performClick();
        run.tap(page.findViewById(R.id.file_shareclass_layout));
        run.until("the video shared", () -> dialog() != null && shows(dialog().getWindow().getDecorView(), "上传完成"));
        withText(dialog().getWindow().getDecorView(), "我知道了").performClick();
        assertTrue(lesson.delete());   // the teacher clears it off the pad

        run.tap(share.findViewById(R.id.upload_tv));   // 已分享
        run.until("the shared files", () -> run.top() instanceof FileShareAlreadySharedActivity);
        RecyclerView list = run.top().findViewById(R.id.rv_list);
        run.until("the video listed", () -> list.getChildCount() > 0 && shows(list.getChildAt(0), "水循环.mp4"));
        View row = list.getChildAt(0);
        // The play control is hidden in this row, so download is the way in.
        assertEquals(View.GONE, row.findViewById(R.id.fileshared_play).getVisibility());
        touch(run, row.findViewById(R.id.fileshared_down));
        run.until("the download screen", () -> run.top() instanceof FileShareDownActivity);
        FileShareDownActivity down = (FileShareDownActivity) run.top();
        assertEquals("水循环.mp4", ((TextView) down.findViewById(R.id.video_name)).getText().toString());
        PlatformFiles.Stored onServer = run.server.files().latest("水循环.mp4");
        onServer.bytes = null;   // gone from the server for a while: the download fails
        down.findViewById(R.id.down_btn).performClick();
        // The button's text is the state: 继续下载 after a failure, 打开文件 once done.
        run.until("the download failed", () -> "继续下载".contentEquals(((TextView) down.findViewById(R.id.down_btn)).getText()));
        onServer.bytes = bytes;
        down.findViewById(R.id.down_btn).performClick();   // 继续下载
        run.until("downloaded", () -> "打开文件".contentEquals(((TextView) down.findViewById(R.id.down_btn)).getText()));
        String kept = new AssistantDbHelper(run.app).getLocalFilePath(run.server.url("水循环.mp4"));
        assertNotNull(kept);
        // Byte for byte the same as what was shared.
        assertArrayEquals(bytes, Files.readAllBytes(new File(kept).toPath()));

        down.findViewById(R.id.down_btn).performClick();   // 打开文件
        run.follow();
        // The last intent sent outside the app is the request to open the file.
        Intent open = run.outside.get(run.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(new File(kept).getPath(), open.getData().getPath());
        assertEquals("video/mp4", open.getType());
    }

    /** A video taken back, and the screen left before the platform answers: the answer is not waited for. */
    @Test
    public void takeAVideoBackAndLeave() throws Exception {
        run = AppRun.start();
        video(run, "lesson.mp4", 200_000, 61_000);
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        View page = videoPage(run, share);
        ((GridView) page.findViewById(R.id.fileshare_gridview)).getChildAt(0).findViewById(R.id.item_check).performClick();
        run.tap(page.findViewById(R.id.file_shareclass_layout));
        run.until("the video shared", () -> dialog() != null && shows(dialog().getWindow().getDecorView(), "上传完成"));
        takeBackAndLeave(run, share);
        // The take-back reached the server even though the screen was left.
        assertTrue(run.server.shared("CL-301").isEmpty());
        // Nothing waited for the answer: home is on top again.
        assertEquals(home, run.top());
    }

    /** The screen closes while a video uploads (Wi-Fi drops a moment): the upload's end is let be. */
    @Test
    public void theScreenClosesWhileAVideoUploads() throws Exception {
        run = AppRun.start();
        video(run, "lesson.mp4", 200_000, 61_000);
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        FileShareMainActivity share = openShare(run, home);
        View page = videoPage(run, share);
        ((GridView) page.findViewById(R.id.fileshare_gridview)).getChildAt(0).findViewById(R.id.item_check).performClick();
        // Set before the tap so the upload is under way when the network drops.
        ShareSteps.slow("/file/saveOne");
        run.tap(page.findViewById(R.id.file_shareclass_layout));
        run.network(false);
        run.until("the screen closed", () -> share.isDestroyed());
        run.network(true);
        run.pause(2000);   // the upload's answer comes
        // The late answer finds no screen, and nothing ends up shared to the class.
        assertTrue(run.server.shared("CL-301").isEmpty());
    }

    /** The grid cell that shows the text. */
    private static View cell(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), text)) {
                return grid.getChildAt(i);
            }
        }
        // Fails here rather than returning null when no cell shows the text.
        throw new AssertionError("no cell shows " + text);
    }

    /** The tabs' lists of the shared files, in tab order. */
    private static List<RecyclerView> lists(FileShareAlreadySharedActivity shared) {
        List<RecyclerView> lists = new ArrayList<>();
        // Every fragment is taken to be a tab with an rv_list, in the fragment manager's order.
        for (Fragment f : shared.getSupportFragmentManager().getFragments()) {
            lists.add((RecyclerView) f.getView().findViewById(R.id.rv_list));
        }
        return lists;
    }

    /** Whether the view's background is that drawable of the app. */
    private static boolean looks(View view, int drawable) {
        // Compares the resource the background was created from, because drawables do not compare
        // by resource.
        return shadowOf(view.getBackground()).getCreatedFromResId() == drawable;
    }

    /** A video of the given size and length on the pad. */
    private static File video(AppRun run, String name, int size, long durationMs) throws IOException {
        // onDevice takes the duration; the bytes are written afterwards.
        File file = onDevice(run, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, "video/mp4", durationMs);
        byte[] bytes = new byte[size];
        // Seeded with the size, so a given size always yields the same bytes.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Taps the 视频 tab and waits for the pad's videos in it. */
    private static View videoPage(AppRun run, FileShareMainActivity share) {
        withText(share.findViewById(R.id.fileshare_segment), "视频").performClick();
        // Lets the tab switch settle before the fragments are searched.
        run.follow();
        for (Fragment f : share.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileShareVideoFragment) {
                GridView grid = f.getView().findViewById(R.id.fileshare_gridview);
                // At least one cell must be present, because callers pick child 0.
                run.until("the pad's videos", () -> grid.getChildCount() > 0);
                return f.getView();
            }
        }
        throw new AssertionError("no video page");
    }
}
