// Stand-in for the king ImageViewer's GlideImageLoader: the viewer's images load through Glide.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {

    public void loadImage(Context context, ImageView imageView, Object image) {
        Glide.with(context).load(image).into(imageView);
    }
}
