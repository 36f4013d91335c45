/*
 * Generic response wrapper: a code and message, a payload of type T, and paging totals.
 */
package com.prilelor.agent.dto;

public class ResultDtos<T> extends Dto {
    public T data;
    public int pageNo;
    public int pageSize;
    public int total;
    public int totalPages;
    public int code;
    public  String message;
}
