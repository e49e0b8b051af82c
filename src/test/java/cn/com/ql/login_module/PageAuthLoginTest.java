/*
 * Tests login through the school's sign-in page at 滨江. The auth button opens AuthActivity's
 * WebView. The test then posts the page's form over HTTP itself and hands the redirect to the
 * app's WebViewClient. It checks that the class code screen follows and that the stored account
 * has the teacher's name.
 */
package cn.com.ql.login_module;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.ql.common_module.common.util.AccountUtils;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageAuthLoginTest {

    @Test
    public void theSchoolsSignInPageLogsIn() throws Exception {
        AppRun run = AppRun.start();
        // At 滨江 the sign-in page is the first tab, so its button is on the page shown first.
        run.openLogin("滨江职业学院").findViewById(R.id.auth_page_login_text_view).performClick();
        run.until("the school's sign-in page", () -> run.top() instanceof AuthActivity);
        WebView web = run.top().findViewById(R.id.sso_webview);
        // Robolectric's WebView runs no pages: the teacher's sign-in on the page is sent as the page's
        // form would send it, and the page's redirect is handed to the app's WebViewClient as WebView would.
        String redirect = submitPage(shadowOf(web).getLastLoadedUrl(), "chen", "sso456");
        // True means the app handles the redirect itself instead of letting the WebView load it,
        // and that handling completes the login.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectTo(redirect)));
        run.until("the class code screen", () -> run.top() instanceof LoginEnterCodeActivity);
        assertEquals("陈老师", AccountUtils.getInstance().getLoginAccount().getTeacherName());
        run.stop();
    }

    /** Fills the page's form (its hidden fields plus the account) and posts it; returns where the page sends the browser. */
    private static String submitPage(String page, String username, String password) throws Exception {
        String html;
        // With the delimiter "\\A", the whole stream is read as one token.
        try (Scanner in = new Scanner(new URL(page).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        // The page's form puts its action in single quotes; a relative action is resolved against
        // the page URL when the post is built.
        Matcher action = Pattern.compile("<form[^>]*action='([^']*)'").matcher(html);
        assertTrue(action.find());
        StringBuilder form = new StringBuilder("username=" + username + "&password=" + password);
        // Each hidden field is sent back with its value URL-encoded, as a browser form post would
        // send it.
        Matcher hidden = Pattern.compile("<input type='hidden' name='([^']*)' value='([^']*)'>").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), action.group(1)).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable instead of
        // the target being fetched.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The server answers a valid sign-in with a 302 whose Location is where the page sends the
        // browser.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    private static WebResourceRequest redirectTo(String url) {
        // A redirect of the main frame by GET, with no gesture and no headers, as WebView would
        // report it.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
