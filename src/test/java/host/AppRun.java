package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.login_module.EnterLoginActivity;
import cn.com.ql.login_module.LoginEnterCodeActivity;
import cn.com.ql.login_module.R;
import cn.com.ql.login_module.SelectLoginNewActivity;
import cn.com.ql.login_module.SelectSchoolActivity;
import cn.com.ql.main_module.main.MainActivity;
import com.dratavo.socketmodule.SocketClient;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: the stand-in server on loopback, the app's URL
 * settings pointed at it, Wi-Fi on, LaunchActivity launched, and every activity the app starts
 * started in turn (finished ones taken down, results handed back). Each screen that opens is
 * printed, with a PNG of it under target/screens.
 */
public final class AppRun {
    public final StandInServer server;
    public final Application app;
    /**
     * stack and requests move in step: requests.get(i) is the intent that started stack.get(i),
     * top last. takeDown removes both at one index.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /** services the app started, by class, created once and handed each later start */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents for other apps (installer, settings, browser), in the order the app sent them. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Counts the screens saved, numbering the files in the order they were shown.
     */
    private int shots;
    /**
     * App-clock time of the last tap(); 0 until the first.
     */
    private long lastTap;

    private AppRun(StandInServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server and the app, and follows it until it settles. */
    public static AppRun start() throws Exception {
        // the socket client is one per JVM: no link left from an earlier run (say one that failed before stop())
        SocketClient.getInstance().disconnect();
        StandInServer server = new StandInServer(0, 0);
        server.start();
        AppRun run = new AppRun(server);
        ENV.originURL = server.baseUrl();
        HttpAPI.getInstance().setInternetUrl(server.baseUrl());
        ENV.backupURL = server.baseUrl();
        // the WeChat QR sign-in stand-in (stubs/com/tencent/mm/opensdk/diffdev) asks the stand-in server
        System.setProperty("wechat.open.url", server.baseUrl());
        // Network up before the launch, so the first screens see Wi-Fi.
        run.wifiOn();
        // ARouter is set up once per JVM and keeps that first Application; hand it this run's one
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, run.app);
        run.launch(new Intent(run.app, cn.com.ql.ebookcollegeassistant.LaunchActivity.class));
        // LaunchActivity gives way to the first real screen.
        run.until("the first screen", () -> !(run.top() instanceof cn.com.ql.ebookcollegeassistant.LaunchActivity));
        return run;
    }

    private void wifiOn() {
        network(true);
    }

    /**
     * Wi-Fi comes (true) or the network goes (false); Android tells the app with the sticky
     * CONNECTIVITY_ACTION broadcast, which a receiver also gets the moment it registers.
     */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper, waiting for background work, until nothing more happens for a while. */
    public void follow() {
        // Ends only when both hold: 600 ms of wall time without a change and 20 quiet steps in a
        // row. Each step moves the app's clock 50 ms, so 20 quiet steps let posts delayed up to
        // 1000 ms come due.
        long quietSince = System.currentTimeMillis();
        int quietSteps = 0;
        while (System.currentTimeMillis() - quietSince < 600 || quietSteps < 20) {
            if (step()) {
                quietSince = System.currentTimeMillis();
                quietSteps = 0;
            } else {
                quietSteps++;
                sleep(20);
            }
        }
    }

    /** Follows the app until the condition holds; fails after twenty seconds. */
    public void until(String what, BooleanSupplier condition) {
        // Twenty seconds of wall time, not app time.
        long end = System.currentTimeMillis() + 20000;
        // A condition already true still gets the follow() below, so whatever the last action set
        // off settles.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; top is " + top());
            }
            if (!step()) {
                sleep(20);
            }
        }
        follow();
    }

    private boolean step() {
        boolean changed = false;
        // the app's clock moves on with each step, so delayed posts come due
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // One started activity per step. An intent without a component is for another app: it is
        // recorded but not counted as a change.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            launch(next);
            changed = true;
        } else if (next != null) {
            outside.add(next);
        }
        // Services, like activities, one per step.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            startService(service);
            changed = true;
        }
        // Top down, so removing at i leaves the entries still to visit where they were.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                takeDown(i);
                changed = true;
            }
        }
        // Each step also runs one display frame, so scrollers move on.
        if (top() != null) {
            frame(top().getWindow().getDecorView());
        }
        return changed;
    }

    /**
     * What each frame of the display does for scrolling views: their scrollers move on
     * (View.computeScroll, which drawing calls), e.g. a pager scrolling to its page.
     */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The one below is paused and stopped, as when another activity covers it.
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);   // a copy already: ShadowStartActivity delivered it
            stack.add(c);
            // Kept in step with stack, for the result handed back in takeDown.
            requests.add(intent);
            c.setup();
            // Runs what setup posted, so a screen that finishes at once is seen finishing.
            shadowOf(Looper.getMainLooper()).idle();
            // Such a screen gets no picture; the next step takes it down.
            if (!c.get().isFinishing()) {
                screen(c.get());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        try {
            // Created once; later starts reach the same instance through onStartCommand only.
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    /** The intent as the other activity gets it: Android hands it over in a Parcel, so its extras are copies. */
    static Intent delivered(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the app's class loader, the app's own Parcelable extras could not be read from
        // the copy.
        copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
        return copy;
    }

    private void takeDown(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        Intent request = requests.remove(index);
        Activity gone = c.get();
        // Checked after the removal: the removed one was on top when its index equals the new size
        // (3 on the stack, index 2 removed, size 2).
        boolean wasTop = index == stack.size();
        c.pause().stop().destroy();
        // Only a finished top hands a result down and brings the one under back; one finishing
        // beneath it does neither.
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
            try {
                // receiveResult throws when the activity was not started for a result, hence the
                // catch.
                shadowOf(under.get()).receiveResult(request, shadowOf(gone).getResultCode(), delivered(shadowOf(gone).getResultIntent()));
            } catch (RuntimeException notForResult) {
                // started without a request code: nothing to hand back
            }
            under.restart().resume();    // as Android brings a stopped activity back: onRestart, onStart, onResume
            screen(under.get());
        }
    }

    /**
     * From the first start to the home screen as a teacher would: agree to the privacy notice,
     * pick the school, log in with account and password, type the classroom code.
     */
    public MainActivity enterClass(String school, String account, String password, String code) {
        openLogin(school);
        ((EditText) top().findViewById(R.id.et_account)).setText(account);
        ((EditText) top().findViewById(R.id.et_passward)).setText(password);
        // tap(), not performClick: it spaces the press a second from the last, which the app's
        // guard needs.
        tap(top().findViewById(R.id.btn_login));
        // the code box takes its length from the platform's answer, while the loading dialog shows
        until("the class code screen", () -> top() instanceof LoginEnterCodeActivity && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) top().findViewById(R.id.code_edit_text)).setText(code);
        tap(top().findViewById(R.id.btn_sure));
        until("the home screen", () -> top() instanceof MainActivity);
        return (MainActivity) top();
    }

    /** Taps the view, not within a second of the last tap: the app's NoDoubleClickListener drops such taps. */
    public void tap(View view) {
        // the app's clock (its System.currentTimeMillis is Robolectric's), not the wall clock
        until("a second since the last tap", () -> SystemClock.uptimeMillis() - lastTap >= 1000);
        // The wait above moves the app's clock 50 ms a step, so it is at most 20 steps after a
        // tap.
        lastTap = SystemClock.uptimeMillis();
        view.performClick();
    }

    /** From the start screen: agrees to the privacy notice if it shows, picks the school and enters it. */
    public SelectLoginNewActivity enterSchool(String school) {
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Clicked only when the dialog showing is the notice with the agree view; where it has
        // gone, this passes over it.
        if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.agree_and_next_text_view) != null) {
            privacy.findViewById(R.id.agree_and_next_text_view).performClick();
        }
        // Fails unless EnterLoginActivity is on top.
        tap(top(EnterLoginActivity.class).findViewById(R.id.select_school));
        until("the school list", () -> top() instanceof SelectSchoolActivity
                && ((RecyclerView) top().findViewById(R.id.rv_school)).getAdapter().getItemCount() > 0);
        click((RecyclerView) top().findViewById(R.id.rv_school), school);
        until("the school chosen", () -> top() instanceof EnterLoginActivity);
        tap(top().findViewById(R.id.enter_login));
        until("the login screen", () -> top() instanceof SelectLoginNewActivity);
        return (SelectLoginNewActivity) top();
    }

    /** From the first start to the login screen: agree to the privacy notice, pick the school, go on. */
    public SelectLoginNewActivity openLogin(String school) {
        // until() fails after twenty seconds if no dialog has shown.
        until("the privacy notice", () -> ShadowDialog.getLatestDialog() != null);
        return enterSchool(school);
    }

    /** Lays out the list and taps the row that shows the text. */
    public void click(RecyclerView list, String text) {
        // Measured and laid out by hand at 480 by 4000 px so the rows exist; a row below that
        // height is never found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                row.performClick();
                follow();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Lays out the list or grid and taps the entry that shows the text: the view that shows it when that
     * view listens for clicks itself, else the entry through the list's item click.
     */
    public void click(AbsListView list, String text) {
        // As for the RecyclerView, but 800 px wide; only entries within 4000 px are laid out and
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = find(list.getChildAt(i), text);
            if (label != null) {
                // Children are only the entries laid out, so the adapter position is the first
                // visible plus the child index.
                int position = list.getFirstVisiblePosition() + i;
                // A label with its own click listener would not hear an item click on the row.
                if (label.hasOnClickListeners()) label.performClick();
                else list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                follow();
                return;
            }
        }
        throw new AssertionError("no entry shows " + text);
    }

    /** A finger on the view at (x, y), in the view's own coordinates: MotionEvent.ACTION_DOWN, _MOVE or _UP. */
    public void touch(View view, int action, float x, float y) {
        // Sent straight to the view, not through the window, and without follow(): the caller lets
        // the app run when it wants.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the view with a finger: a press and a lift at its centre, sent through its window. */
    public void press(View view) {
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Presses the first view under parent that shows the text (a list row's label, say). */
    public void press(View parent, String text) {
        View view = find(parent, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        press(view);
    }

    /** Draws a finger over the view through the points x0, y0, x1, y1, ... (in the view's pixels). */
    public void drag(View view, float... xy) {
        int[] at = new int[2];
        // The points are in the view's pixels but dispatched at the root, so they are shifted by
        // the view's place in the window.
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // First pair down, last pair up, any between move; a single pair is only a down,
            // finished below.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise 20 ms a point, because i steps by 2: 0, 20, 40 ms.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, at[0] + xy[i], at[1] + xy[i + 1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        if (xy.length == 2) {
            MotionEvent up = MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, at[0] + xy[0], at[1] + xy[1], 0);
            root.dispatchTouchEvent(up);
            up.recycle();
        }
        follow();
    }

    /** The first view under view (itself included) that shows the text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares with whatever CharSequence the view holds, styled or not. Depth
        // first, the view before its children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Presses and lets go of the back key on the activity on top (then follow() or until() to see what it does). */
    public void back() {
        Activity a = top();
        // Both halves are sent: activities act on back when the key comes up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Follows the app for a while, as a user pausing between taps (screens guard against taps closer than a second). */
    public void pause(long ms) {
        // Wall clock; the app's clock moves 50 ms per step meanwhile.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (!step()) {
                sleep(20);
            }
        }
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        // A closed app, with null on top, fails here too.
        if (!cls.isInstance(a)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + a);
        }
        return (T) a;
    }

    /** Prints the screen that is showing and saves a picture of it (and of a dialog over it). */
    public void screen(Activity activity) {
        String name = activity.getClass().getSimpleName();
        File dir = new File("target/screens");
        dir.mkdirs();
        // A two-digit running number comes first so the files list in the order shown; the dialog
        // picture shares it.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        save(activity.getWindow().getDecorView(), file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String extra = "";
        if (dialog != null && dialog.isShowing()) {
            File dialogFile = new File(dir, String.format("%02d-%s-dialog.png", shots, name));
            save(dialog.getWindow().getDecorView(), dialogFile);
            extra = " + dialog " + dialogFile.getPath();
        }
        System.out.println("screen: " + name + " (" + file.getPath() + extra + ")");
    }

    private static void save(View view, File file) {
        // A view not yet laid out has size 0; 480 by 800 is used instead so a bitmap can still be
        // made.
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("screen picture not saved: " + e);
        }
    }

    /** The text of the latest toast; the app's ToastUtils puts it in a view of its own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts without the app's own text view fall back to Robolectric's text.
        TextView own = toast == null || toast.getView() == null ? null
                : (TextView) toast.getView().findViewById(cn.com.ql.common_module.R.id.toast_msg);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Closes the app and starts it again (the next start), with the same server. */
    public void restart() {
        // Top down; no results are handed back, and the services and the server stay.
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        // Cleared with the stack to keep the two in step.
        requests.clear();
        launch(new Intent(app, cn.com.ql.ebookcollegeassistant.LaunchActivity.class));
        until("the first screen", () -> !(top() instanceof cn.com.ql.ebookcollegeassistant.LaunchActivity));
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        // the socket client is one per JVM: drop this run's link before its server goes
        SocketClient.getInstance().disconnect();
        server.stop();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, which the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
