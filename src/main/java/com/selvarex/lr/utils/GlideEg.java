/*
 * Connects the EasyPhotos album and puzzle to Glide through one lazily made instance: photos load
 * by Uri straight into their ImageView, and the puzzle gets decoded bitmaps from getCacheBitmap.
 */
package com.selvarex.lr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos' image engine: the album's photos and the puzzle's pieces load through Glide.
 */
public class GlideEg implements ImageEngine {

    private static GlideEg instance;

    private GlideEg() {
    }

    public static GlideEg getInstance() {
        if (instance == null) {
            instance = new GlideEg();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // get() blocks the calling thread until Glide has decoded the bitmap, scaled down by
        // CENTER_INSIDE to fit within width × height; a failed load comes out as the thrown
        // exception.
        return Glide.with(context).asBitmap().load(uri).downsample(DownsampleStrategy.CENTER_INSIDE)
                .submit(width, height).get();
    }
}
