/*
 * Covers three items on the Me tab: the user's own articles with paging, feedback with text and
 * pictures, and the shake screen. Each test logs in through meTab, clicks one item and builds the
 * screen the app queued. Feedback reuses ProfileTest's camera and gallery helpers, including the
 * permission prompts they answer, and checks what the server stored. Shaking is driven through
 * Robolectric's sensor manager with hand-built accelerometer events.
 */
package com.talrelin.zkbdfyy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talrelin.zkbdfyy.activity.FeedbackActivity;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.NewActivity;
import com.talrelin.zkbdfyy.activity.ShakeActivity;
import com.talrelin.zkbdfyy.activity.SortActivity;
import com.talrelin.zkbdfyy.bean.FindBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeItemsTest extends AppTestSupport {
    @Test
    public void myArticlesListsOwnArticlesPaged() throws Exception {
        MainActivity main = meTab(AccountTest.MOBILE, AccountTest.PASSWORD);
        // Waits until the Me tab has shown the account before opening my articles; the request
        // checked at the end must carry userid=1.
        waitFor(() -> "138****0000".equals(text(main, R.id.user)));
        click(main, R.id.item_dynamic);
        SortActivity mine = startNext(SortActivity.class);
        // Defaults to 0 when the extra is absent, so reading 1 proves the own-articles mode was
        // asked for.
        assertEquals(1, mine.getIntent().getIntExtra("type", 0));
        ListView list = mine.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        pull(mine.findViewById(R.id.refresh_view), -300);
        // Ten rows plus a short second page of 2 gives 12, each by the same author.
        waitFor(() -> list.getCount() == 12);
        for (int i = 0; i < 12; i++) {
            assertEquals("李女士", ((FindBean.InfoBean.RowsBean) list.getItemAtPosition(i)).getName());
        }
        assertTrue(lastCall().contains("userid=1"));
    }

    @Test
    public void feedbackSendsTextAndTappedSlotsPicture() throws Exception {
        click(meTab(AccountTest.MOBILE, AccountTest.PASSWORD), R.id.item_feedback);
        // Kept as a controller so the activity can be recreated while the camera is open.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, nextStarted()).setup();
        refused(controller.get(), R.id.btn_input, "请输入反馈内容");
        ShadowActivity.IntentForResult capture = ProfileTest.shoot(controller.get(), R.id.img1_Feedback, 640, 480);
        // The camera result arrives at a recreated activity with no data intent. The new instance
        // must find the photo from state it kept itself, and the drawable check proves it did.
        FeedbackActivity feedback = controller.recreate().get();
        shadowOf(feedback).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNotNull(feedback.<ImageView>findViewById(R.id.img1_Feedback).getDrawable());
        // shoot granted storage, so it is denied again; pickFromGallery's prompt sequence expects
        // to be asked for it.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        type(feedback, R.id.edit_feedback, "希望增加夜间门诊");
        ProfileTest.pickFromGallery(feedback, R.id.img2_Feedback, 640, 480);
        assertNotNull(feedback.<ImageView>findViewById(R.id.img2_Feedback).getDrawable());
        click(feedback, R.id.btn_input);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // The newest stored feedback must hold the text and only the two tapped slots; img3 was
        // never filled, so it is absent.
        JsonObject stored = server.feedback.get(server.feedback.size() - 1);
        assertEquals("希望增加夜间门诊", stored.get("info").getAsString());
        assertTrue(stored.has("img1") && stored.has("img2"));
        assertFalse(stored.has("img3"));
    }

    @Test
    public void shakeOpensRandomArticleButSmallMoveDoesNothing() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must exist before ShakeActivity starts so the screen has a sensor to
        // listen to.
        shadow.addSensor(accelerometer);
        click(meTab(AccountTest.MOBILE, AccountTest.PASSWORD), R.id.item_shake);
        startNext(ShakeActivity.class);
        long sent = calls();
        // A reading near plain gravity must send no request and start nothing.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 2, 9.8f}).build());
        idle();
        assertEquals(sent, calls());
        assertNull(nextStarted());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{18, 12, 9.8f}).build());
        // peekNextStartedActivity leaves the intent queued, so startNext can still take it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        NewActivity article = startNext(NewActivity.class);
        // The random article is fetched with mold=1.
        assertTrue(lastCall().contains("mold=1"));
        assertFalse(text(article, R.id.newTitle).isEmpty());
    }
}
