/*
 * Plain answer of the action calls: a server status code and a message text.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

public class BaseResult {
    public int code;
    public String msg;
}
