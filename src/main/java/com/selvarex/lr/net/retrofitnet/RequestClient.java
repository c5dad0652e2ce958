package com.selvarex.lr.net.retrofitnet;

import com.lzy.okgo.OkGo;
import com.selvarex.lr.net.Api;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit calls to a server given by its whole URL (sent to the lr.server host when that is
 * set), on the app's OkHttp client; answers come as text.
 */
public class RequestClient {

    public static UrlApi getUrlApiInstance(String url) {
        return new Retrofit.Builder()
                .baseUrl(Api.url(url))
                .client(OkGo.getInstance().getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UrlApi.class);
    }

    public interface UrlApi {

        /**
         * Asks for the account to be deleted; the answer contains "success" when it was taken.
         */
        @FormUrlEncoded
        @POST("api/user/logoff")
        Observable<String> sendLogOut(@Field("appid") String appId, @Field("mobile") String userName,
                                      @Field("password") String passWord);
    }
}
