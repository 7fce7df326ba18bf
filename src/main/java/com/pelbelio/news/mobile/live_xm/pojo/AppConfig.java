/*
 * Gson shape of app_config.json; Config holds only the site logo setting.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

public class AppConfig {
    public static class Config {
        public String siteLogo;
    }
}
