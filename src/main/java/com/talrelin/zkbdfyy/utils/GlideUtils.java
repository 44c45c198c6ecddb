/*
 * Loads images with Glide and clips them to rounded rectangles through a private
 * BitmapTransformation. The transformation draws the source through a clamped BitmapShader onto a
 * new bitmap of the source's own size, so the radius is counted in source pixels and the outWidth
 * and outHeight Glide passes in are not used.
 */
package com.talrelin.zkbdfyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talrelin.zkbdfyy.R;

/**
 * Glide加载圆角图片
 */
public class GlideUtils {
    public static void displayRound(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context).load(url).transform(new RoundTransform(context, radius)).into(imageView);
    }

    /**
     * 头像：加载中和失败时显示默认头像
     */
    public static void displayRoundUser(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context).load(url).placeholder(R.drawable.default_head).error(R.drawable.default_head)
                .transform(new RoundTransform(context, radius)).into(imageView);
    }

    private static class RoundTransform extends BitmapTransformation {
        private final int radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // ARGB_8888 has an alpha channel, so the corners outside the rounded rectangle stay
            // transparent.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key of transformed images, so each radius has its
            // own cached result; radius 5 gives "round5".
            return "round" + radius;
        }
    }
}
