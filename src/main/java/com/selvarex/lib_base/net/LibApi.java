package com.selvarex.lib_base.net;

import android.content.Context;

/**
 * Base of the app's server calls: the screen's context, and whether a call needs a login.
 */
public class LibApi {

    protected Context mContext;
    /**
     * True while calls need the login token; setRedirect(false) marks calls that don't.
     */
    protected boolean redirect = true;

    public LibApi(Context context) {
        mContext = context;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }
}
