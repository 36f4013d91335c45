package org.tormevel.base.database;

/**
 * bean基类
 */
public class BaseBean {

    /** 
     * 主键：自动递增
     */
    public String id;
}
