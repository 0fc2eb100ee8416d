package com.android.ebeijia.sxjxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.fragment.ActionBarFragment;
import com.android.ebeijia.server.SchoolServer;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.EntityUtil;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.StringUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test and points the app at it. Each test is a new run of
 * the app: the process-wide ActionBarFragment and the logged-in user start empty, as they do
 * after MainActivity ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {
    /**
     * Started fresh for each test in startServer and stopped in stopServer.
     */
    protected SchoolServer server;

    /** Every page and script the app gives a WebView, in order: calls to the page need not come in a fixed order. */
    protected static final List<String> loaded = new ArrayList<>();

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
        Constant.SERVER = server.url();
        // Runs after Constant.SERVER is set, so the new run's first requests reach this test's
        // server.
        newRun();
    }

    /**
     * Also called partway through a test to start a second run. Clearing the private static
     * ActionBarFragment.instance by reflection makes getBarFragmentInstance build a new one for
     * the next MainActivity instead of returning one tied to an old activity.
     */
    protected static void newRun() throws Exception {
        loaded.clear();
        Field instance = ActionBarFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.user = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the requests sent are answered and handled. */
    protected static void settle() {
        until(() -> !requesting());
    }

    protected static void until(BooleanSupplier done) {
        // A ten-second wall-clock budget; running past it fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            // The condition is checked twice, with an idle in between. Work posted while handling
            // a reply in the first idle then also runs before this returns.
            if (done.getAsBoolean()) {
                shadowOf(getMainLooper()).idle();
                if (done.getAsBoolean()) return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * A request counts as in flight while any thread has RequestUtil on its stack. A default-named
     * "Thread-" thread with no stack frames counts too, so a request thread caught before it
     * reaches RequestUtil is not missed.
     */
    private static boolean requesting() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getValue().length == 0 && e.getKey().getName().startsWith("Thread-")) return true;
            for (StackTraceElement s : e.getValue()) {
                if (s.getClassName().startsWith(RequestUtil.class.getName())) return true;
            }
        }
        return false;
    }

    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Gives the intent the target component, using the application context; an intent taken
        // from getNextStartedActivity is re-pointed at the same type.
        intent.setClass(SXJXFApplication.aContext, type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Settles so requests sent while the activity was created and resumed are answered before
        // the test looks at it.
        settle();
        return activity;
    }

    /** The activity that `from` started last, which must be of the given type, started as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from, type);
        return start(type, intent);
    }

    protected static Intent nextIntent(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static MainActivity main() {
        return start(MainActivity.class);
    }

    /** A logged-in main screen, its "my wealth" tab rebuilt as the login form does it. */
    protected static MainActivity loggedInMain() {
        MainActivity main = main();
        // Replaces tab 2 with BaseFragment.newInstance(2) so the tab reflects the user set in
        // MainActivity.user.
        main.replaceFragment(2, com.android.ebeijia.fragment.BaseFragment.newInstance(2));
        settle();
        return main;
    }

    protected static String title(MainActivity main) {
        return ((android.widget.TextView) main.findViewById(R.id.tv_main_title)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the page's script handed to the app under that name. */
    @SuppressWarnings("unchecked")
    protected static <T> T js(WebView webView, String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    /** Whether the WebView lets each origin that asks have the device's location. */
    protected static List<Boolean> locationGranted(WebView webView, String... origins) {
        List<Boolean> granted = new ArrayList<>();
        for (String origin : origins) {
            // Each origin's callback records its allow flag, so the list follows the order of the
            // origins.
            shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                    (o, allow, retain) -> granted.add(allow));
        }
        return granted;
    }

    protected static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_common_activity);
    }

    protected static WebView webView(View page) {
        return (WebView) page.findViewById(R.id.wv_commons_fragment);
    }

    /** The page reports it has loaded; returns the last script or page the app then gave it. */
    protected static String pageFinished(WebView webView) {
        // Fires onPageFinished for the page last loaded. Idling 300 ms before and after settle
        // lets delayed script injection and any request it starts both finish.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idleFor(300);
        settle();
        idleFor(300);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Sends a request through RequestUtil and waits for its reply. */
    protected static Message call(String method, String json) {
        // One-element array, because the anonymous Handler can only write through a final
        // reference. The message is copied with Message.obtain since the looper recycles the
        // original once handleMessage returns.
        final Message[] reply = new Message[1];
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        RequestUtil.post(handler, method, json, 1);
        until(() -> reply[0] != null);
        return reply[0];
    }

    /** A registered and logged-in user; with info, the student's details and bank card too. */
    protected static User account(String mobile, String pwd, boolean withInfo) throws Exception {
        // The password is hashed with StringUtil.MD5 before both register and login, so both calls
        // send the same value.
        call(Constant.method_register, JSONUtil.StringToJson(new String[]{"userName", "pwd"},
                new Object[]{mobile, StringUtil.MD5(pwd)}));
        JSONObject login = (JSONObject) call(Constant.method_login, JSONUtil.StringToJson(
                new String[]{"userName", "pwd"}, new Object[]{mobile, StringUtil.MD5(pwd)})).obj;
        // The token is kept on the application for the calls that follow.
        SXJXFApplication.aContext.setToken(login.getString("token"));
        JSONObject user = login.getJSONObject("user");
        if (withInfo) {
            // With info, the login's user object is replaced by the perfectInfo reply, which
            // carries the student's details and bank card.
            user = (JSONObject) call(Constant.method_perfectInfo, JSONUtil.StringToJsonWithoutUsrId_Token(
                    new String[]{"studentName", "studentNo", "idCardNo", "bankAccountNo"},
                    new Object[]{"张三", "2026001", "110101200001011234", "6222020200112233"})).obj;
        }
        // Sets the app's logged-in user directly, as a completed login would.
        MainActivity.user = EntityUtil.parseJSONObject(user, User.class);
        return MainActivity.user;
    }
}
