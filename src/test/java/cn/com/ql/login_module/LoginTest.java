/*
 * Tests SelectLoginNewActivity, the tabbed login screen. They check that account login and a class
 * code reach the home screen, and that each school gets its own tab order, pager fragments and
 * WeChat icon. Empty fields disable login, and wrong passwords or no access give toasts and keep
 * the screen. Unified identity login on the second tab reaches the class code screen. The helpers
 * find pager pages by FragmentPagerAdapter's fragment tags, and tab titles from the first child of
 * the tab layout.
 */
package cn.com.ql.login_module;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.ql.login_module.fragment.InnerLoginFragment;
import cn.com.ql.login_module.fragment.PageAuthFragment;
import cn.com.ql.login_module.fragment.ThirdLoginFragment;
import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @Test
    public void accountLoginAndClassCodeReachTheHomeScreen() throws Exception {
        AppRun run = AppRun.start();
        // One call covers school, account, password and class code, and returns the home activity.
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        assertEquals("王老师", ((TextView) home.findViewById(cn.com.ql.main_module.R.id.tv_name)).getText().toString());
        run.stop();
    }

    @Test
    public void eachSchoolGetsTheLoginTabsItsConfigCallsFor() throws Exception {
        AppRun run = AppRun.start();
        // 青岚: appAuthType 2, account login first, WeChat on
        SelectLoginNewActivity login = run.enterSchool("青岚实验中学");
        // Titles and fragment classes match by position: the account tab shows InnerLoginFragment,
        // the unified identity tab ThirdLoginFragment.
        assertEquals(Arrays.asList("帐号登录", "统一身份认证"), tabs(login));
        assertEquals(Arrays.<Class<?>>asList(InnerLoginFragment.class, ThirdLoginFragment.class), pages(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_wechat).getVisibility());
        // Going back to the start screen lets a second school be chosen in the same run.
        run.tap(login.findViewById(R.id.tv_back));
        run.until("the start screen", () -> run.top() instanceof EnterLoginActivity);
        // 滨江: appAuthType 3 with authOrder 1, the school's sign-on page first, WeChat off
        login = run.enterSchool("滨江职业学院");
        // The same two tabs in reverse order, with the school's own sign-on page as the first
        // fragment.
        assertEquals(Arrays.asList("统一身份认证", "帐号登录"), tabs(login));
        assertEquals(Arrays.<Class<?>>asList(PageAuthFragment.class, InnerLoginFragment.class), pages(login));
        // The icon is made INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.iv_wechat).getVisibility());
        run.stop();
    }

    @Test
    public void accountLoginRefusalsStayAndUnifiedIdentityLogsIn() throws Exception {
        AppRun run = AppRun.start();
        SelectLoginNewActivity login = run.enterSchool("青岚实验中学");
        // Position 0 is the account page at 青岚.
        View account = page(login, 0);
        // an empty field leaves the login button off
        type(account, "", "wang123");
        assertFalse(account.findViewById(R.id.btn_login).isEnabled());
        type(account, "wang", "");
        assertFalse(account.findViewById(R.id.btn_login).isEnabled());
        // a wrong password, or an account without access (edit 0), shows the message and stays
        type(account, "wang", "wrong");
        run.tap(account.findViewById(R.id.btn_login));
        run.until("the refusal", () -> "账号或密码错误".equals(AppRun.toast()));
        type(account, "zhao", "zhao123");
        run.tap(account.findViewById(R.id.btn_login));
        run.until("no access", () -> "您没有访问权限".equals(AppRun.toast()));
        // Both refusals leave the same login activity instance on top.
        assertSame(login, run.top());

        // unified identity: the second tab, its own account and password
        tab(login, "统一身份认证").performClick();
        // The second page is read only after the tab switch has been processed.
        run.follow();
        View sso = page(login, 1);
        type(sso, "wang@qinglan", "sso123");
        run.tap(sso.findViewById(R.id.btn_login));
        run.until("the class code screen", () -> run.top() instanceof LoginEnterCodeActivity);
        run.stop();
    }

    private static void type(View page, String account, String password) {
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_passward)).setText(password);
    }

    /** The fragment the pager shows at the position (FragmentPagerAdapter tags it so). */
    private static Fragment fragment(SelectLoginNewActivity login, int position) {
        // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>", e.g.
        // position 1 gives "android:switcher:" + R.id.viewPage + ":1"; a page not yet created has
        // no fragment, so the result is null.
        return login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPage + ":" + position);
    }

    private static View page(SelectLoginNewActivity login, int position) {
        return fragment(login, position).getView();
    }

    private static ViewGroup tabRow(SelectLoginNewActivity login) {
        // The tab views sit in one inner strip, the tab layout's first child; tabs reads each of
        // them as a TextView.
        return (ViewGroup) ((ViewGroup) login.findViewById(R.id.tab_layout)).getChildAt(0);
    }

    private static List<String> tabs(SelectLoginNewActivity login) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabRow(login).getChildCount(); i++) {
            titles.add(((TextView) tabRow(login).getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static View tab(SelectLoginNewActivity login, String title) {
        // An unknown title gives index -1, and getChildAt(-1) returns null.
        return tabRow(login).getChildAt(tabs(login).indexOf(title));
    }

    private static List<Class<?>> pages(SelectLoginNewActivity login) {
        ViewPager pager = login.findViewById(R.id.viewPage);
        List<Class<?>> pages = new ArrayList<>();
        // Every position up to the adapter's count must already have its fragment created, since
        // fragment is called for each.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pages.add(fragment(login, i).getClass());
        }
        return pages;
    }
}
