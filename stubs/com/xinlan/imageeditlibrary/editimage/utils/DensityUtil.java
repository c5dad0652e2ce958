// Stand-in for the xinlan image-edit library's DensityUtil (dp to pixel conversion).
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * Pixels for a length in dp on this screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
