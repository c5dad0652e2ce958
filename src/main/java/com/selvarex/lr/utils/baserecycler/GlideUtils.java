package com.selvarex.lr.utils.baserecycler;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads used by the account screens.
 */
public class GlideUtils {

    /**
     * The image cut to a circle, e.g. the avatar on the mine screen.
     */
    public static void loadCircleImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * The image centre-cropped with rounded corners.
     */
    public static void loadRoundCenterImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))
                .into(imageView);
    }
}
