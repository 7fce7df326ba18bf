/*
 * Generic response envelope: a status code, a message and a typed payload.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

public class BaseResult<T> {
    public int code;
    public String msg;
    public T data;
}
