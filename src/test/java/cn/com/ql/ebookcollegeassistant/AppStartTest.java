/*
 * Robolectric tests of the app's first start. They cover the privacy agreement dialog over the
 * start screen, the agreement being remembered on the next start, and disagreeing, which leaves no
 * activity running.
 */
package cn.com.ql.ebookcollegeassistant;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ql.login_module.EnterLoginActivity;
import cn.com.ql.login_module.R;
import cn.com.ql.login_module.dialog.ProtocolDialog;
import host.AppRun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartAsksForPrivacyAgreementOnce() throws Exception {
        AppRun run = AppRun.start();
        run.top(EnterLoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On a fresh start the newest dialog must be the showing ProtocolDialog.
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        dialog.findViewById(R.id.agree_and_next_text_view).performClick();
        assertFalse(dialog.isShowing());
        run.stop();

        // Clears the recorded dialogs, so the null below proves the second start showed none
        // rather than finding the first run's dialog.
        ShadowDialog.reset();
        AppRun again = AppRun.start();
        again.top(EnterLoginActivity.class);
        // The agreement given before stop carries over to the new start.
        assertNull(ShadowDialog.getLatestDialog());
        again.stop();
    }

    @Test
    public void disagreeingClosesTheApp() throws Exception {
        AppRun run = AppRun.start();
        // Nothing has been agreed in this run, so the newest dialog is the protocol dialog.
        View disagree = ShadowDialog.getLatestDialog().findViewById(R.id.not_agree_text_view);
        assertNotNull(disagree);
        disagree.performClick();
        run.follow();
        // A null top means no activity is left after disagreeing.
        assertNull(run.top());
        run.stop();
    }
}
