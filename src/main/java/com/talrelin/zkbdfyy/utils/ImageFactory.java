/*
 * Static helpers that decode images from a path or a content Uri, scale them down to fit a box,
 * and either write them as JPEG files named after the current time or encode them as Base64. The
 * private fit and save carry the shared work: ratio only scales, compressImage only saves, and
 * getIconPath reads, scales and saves.
 */
package com.talrelin.zkbdfyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的读取、缩放、压缩和Base64
 */
public class ImageFactory {
    /**
     * 删除目录下的文件
     */
    public static void fileDelete(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are deleted; File.delete does not remove a subdirectory
                // that still has files in it.
                file.delete();
            }
        }
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Base64.DEFAULT breaks the output into lines, so the string contains newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 按比例缩小到w×h以内
     */
    public static Bitmap ratio(String path, float w, float h) {
        return fit(BitmapFactory.decodeFile(path), w, h);
    }

    /**
     * 压缩为JPEG存入ICON_PATH
     */
    public static File compressImage(Bitmap bitmap) {
        return save(bitmap, BufferCacheFile.ICON_PATH);
    }

    /**
     * 读取相册选中的图片，缩小到w×h以内存入dir
     */
    public static File getIconPath(Context context, Uri uri, String dir, int w, int h) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return save(fit(BitmapFactory.decodeStream(in), w, h), dir);
        } catch (IOException e) {
            L.e("读取图片失败" + e);
            return null;
        }
    }

    private static Bitmap fit(Bitmap bitmap, float w, float h) {
        // Example: a 2000×1000 bitmap into a 500×500 box gives scale min(0.25, 0.5) = 0.25 and a
        // 500×250 result. The outer min with 1 means small images are never enlarged, and max(1,
        // …) keeps each side at least one pixel.
        float scale = Math.min(1f, Math.min(w / bitmap.getWidth(), h / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static File save(Bitmap bitmap, String dir) {
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            L.e("保存图片失败" + e);
        }
        // The File is returned even when writing failed; that case shows only in the log.
        return file;
    }
}
