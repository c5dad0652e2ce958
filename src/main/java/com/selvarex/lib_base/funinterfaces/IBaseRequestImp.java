package com.selvarex.lib_base.funinterfaces;

/**
 * Answer of one server call: the parsed data on success, the server's code and message on error.
 */
public abstract class IBaseRequestImp<T> {

    public abstract void onRequestSuccess(T t);

    public void onRequestError(int code, String msg) {
    }
}
