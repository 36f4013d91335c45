package org.tormevel.base.http;

/**
 * 接口返回的统一结构：code 为 "1000" 时成功，message 为提示，data 为数据
 */
public class HttpResult<T> {

    public String code;

    public String message;

    public T data;
}
