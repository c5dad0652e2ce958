package com.selvarex.lr.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialogs holding one layout, placed at a gravity of the window.
 */
public class PopUpDialog {

    /**
     * The layout at its own width.
     */
    public static Dialog btmWrapLog(Context context, int layoutId, int gravity) {
        return create(context, layoutId, gravity, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The layout across the whole width of the screen.
     */
    public static Dialog btmMatchLog(Context context, int layoutId, int gravity) {
        return create(context, layoutId, gravity, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private static Dialog create(Context context, int layoutId, int gravity, int width) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
