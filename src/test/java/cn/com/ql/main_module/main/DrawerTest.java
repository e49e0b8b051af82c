/*
 * Logs a teacher in through AppRun and drives the home screen's side drawer: the about page with
 * its two versions, the personal-information notice, logging out, cancelling the account, and the
 * double back press that exits. openDrawer clicks the home icon and then waits a fixed time
 * instead of checking a condition. dialog waits for Robolectric's most recent dialog to be showing
 * and returns it. Which drawer entries appear depends on the login: "wang" with 123456 sees the
 * cancel entry, while "liu" with 135790 does not.
 */
package cn.com.ql.main_module.main;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.blankj.utilcode.util.AppUtils;

import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.login_module.SelectLoginNewActivity;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.personal.AboutActivity;
import cn.com.ql.main_module.personal.NoticeActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    /**
     * Pauses 1000 ms of run time after the click. Callers move on without any check that the
     * drawer actually opened.
     */
    private static void openDrawer(AppRun run, MainActivity home) {
        home.findViewById(R.id.image_icon).performClick();
        run.pause(1000);
    }

    /**
     * Only the latest created dialog is checked. If the expected dialog has not been built yet but
     * an earlier one is still showing, the wait ends early and returns that earlier dialog.
     */
    private static Dialog dialog(AppRun run, String what) {
        run.until(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** About (installed and platform version), the personal-information notice, then log out to the login screen. */
    @Test
    public void aboutNoticeAndLogOut() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        openDrawer(run, home);
        home.findViewById(R.id.tv_about).performClick();
        run.until("the about screen", () -> run.top() instanceof AboutActivity);
        AboutActivity about = (AboutActivity) run.top();
        TextView version = about.findViewById(R.id.tv_version);
        // The version label is read only once it becomes visible, because its text arrives with
        // the platform's answer rather than at layout time.
        run.until("the platform's version", () -> version.getVisibility() == View.VISIBLE);
        run.screen(about);
        assertEquals("1.0", version.getText().toString());
        assertEquals("课堂助手", ((TextView) about.findViewById(R.id.tv_help)).getText().toString());
        // The expected text is built from the installed package's version name, so this assert
        // follows whatever build is under test.
        assertEquals("当前版本：" + AppUtils.getAppVersionName(),
                ((TextView) about.findViewById(R.id.inside_version)).getText().toString());
        about.findViewById(R.id.app_com_back).performClick();
        run.until("home again", () -> run.top() == home);
        // Pauses again before the next drawer click, matching the pause in openDrawer.
        run.pause(1000);
        home.findViewById(R.id.tv_person_notice).performClick();
        run.until("the notice", () -> run.top() instanceof NoticeActivity);
        WebView page = run.top().findViewById(R.id.wb_notice);
        assertEquals(NoticeActivity.URL, shadowOf(page).getLastLoadedUrl());
        page.getContext().getAssets().open(NoticeActivity.URL.substring("file:///android_asset/".length())).close();
        run.top().findViewById(R.id.app_com_back).performClick();
        run.until("home again", () -> run.top() == home);
        run.pause(1000);
        home.findViewById(R.id.tv_exits).performClick();
        dialog(run, "the log-out question").findViewById(R.id.common_dialog_right_button).performClick();
        // Both conditions are required: the login screen on top and the home screen destroyed.
        // This means the log-out cleared the home screen instead of just covering it.
        run.until("the login screen", () -> run.top() instanceof SelectLoginNewActivity && home.isDestroyed());
        assertFalse(AccountUtils.getInstance().isLogin());
        run.stop();
    }

    /** A teacher whose login type allows it cancels the account; once the platform has done it the app goes to login. */
    @Test
    public void cancelAccount() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        openDrawer(run, home);
        View cancel = home.findViewById(R.id.tv_cancel_account);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        dialog(run, "the cancel question").findViewById(R.id.common_dialog_right_button).performClick();
        run.until("the login screen", () -> run.top() instanceof SelectLoginNewActivity && home.isDestroyed());
        assertFalse(AccountUtils.getInstance().isLogin());
        run.stop();
    }

    /** Another login type has no cancel entry; back once warns, back again closes the app. */
    @Test
    public void noCancelForOtherLoginTypesAndDoubleBackExits() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "liu", "liu123", "135790");
        assertEquals(View.GONE, home.findViewById(R.id.tv_cancel_account).getVisibility());
        // The first back press must only show the twice_exit_app toast and leave home running, as
        // the next assert checks.
        run.back();
        assertEquals(home.getString(R.string.twice_exit_app),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());
        assertFalse(home.isFinishing());
        run.back();
        run.follow();
        // The second back press kills the app's own process; Robolectric's ShadowProcess records
        // the killed pid. The account is also expected to be logged out afterwards.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(home.isFinishing() || home.isDestroyed());
        assertFalse(AccountUtils.getInstance().isLogin());
        run.stop();
    }
}
