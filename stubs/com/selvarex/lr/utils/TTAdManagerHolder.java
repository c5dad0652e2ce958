// Stand-in for the app's TTAdManagerHolder, which only started an ad SDK that no registry here
// serves; ads are not rebuilt, so init starts nothing and says so.
package com.selvarex.lr.utils;

import android.content.Context;
import android.util.Log;

public class TTAdManagerHolder {

    public static void init(Context context) {
        Log.i("TTAdManagerHolder", "ad SDK not included: no ads are started");
    }
}
