/*
 * Drives the older login screens reached through ARouter paths. It opens the method chooser,
 * visits the WeChat QR screen and comes back, then logs in on the account screen to reach the
 * class code screen. On top of that it opens the name screen and checks name validation. It
 * submits a Chinese name and enters the class code, and the home screen shows that name.
 */
package cn.com.ql.login_module;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screens only ARouter reaches: the older method chooser, the account screen, the name screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutedLoginScreensTest {

    @Test
    public void methodChooserAccountLoginAndTeacherName() throws Exception {
        AppRun run = AppRun.start();
        // A school is chosen first; the routed screens open after that.
        run.openLogin("青岚实验中学");
        ARouter.getInstance().build("/login/SelectLoginActivity").navigation();
        run.until("the method chooser", () -> run.top() instanceof SelectLoginActivity);
        // Clicking WeChat opens the QR screen, and its back button returns to the chooser.
        run.top().findViewById(R.id.wechat_login_text_view).performClick();
        run.until("the WeChat QR screen", () -> run.top() instanceof ScanQRCodeActivity);
        run.top().findViewById(R.id.tv_back).performClick();
        run.until("back at the method chooser", () -> run.top() instanceof SelectLoginActivity);
        run.top().findViewById(R.id.local_login_text_view).performClick();
        run.until("the account screen", () -> run.top() instanceof InnerLoginActivity);
        ((EditText) run.top().findViewById(R.id.et_account)).setText("wang");
        ((EditText) run.top().findViewById(R.id.et_passward)).setText("wang123");
        run.top().findViewById(R.id.btn_login).performClick();
        run.until("the class code screen", () -> run.top() instanceof LoginEnterCodeActivity);

        // The name screen opens on top of the class code screen already reached.
        ARouter.getInstance().build("/login/LoginEnterActivity").navigation();
        run.until("the name screen", () -> run.top() instanceof LoginEnterActivity);
        EditText name = run.top().findViewById(R.id.et_name);
        View sure = run.top().findViewById(R.id.btn_sure);
        // "Tom1" shows the error tip and keeps the button off; "王小明" enables it.
        name.setText("Tom1");
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.tv_error_tip).getVisibility());
        assertFalse(sure.isEnabled());
        name.setText("王小明");
        assertTrue(sure.isEnabled());
        sure.performClick();
        run.until("the class code screen", () -> run.top() instanceof LoginEnterCodeActivity);
        ((EditText) run.top().findViewById(R.id.code_edit_text)).setText("123456");
        run.top().findViewById(R.id.btn_sure).performClick();
        run.until("the home screen", () -> run.top() instanceof MainActivity);
        // Home shows the name typed on the name screen, not wang's teacher name.
        assertEquals("王小明", ((TextView) run.top().findViewById(cn.com.ql.main_module.R.id.tv_name)).getText().toString());
        run.stop();
    }
}
