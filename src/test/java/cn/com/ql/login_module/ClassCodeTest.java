/*
 * Tests the class code screen reached after an account login at 青岚. The input takes the school's
 * code length, and a nonexistent code is refused by toast. The right code opens the home screen
 * with teacher, course and class. A class of another teacher is refused by a dialog that leads
 * back to the login screen. signIn brings every test to the code screen first.
 */
package cn.com.ql.login_module;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassCodeTest {
    /**
     * Waiting until the newest dialog has this button tells the refusal dialog apart from other
     * dialogs shown while the code is checked.
     */
    private static final int CENTER_BUTTON = cn.com.ql.common_module.R.id.common_dialog_center_button;

    @Test
    public void codeOfTheSchoolsLengthWrongCodeRefusedThenHomeShowsTeacherAndCourse() throws Exception {
        AppRun run = AppRun.start();
        LoginEnterCodeActivity screen = signIn(run, "wang", "wang123");
        // 青岚 asks the platform for its code length: six digits
        EditText code = screen.findViewById(R.id.code_edit_text);
        // Five digits are one short of six, so the confirm button stays off.
        code.setText("12345");
        assertFalse(screen.findViewById(R.id.btn_sure).isEnabled());
        // Seven typed digits are cut to the first six, "1234567" becoming "123456", and the button
        // comes on.
        code.setText("1234567");
        assertEquals("123456", code.getText().toString());
        assertTrue(screen.findViewById(R.id.btn_sure).isEnabled());

        code.setText("999999");
        // "999999" has the right length but no class, so the refusal is a toast and the same
        // screen stays on top.
        run.tap(screen.findViewById(R.id.btn_sure));
        run.until("the refusal", () -> "课堂代码不存在".equals(AppRun.toast()));
        assertSame(screen, run.top());

        code.setText("123456");
        run.tap(screen.findViewById(R.id.btn_sure));
        run.until("the home screen", () -> run.top() instanceof MainActivity);
        // wang's class code 123456 gives these three texts on the home screen.
        assertEquals("王老师", text(run, cn.com.ql.main_module.R.id.tv_name));
        assertEquals("数学", text(run, cn.com.ql.main_module.R.id.tv_course));
        assertEquals("高一(3)班", text(run, cn.com.ql.main_module.R.id.tv_class));
        run.stop();
    }

    @Test
    public void verifyRefusesTheClassOfAnotherTeacher() throws Exception {
        AppRun run = AppRun.start();
        LoginEnterCodeActivity screen = signIn(run, "liu", "liu123");
        // Counts live Timer threads while the code screen is up; the check at the end expects
        // fewer once that screen has closed.
        long blinking = timers();
        ((EditText) screen.findViewById(R.id.code_edit_text)).setText("123456");
        run.tap(screen.findViewById(R.id.btn_sure));
        run.until("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(CENTER_BUTTON) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.authentication_fail_too),
                ((TextView) refusal.findViewById(cn.com.ql.common_module.R.id.common_dialog_title_text_view)).getText().toString());
        // The dialog's single button closes the code screen and returns to the login screen.
        run.tap(refusal.findViewById(CENTER_BUTTON));
        run.until("the login screen", () -> run.top() instanceof SelectLoginNewActivity);
        // the code box's cursor stops blinking with its screen
        run.until("the cursor's timer stopped", () -> timers() < blinking);
        run.stop();
    }

    /** Logs in to 青岚 on its first tab (account login); waits on the class code screen until it has its code length. */
    private static LoginEnterCodeActivity signIn(AppRun run, String account, String password) {
        // Returns the login screen of the named school, with the account tab first.
        SelectLoginNewActivity login = run.enterSchool("青岚实验中学");
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_passward)).setText(password);
        run.tap(login.findViewById(R.id.btn_login));
        // Both conditions are needed: the code screen alone may still show its dialog while it
        // fetches the code length.
        run.until("the class code screen", () -> run.top() instanceof LoginEnterCodeActivity
                && !ShadowDialog.getLatestDialog().isShowing());
        return (LoginEnterCodeActivity) run.top();
    }

    private static long timers() {
        // Each java.util.Timer runs on a TimerThread, a package-private class, so threads are
        // matched by class name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals("java.util.TimerThread")).count();
    }

    private static String text(AppRun run, int id) {
        // Reads a TextView from whichever activity is on top at the call.
        return ((TextView) run.top().findViewById(id)).getText().toString();
    }
}
