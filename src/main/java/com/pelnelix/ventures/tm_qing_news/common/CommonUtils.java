package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class CommonUtils {
    /** The signed-in member, or null after opening the sign-in screen. */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user == null) {
            Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
            intent.setPackage(context.getPackageName()); // implicit intents reach only exported screens otherwise (API 34+)
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return user;
    }
}
