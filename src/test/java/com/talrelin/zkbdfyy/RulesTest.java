/*
 * Checks helper rules of the app: mobile validation, the date formatting of a millisecond string,
 * bitmap downscaling, and how OkHttpUtils routes a response to one of its three callbacks.
 */
package com.talrelin.zkbdfyy;

import android.graphics.Bitmap;

import com.talrelin.zkbdfyy.bean.LoginBean;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.ImageFactory;
import com.talrelin.zkbdfyy.utils.Myutils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestSupport {
    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(Myutils.isMobile("13800000000"));
        for (String wrong : new String[]{"23800000000", "1380000000", "138000000001", "1380000000a", ""}) {
            assertFalse(wrong, Myutils.isMobile(wrong));
        }
    }

    @Test
    public void timeIsTheDayOfTheMillis() {
        // The value is noon UTC on that day, so the expected date holds in any time zone from
        // UTC-12 up to but not including UTC+12.
        assertEquals("2024-06-01", Myutils.getTime("1717243200000"));
    }

    @Test
    public void ratioScalesDownToFitKeepingShapeAndNeverUp() throws Exception {
        // Each row is source width and height, then expected width and height. 800x600 shrinks by
        // 300/800 to 300x225, 300x900 shrinks by 300/900 to 100x300, and 120x80 already fits, so
        // it stays unscaled.
        int[][] cases = {{800, 600, 300, 225}, {300, 900, 100, 300}, {120, 80, 120, 80}};
        for (int[] c : cases) {
            File file = new File(app().getCacheDir(), c[0] + ".png");
            Files.write(file.toPath(), ProfileTest.png(c[0], c[1]));
            Bitmap scaled = ImageFactory.ratio(file.getPath(), 300f, 300f);
            assertEquals(c[2] + "x" + c[3], scaled.getWidth() + "x" + scaled.getHeight());
        }
    }

    @Test
    public void errorStatusAndFailuresReachTheirCallbacks() throws Exception {
        String[] got = new String[1];
        OkHttpUtils.ResultCallback<LoginBean> callback = new OkHttpUtils.ResultCallback<LoginBean>() {
            public void onSuccess(LoginBean response) {
                got[0] = "success " + response.getInfo();
            }

            public void onFailure(Exception e) {
                got[0] = "failure";
            }

            public void OnError(String error) {
                got[0] = "error " + error;
            }
        };
        // no account: the server's error; no such endpoint; a picture where JSON is expected
        String[][] cases = {{"MembersLogin.ashx", "error 账号或密码错误"}, {"none.ashx", "failure"}, {"img/a1.png", "failure"}};
        for (String[] c : cases) {
            // Resetting before each call keeps the wait from passing on the previous case's
            // result.
            got[0] = null;
            OkHttpUtils.get(server.base + c[0], callback);
            waitFor(() -> got[0] != null);
            assertEquals(c[1], got[0]);
        }
    }
}
