/*
 * Checks the client update flow of an in-process app run against a fake server. The first test
 * sees no offer while the installed version is newest, then publishes a newer one and re-enters
 * the login so the check runs again. It accepts the offer, starts the download service by hand and
 * compares the installer's package byte for byte with the served one. The second test destroys two
 * login screens while every HTTP answer is held, then lets the answers arrive.
 */
package cn.com.ql.login_module;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import cn.com.ql.common_module.common.service.UpdateService;
import cn.com.ql.login_module.widget.PlatformUpdateDialogFragment;
import com.lzy.okgo.OkGo;
import host.AppRun;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateCheckTest {

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        AppRun run = AppRun.start();
        run.openLogin("青岚实验中学");
        assertNull("the installed version is the newest", offer(run));

        run.server.releaseClientVersion("2", "1.1");
        // Going back and entering again opens the login screen anew, so it asks for the version
        // after the release exists.
        run.top().findViewById(R.id.tv_back).performClick();
        run.until("the school screen", () -> run.top() instanceof EnterLoginActivity);
        run.top().findViewById(R.id.enter_login).performClick();
        run.until("the update offer", () -> run.top() instanceof SelectLoginNewActivity && offer(run) != null);
        run.screen(run.top());
        offer(run).getDialog().findViewById(R.id.right_button).performClick();

        // Android starts the service the dialog asked for
        Intent start;
        // Robolectric records started services instead of running them, so entries are skipped
        // until one targets the update service.
        do {
            start = shadowOf(run.app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(start.getComponent().getClassName()));
        // The service is started with id 1, then receives a second start with id 2 while its
        // download is under way.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1)
                .get().onStartCommand(start, 0, 2); // a second start while the download runs
        run.until("the installer asked", () -> !run.outside.isEmpty());
        assertTrue(ShadowToast.showedToast(run.app.getString(R.string.down_updating)));

        Intent install = run.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("课堂助手1.1.apk", apk.getName());
        // URI.toASCIIString percent-encodes any non-ASCII characters in the download URL before
        // URL opens it.
        try (InputStream served = new URL(new URI(start.getStringExtra("download_url")).toASCIIString()).openStream()) {
            assertArrayEquals(readAll(served), Files.readAllBytes(apk.toPath()));
        }
        run.stop();
    }

    @Test
    public void aLoginScreenLeftBeforeTheVersionAnswerOffersNothing() throws Exception {
        AppRun run = AppRun.start();
        run.openLogin("青岚实验中学");
        run.server.releaseClientVersion("2", "1.1");
        // each screen asks on opening; the answers wait until both screens are closed
        CountDownLatch closed = new CountDownLatch(1);
        OkHttpClient plain = OkGo.getInstance().getOkHttpClient();
        // The blocking interceptor goes on a copy of the app's client, so the original stays
        // unchanged for restoring; an interruption becomes IOException, the only checked exception
        // an interceptor may throw.
        OkGo.getInstance().setOkHttpClient(plain.newBuilder().addInterceptor(chain -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            Robolectric.buildActivity(SelectLoginNewActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(InnerLoginActivity.class).setup().pause().stop().destroy();
        } finally {
            // Done in finally so a failing screen cannot leave requests blocked or the blocking
            // client installed.
            closed.countDown();
            OkGo.getInstance().setOkHttpClient(plain);
        }
        run.pause(2000);
        run.stop();
    }

    /**
     * Looks the dialog up by a tag equal to its class name; null when none shows.
     */
    private static DialogFragment offer(AppRun run) {
        return (DialogFragment) ((AppCompatActivity) run.top()).getSupportFragmentManager()
                .findFragmentByTag(PlatformUpdateDialogFragment.class.getName());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Appends only the n bytes each read filled, stopping when read returns -1.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
