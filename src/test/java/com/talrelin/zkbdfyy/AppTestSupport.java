package com.talrelin.zkbdfyy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static final StubServer server;

    static {
        try {
            server = StubServer.forApp();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity as a launcher does. */
    protected Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        return start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app last asked for, as Android would. */
    protected Activity startNext(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive from OkHttp. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    protected static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
