/*
 * Covers the profile screen: avatar upload from the gallery and the camera, and nickname editing.
 * The helpers here are shared with MeItemsTest. tapPopup clicks a picture slot and one popup
 * entry, answers each permission prompt in the order expected, and returns the picker or camera
 * request. pickFromGallery serves PNG bytes through the content resolver; shoot writes a PNG to
 * the camera's output file. avatar asks the server for the account's picture and reports its size.
 */
package com.talrelin.zkbdfyy;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.JsonParser;
import com.talrelin.zkbdfyy.activity.MineActivity;
import com.talrelin.zkbdfyy.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestSupport {
    /**
     * The device's media scanner, which Robolectric lacks: for an app targeting below 30, Android
     * turns the file Uri handed to the camera into a media Uri through it.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() {
            // Reporting true lets the provider be registered and used.
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the width and height matter; the avatar checks compare sizes after scaling.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Taps a picture slot's popup entry; each permission that it asks for is granted before anything starts on top. */
    static ShadowActivity.IntentForResult tapPopup(Activity activity, int slot, int entry, String... asked) {
        click(activity, slot);
        // The slot click shows a popup window; the entry is looked up in the most recent one.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        for (String permission : asked) {
            // Each permission request must come before the picker or camera. Its first requested
            // name must match the expected permission in order.
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
            assertEquals(permission, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
            shadowOf(app()).grantPermissions(permission);
            // The grant is recorded first, then the permission result is delivered back, as the
            // system would.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        }
        // After every prompt is answered, the next queued request is the picker or camera intent
        // itself.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Picks a picture of that size from the gallery for the slot; storage is not yet granted. */
    static void pickFromGallery(Activity activity, int slot, int width, int height) throws Exception {
        ShadowActivity.IntentForResult pick = tapPopup(activity, slot, R.id.item_popupwindows_Photo, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The width goes into the path so pictures of different sizes get different Uris.
        Uri picked = Uri.parse("content://media/external/images/media/" + width);
        // The resolver returns these PNG bytes when the app opens the picked Uri.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(width, height)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Takes a photo of that size for the slot and returns the camera's request; camera and storage are not yet granted. */
    static ShadowActivity.IntentForResult shoot(Activity activity, int slot, int width, int height) throws Exception {
        // Registers MediaScanner under MediaStore.AUTHORITY before the camera entry is tapped.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult capture = tapPopup(activity, slot, R.id.item_popupwindows_camera,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo to the output file, as the camera would before returning.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        return capture;
    }

    /** The size of the avatar that the stand-in now serves for this account. */
    static String avatar(String mobile) throws Exception {
        // Asks with the token the app saved, then loads info.pic as an image.
        String info = post("UserInfo.ashx", "mobile=" + mobile + "&token=" + sp().getUser());
        BufferedImage image = ImageIO.read(new URL(JsonParser.parseString(info).getAsJsonObject()
                .getAsJsonObject("info").get("pic").getAsString()));
        return image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void profileShowsAndAvatarComesScaledFromGalleryAndCamera() throws Exception {
        register("13700000010", "pic123");
        click(meTab("13700000010", "pic123"), R.id.item_head);
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class, nextStarted()).setup();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // For an account registered moments ago, the time field must show today's date.
        waitFor(() -> today.equals(text(mine.get(), R.id.time)));

        pickFromGallery(mine.get(), R.id.item_user, 800, 600);
        waitFor(() -> "上传成功".equals(toast()));
        // 800x600 comes back as 300x225: the width scaled to 300 and the height by the same ratio,
        // 600 × 300 / 800 = 225.
        assertEquals("300x225", avatar("13700000010"));

        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Neither camera nor storage is granted at this point, so shoot sees both prompts. The
        // activity is then recreated before the result arrives with no data.
        ShadowActivity.IntentForResult capture = shoot(mine.get(), R.id.item_user, 600, 400);
        shadowOf(mine.recreate().get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // avatar throws checked exceptions, which a BooleanSupplier cannot, so they are rethrown
        // as AssertionError. Polling repeats until 600x400 has been uploaded as 300x200.
        waitFor(() -> {
            try {
                return "300x200".equals(avatar("13700000010"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void nicknameIsSavedAndShownOnReturnButEmptyOneIsRefused() throws Exception {
        register("13700000011", "nick12");
        meTab("13700000011", "nick12").findViewById(R.id.item_head).performClick();
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class, nextStarted()).setup();
        click(mine.get(), R.id.item_name);
        UpdateActivity update = startNext(UpdateActivity.class);
        // An empty nickname must be refused with no request sent.
        refused(update, R.id.ok, "请输入用户名");
        type(update, R.id.edit_user_name, "小美");
        click(update, R.id.ok);
        waitFor(update::isFinishing);
        assertEquals("修改成功", toast());
        // Walks the profile screen back to the foreground as returning from UpdateActivity would;
        // the new nickname must appear then.
        mine.pause().stop().restart().start().resume();
        waitFor(() -> "小美".equals(text(mine.get(), R.id.nick_name)));
    }
}
