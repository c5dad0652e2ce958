package com.selvarex.lib_base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container of a screen's title bar: back arrow, title and the optional right-hand text.
 */
public class FontLayout extends RelativeLayout {

    public FontLayout(Context context) {
        super(context);
    }

    public FontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
