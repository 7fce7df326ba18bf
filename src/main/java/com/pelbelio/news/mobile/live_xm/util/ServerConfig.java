package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class ServerConfig {
    /** The video server; tests and the start example point it at the local server replacement. */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /** The signed-in member's id, 0 when nobody is signed in. */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user == null ? 0 : user.getMember_id();
    }
}
