package cn.com.ql.main_module.fileshare;

import android.Manifest;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.ql.common_module.common.dialog.LoadingDialog;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;
import host.MediaStoreProvider;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/** Steps the file-sharing tests share: media on the pad, the Share tile, taps by text, the PC's packets. */
final class ShareSteps {

    /** The app's HTTP client while the platform is slow, to be put back. */
    private static OkHttpClient quick;

    private ShareSteps() {
    }

    /** From now the platform's answers to this path come a second late, so the screen can be left before one comes. */
    static void slow(String path) {
        // The client is saved only here. Calling slow() again before quick() would save the
        // already slowed client.
        quick = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(quick.newBuilder().addInterceptor(chain -> {
            // The request goes through first, so the server acts at once and only the app sees the
            // answer late.
            okhttp3.Response answer = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().endsWith(path)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return answer;
        }).build());
    }

    /** The platform answers at once again. */
    static void quick() {
        // Does nothing unless slow() ran. Clearing the field makes a second call a no-op.
        if (quick != null) {
            OkGo.getInstance().setOkHttpClient(quick);
            quick = null;
        }
    }

    /** Taps 撤回 in the share dialog and leaves the screen before the platform's answer comes; then lets it come. */
    static void takeBackAndLeave(AppRun run, FileShareMainActivity share) {
        slow("/revokeCourseListResource");
        withText(dialog().getWindow().getDecorView(), "撤回").performClick();
        share.findViewById(R.id.app_com_back).performClick();
        run.until("the screen closed", () -> share.isDestroyed());
        // A pause of 2000 ms outlasts the 1000 ms delay, so the late answer reaches the closed
        // screen while the run is still going.
        run.pause(2000);
    }

    /** A file in the pad's storage (DCIM/Camera or Movies) that its media store lists, as a camera app puts it there. */
    static File onDevice(AppRun run, Uri collection, String name, String mimeType, long durationMs) {
        ContentProviderClient store = run.app.getContentResolver().acquireContentProviderClient("media");
        // An existing MediaStoreProvider, such as SlowMediaStore, is kept; any other provider is
        // replaced.
        if (store == null || !(store.getLocalContentProvider() instanceof MediaStoreProvider)) {
            MediaStoreProvider.install();
        }
        if (store != null) {
            store.close();
        }
        File file = new File(Environment.getExternalStorageDirectory(), (mimeType.startsWith("video/") ? "Movies/" : "DCIM/Camera/") + name);
        file.getParentFile().mkdirs();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // DATE_ADDED is in seconds, so 1 700 000 000 123 ms is stored as 1 700 000 000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // DURATION is put for images too; photo() passes 0.
        values.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        run.app.getContentResolver().insert(collection, values);
        return file;
    }

    /** A JPEG photo of one colour on the pad. */
    static File photo(AppRun run, String name, int color) throws IOException {
        File file = onDevice(run, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, "image/jpeg", 0);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static int colour(int i) {
        // Blue is 220 minus (30·i mod 200) and red is 40·i mod 256, so both stay in 0..255. i = 1
        // gives (40, 120, 190); i = 7 gives (24, 120, 210). For i = 1..7 the reds all differ.
        return Color.rgb(40 * i % 256, 120, 220 - 30 * i % 200);
    }

    /** Taps 分享 on the home grid (the pad may read its storage) and waits for the file-sharing screen. */
    static FileShareMainActivity openShare(AppRun run, MainActivity home) {
        // Granted before the tap, so the share screen may read storage.
        shadowOf(run.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AbsListView grid = home.findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        // Only laid-out children exist, so the tile must be among the cells that fit in 800×1200.
        laidOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), "分享")) {
                // A child index counts from the first visible position, so it is added to get the
                // adapter position.
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, i);
                run.until("file sharing", () -> run.top() instanceof FileShareMainActivity);
                return (FileShareMainActivity) run.top();
            }
        }
        throw new AssertionError("no 分享 tile");
    }

    /** Frames drawn, as the screen does, until the pager has slid to its page (Robolectric draws none itself). */
    static void slidIn(AppRun run, ViewPager pager) {
        View screen = pager.getRootView();
        // The root must already have a size, because createBitmap rejects a width or height of 0.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        run.until("the page slid in", () -> {
            screen.draw(frame);
            // The page has slid in once scrollX equals item × width. Item 1 with width 800 needs
            // scrollX 800.
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    /** The list measured and laid out as on a pad screen, so its cells exist. */
    static <T extends ViewGroup> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        return list;
    }

    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
        return AppRun.find(root, text);
    }

    static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    /** A finger's tap on the view, through its window (row taps of lists are seen that way); not a double tap. */
    static void touch(AppRun run, View target) {
        // Idling 400 ms first keeps two touches in a row from counting as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        run.press(target);
    }

    /** The dialog showing over the app now (not the loading one). */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at. The result is null if it is hidden or is the
        // loading dialog.
        return dialog != null && dialog.isShowing() && !(dialog instanceof LoadingDialog) ? dialog : null;
    }

    /** The packets the pad sent the PC with this key, in order. */
    static List<String> sent(AppRun run, int key) {
        List<String> found = new ArrayList<>();
        for (String packet : run.server.received()) {
            // The key must be followed by ',' or '}', so asking for key 2604 does not match
            // "\"key\":26040,".
            if (packet.contains("\"key\":" + key + ",") || packet.contains("\"key\":" + key + "}")) {
                found.add(packet);
            }
        }
        return found;
    }

    /** The n-th packet (from 1) the pad sent with this key, once the PC has it. */
    static String nth(AppRun run, int key, int n) {
        // n counts from 1. The wait ends once at least n packets have arrived, and the list is
        // read again afterwards.
        run.until(n + " packets " + key + " at the PC", () -> sent(run, key).size() >= n);
        return sent(run, key).get(n - 1);
    }

    /** The latest packet with this key, once the PC has one. */
    static String last(AppRun run, int key) {
        run.until("a packet " + key + " at the PC", () -> !sent(run, key).isEmpty());
        List<String> found = sent(run, key);
        return found.get(found.size() - 1);
    }
}
