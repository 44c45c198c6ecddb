/*
 * Shared base for the app tests: it holds one StubServer and provides helpers for typing,
 * clicking, pulling and waiting. A typical flow fills a screen with type and click, then uses
 * waitFor. waitFor pumps the main looper while replies from other threads post back. Then
 * startNext builds the activity that the app queued. calls and lastCall read server.log, so a test
 * can prove whether a request was sent. nextStarted and startNext both consume the queued intent,
 * so each started activity can be taken only once.
 */
package com.talrelin.zkbdfyy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrelin.zkbdfyy.activity.LoginActivity;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.app.MyApplication;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import host.AppStart;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Static, so every test class in the same JVM talks to the same server, and state such as
     * registered accounts carries over between tests.
     */
    protected static final StubServer server;

    static {
        try {
            server = StubServer.forApp();
        } catch (Exception e) {
            // A field initialiser cannot throw a checked exception, so it is wrapped here. A
            // failure surfaces as ExceptionInInitializerError, and later uses fail with
            // NoClassDefFoundError.
            throw new IllegalStateException(e);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharePreferenceUtil sp() {
        return MyApplication.getInstance().getSpUtil();
    }

    /** Starts the manifest's launcher activity as a launcher does. */
    protected static Activity launch() throws Exception {
        return AppStart.launch();
    }

    /** Starts the activity that the app last asked for, as Android would. */
    protected static <A extends Activity> A startNext(Class<A> expected) {
        // Fails with NullPointerException if nothing was started, because getComponent is called
        // on a null intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static Intent nextStarted() {
        // Removes the intent from the queue; returns null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Logs in through LoginActivity and returns the MainActivity that it opens (on the Me tab). */
    protected static MainActivity meTab(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_user, account);
        type(login, R.id.edit_pass, password);
        click(login, R.id.login);
        // The login reply arrives asynchronously, so the activity is only done once it finishes
        // itself; only then is MainActivity queued.
        waitFor(login::isFinishing);
        return startNext(MainActivity.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive from OkHttp. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each gives roughly a ten-second limit. The
        // condition is checked right after each idle, so if it already holds, no sleep happens.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** API requests that reached the server (pictures left out). */
    protected static long calls() {
        // Requests whose log line starts with "img/" are picture loads, so screens that show
        // images do not change the count.
        return server.log.stream().filter(line -> !line.startsWith("img/")).count();
    }

    protected static String lastCall() {
        // reduce keeps the last element; an empty log gives "".
        return server.log.stream().filter(line -> !line.startsWith("img/")).reduce((a, b) -> b).orElse("");
    }

    /** Clicks the button and expects this toast, with no request sent. */
    protected static void refused(Activity activity, int button, String message) {
        // Compares request counts before and after the click, so a refusal that still sent a
        // request fails.
        long sent = calls();
        click(activity, button);
        assertEquals(message, toast());
        assertEquals(sent, calls());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View parent, int id) {
        return parent.<TextView>findViewById(id).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches from the decor view so views anywhere in the window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so the work the click posted runs before the helper returns.
        idle();
    }

    /** Clicks the first view under root showing this text. */
    protected static boolean clickText(View root, String label) {
        // Depth-first and pre-order, so the first match in tree order is clicked. Button extends
        // TextView, so buttons are matched by their label too.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        // The instanceof check in the loop condition makes leaf views skip the loop entirely.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), label)) return true;
        }
        return false;
    }

    /** A finger on the view: down, two moves to dy (positive pulls down), up. */
    protected static void pull(View view, float dy) {
        idle();
        // The gesture starts at the view's centre, with event times 0, 20, 40 and 60 ms after the
        // shared down time. With dy = -300 the y offsets are 0, -150, -300 and -300, which is an
        // upward pull.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] moved = {0, dy / 2, dy, dy};
        for (int i = 0; i < 4; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], x, y + moved[i], 0);
            view.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        idle();
    }

    /** A form posted to the stand-in by another client; returns the reply. */
    protected static String post(String endpoint, String form) throws Exception {
        // Calling setDoOutput and then getOutputStream makes HttpURLConnection send a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a failing endpoint fails the
        // test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers an account through the stand-in, with the code that it sent. */
    protected static void register(String mobile, String password) throws Exception {
        post("GetMobileCode.ashx", "mobile=" + mobile);
        // server.codes holds the code that GetMobileCode.ashx issued for this mobile; registration
        // needs that code as yzm.
        post("Registered.ashx", "account=" + mobile + "&password=" + password + "&yzm=" + server.codes.get(mobile));
    }
}
