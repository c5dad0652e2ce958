// Stand-in for the king ImageViewer: a full-screen pager of the given images, opened from a view.
package com.king.image.imageviewer;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.king.image.imageviewer.loader.GlideImageLoader;

import java.util.List;

public class ImageViewer {

    // Read by ImageViewerActivity: the images and the loader don't travel in an Intent.
    static List<?> images;
    static GlideImageLoader imageLoader;
    static int orientation;

    private ImageViewer() {
    }

    public static ImageViewer load(List<?> list) {
        images = list;
        return new ImageViewer();
    }

    public ImageViewer imageLoader(GlideImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** The pager's direction: 0 horizontal, 1 vertical. */
    public ImageViewer orientation(int value) {
        orientation = value;
        return this;
    }

    /** Opens the viewer, growing from the tapped view when there is one. */
    public void start(Activity activity, View view) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        if (view == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0,
                    view.getWidth(), view.getHeight()).toBundle());
        }
    }
}
