package com.selvarex.lib_base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lib_base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the app's server calls: the screen's context, and whether a call needs a login.
 * Every call is a POST whose answer is {"code", "msg", "data"}; code SUCCESS hands the data to
 * onRequestSuccess, any other code shows the server's message and goes to onRequestError.
 * Answers arrive on the main thread.
 */
public class LibApi {

    public static final int SUCCESS = 1;
    /**
     * The server's code for a call that needs a login and has no valid token.
     */
    public static final int NOT_LOGGED_IN = 401;
    /**
     * Passed to onRequestError when the server could not be reached or its answer not read.
     */
    public static final int NET_ERROR = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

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

    /**
     * Called on the main thread when a call that needs a login was refused for want of one.
     */
    protected void onLoginNeeded() {
    }

    /**
     * Posts params to url (a File value makes it a multipart upload) and hands the answer's data,
     * as type, to back. BaseBack as type gets the whole answer with the data as text.
     */
    protected <T> void post(String url, Map<String, Object> params, Class<T> type, IBaseRequestImp<T> back) {
        Request.Builder request = new Request.Builder().url(url).post(body(params));
        String token = SPUtil.getString(mContext, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY);
        if (redirect && !TextUtils.isEmpty(token)) {
            request.header("token", token);
        }
        OkGo.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> back.onRequestError(NET_ERROR, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    text = response.body().string();
                } finally {
                    response.close();
                }
                MAIN.post(() -> answer(text, type, back));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(String text, Class<T> type, IBaseRequestImp<T> back) {
        JsonObject json;
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            back.onRequestError(NET_ERROR, text);
            return;
        }
        int code = json.get("code").getAsInt();
        String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
        JsonElement data = json.get("data");
        if (code != SUCCESS) {
            ToastUtil.showShort(mContext, msg);
            if (redirect && code == NOT_LOGGED_IN) {
                onLoginNeeded();
            }
            back.onRequestError(code, msg);
        } else if (type == BaseBack.class) {
            String dataText = data == null || data.isJsonNull() ? null
                    : data.isJsonPrimitive() ? data.getAsString() : data.toString();
            back.onRequestSuccess((T) new BaseBack(code, msg, dataText));
        } else {
            back.onRequestSuccess(GSON.fromJson(data, type));
        }
    }

    private static RequestBody body(Map<String, Object> params) {
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof File;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                parts.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            } else {
                parts.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return parts.build();
    }
}
