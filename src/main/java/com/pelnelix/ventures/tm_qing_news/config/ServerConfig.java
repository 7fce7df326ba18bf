package com.pelnelix.ventures.tm_qing_news.config;

public class ServerConfig {
    /** The news server; tests and the start example point it at the local server replacement. */
    public static String BASE_URL = "http://127.0.0.1:8080/";
    /** The area code of the device's location, when known; article pages get it as area_code. */
    public static String areaCode;
}
