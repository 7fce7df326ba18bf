package com.pelbelio.news.mobile.live_xm.network;

import com.pelbelio.news.mobile.live_xm.util.ServerConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The video server's client: Api.getInstance().service.<call>(...) answers an Observable. */
public class Api {
    private static Api instance;
    public final ApiService service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = create(baseUrl, ApiService.class);
    }

    /** A client of the service whose calls answer Observables of Gson-read bodies; the news Api uses it too. */
    public static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(service);
    }

    /** Built on first use from ServerConfig.BASE_URL, and again when that setting has changed since. */
    public static synchronized Api getInstance() {
        if (instance == null || !instance.baseUrl.equals(ServerConfig.BASE_URL)) {
            instance = new Api(ServerConfig.BASE_URL);
        }
        return instance;
    }
}
