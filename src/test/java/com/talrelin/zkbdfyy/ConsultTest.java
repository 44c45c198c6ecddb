/*
 * Checks that the main screen and every listed screen have a view labelled with the
 * online-consultation text. Tapping it must start an ACTION_VIEW for APIUtils.ASK_ON_LINE.
 * clickText searches each window for the label, and nextStarted reads and consumes the intent it
 * queued.
 */
package com.talrelin.zkbdfyy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talrelin.zkbdfyy.activity.FeedbackActivity;
import com.talrelin.zkbdfyy.activity.LoginActivity;
import com.talrelin.zkbdfyy.activity.MineActivity;
import com.talrelin.zkbdfyy.activity.NewActivity;
import com.talrelin.zkbdfyy.activity.RegisterActivity;
import com.talrelin.zkbdfyy.activity.SelectActivity;
import com.talrelin.zkbdfyy.activity.SetActivity;
import com.talrelin.zkbdfyy.activity.ShakeActivity;
import com.talrelin.zkbdfyy.activity.SortActivity;
import com.talrelin.zkbdfyy.activity.UpdateActivity;
import com.talrelin.zkbdfyy.http.APIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConsultTest extends AppTestSupport {
    @Test
    public void everyScreenOpensOnlineConsultationInBrowser() throws Exception {
        // These screens are built directly with Robolectric, not reached by navigation.
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, MineActivity.class, UpdateActivity.class,
                FeedbackActivity.class, SortActivity.class, NewActivity.class, SelectActivity.class, SetActivity.class, ShakeActivity.class};
        Activity main = launch();
        assertTrue(clickText(main.getWindow().getDecorView(), "在线咨询"));
        assertEquals(Uri.parse(APIUtils.ASK_ON_LINE), nextStarted().getData());
        for (Class<?> screen : screens) {
            // Every screen gets the same intent, carrying an "fid" extra of "1".
            Intent start = new Intent().putExtra("fid", "1");
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), start).setup().get();
            // The screen's class name is the failure message, so a miss names the screen without
            // the label.
            assertTrue(screen.getName(), clickText(activity.getWindow().getDecorView(), "在线咨询"));
            // nextStarted consumes the intent, so each round sees only the one its own click
            // started.
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(APIUtils.ASK_ON_LINE), intent.getData());
        }
    }
}
