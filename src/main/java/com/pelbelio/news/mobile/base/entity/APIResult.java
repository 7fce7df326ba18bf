/*
 * Generic server envelope: a numeric code, a message text and a typed data payload.
 */
package com.pelbelio.news.mobile.base.entity;

public class APIResult<T> {
    public int code;
    public String msg;
    private T data;

    public T getData() {
        return data;
    }
}
