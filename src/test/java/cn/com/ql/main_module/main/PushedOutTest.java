/*
 * Covers two ways a pad that is in class loses its session: a server push saying the account
 * logged in elsewhere, and a network drop with recovery followed by the class ending on the
 * server. Both tests enter the same class through inClass. They then watch the socket status, the
 * login state and the activity on top.
 */
package cn.com.ql.main_module.main;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.config.SocketConfig;

import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.login_module.SelectLoginNewActivity;
import cn.com.ql.main_module.R;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushedOutTest {

    /**
     * Enters class code 123456 and returns only once the feature grid is visible, so callers start
     * from the in-class state.
     */
    private static MainActivity inClass(AppRun run) {
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        GridView grid = home.findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Counts every packet the server has received with the login key, so a reconnect shows up as
     * the count going from 1 to 2.
     */
    private static int logins(AppRun run) {
        int n = 0;
        for (String p : run.server.received()) {
            if (p.contains("\"key\":40001")) n++;
        }
        return n;
    }

    /** 40003: the account came in on another device; the dialog says so and "I know" goes back to login. */
    @Test
    public void anotherDeviceShowsTheDialogThenTheLoginScreen() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = inClass(run);
        // The push carries no body; the key alone selects the other-device case.
        run.server.send(40003, null);
        run.until("the pushed-off dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.account_login_another_device),
                ((TextView) dialog.findViewById(R.id.common_dialog_content_text_view)).getText().toString());
        // The socket is already offline and the account logged out while the dialog is still up,
        // before any button is pressed.
        assertEquals(SocketConfig.OFFLINE_TYPE, SocketClient.getInstance().socketStatus);
        assertFalse(AccountUtils.getInstance().isLogin());
        dialog.findViewById(R.id.common_dialog_center_button).performClick();
        run.until("the login screen", () -> run.top() instanceof SelectLoginNewActivity && home.isDestroyed());
        run.stop();
    }

    /** The network goes: the socket drops and the pad waits; it comes back: the pad logs in again; the PC leaves (40008): logged out. */
    @Test
    public void networkLossAndReturnThenThePcLeaves() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = inClass(run);
        // Exactly one login so far, which makes the later wait for a count of 2 prove a fresh
        // login after the network returns.
        assertEquals(1, logins(run));
        run.network(false);
        run.until("waiting for class", () -> home.findViewById(R.id.rl_not_class).getVisibility() == View.VISIBLE);
        assertEquals(SocketConfig.OFFLINE_TYPE, SocketClient.getInstance().socketStatus);
        run.network(true);
        run.until("the second login on the socket", () -> logins(run) == 2);
        run.until("the grid again", () -> home.findViewById(R.id.gridview).getVisibility() == View.VISIBLE);

        // Here the pad goes back to the login screen because the server ends the class, not
        // because the test sends a push.
        run.server.setInClass("123456", false);
        run.until("the login screen", () -> run.top() instanceof SelectLoginNewActivity && home.isDestroyed());
        assertFalse(AccountUtils.getInstance().isLogin());
        assertEquals(SocketConfig.OFFLINE_TYPE, SocketClient.getInstance().socketStatus);
        run.stop();
    }
}
