package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/** The news server's client: Api.getInstance().service.<call>(...) answers an Observable. */
public class Api {
    private static Api instance;
    public final ApiService service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = com.pelbelio.news.mobile.live_xm.network.Api.create(baseUrl, ApiService.class);
    }

    /** Built on first use from ServerConfig.BASE_URL, and again when that setting has changed since. */
    public static synchronized Api getInstance() {
        if (instance == null || !instance.baseUrl.equals(ServerConfig.BASE_URL)) {
            instance = new Api(ServerConfig.BASE_URL);
        }
        return instance;
    }
}
