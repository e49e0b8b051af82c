/*
 * Tests WeChat QR login at 青岚. The QR image is read from ScanQRCodeActivity, and scans are
 * simulated through run.server. A cancelled scan and a WeChat bound to no account each bring a new
 * code. A confirmed scan by wang reaches the class code screen with wang's teacher name stored.
 */
package cn.com.ql.login_module;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.ql.common_module.common.util.AccountUtils;
import host.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRCodeLoginTest {

    @Test
    public void weChatScanLogsInAndACancelledScanGivesAFreshCode() throws Exception {
        AppRun run = AppRun.start();
        run.openLogin("青岚实验中学").findViewById(R.id.iv_wechat).performClick();
        run.until("the WeChat QR code", () -> qrCode(run) != null);
        run.screen(run.top());
        Bitmap first = qrCode(run);
        // false makes this scan a cancelled one, so no login follows.
        run.server.scanWeChatQr("wang", false);
        // Freshness is object identity: any new Bitmap counts, even with the same pixels.
        run.until("a fresh QR code after the cancel", () -> qrCode(run) != null && qrCode(run) != first);
        // a WeChat bound to no account is refused, and a fresh code is there for the next try
        Bitmap second = qrCode(run);
        run.server.scanWeChatQr("nobody", true);
        run.until("a fresh QR code after the refusal", () -> qrCode(run) != null && qrCode(run) != second);
        // A confirmed scan by a bound account logs in.
        run.server.scanWeChatQr("wang", true);
        run.until("the class code screen", () -> run.top() instanceof LoginEnterCodeActivity);
        assertEquals("王老师", AccountUtils.getInstance().getLoginAccount().getTeacherName());
        run.stop();
    }

    private static Bitmap qrCode(AppRun run) {
        // Returns null while another activity is on top or the image is hidden or holds no bitmap,
        // so until keeps waiting.
        if (!(run.top() instanceof ScanQRCodeActivity)) return null;
        ImageView image = run.top().findViewById(R.id.image);
        return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }
}
