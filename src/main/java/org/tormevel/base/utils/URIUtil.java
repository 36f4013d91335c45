package org.tormevel.base.utils;

/**
 * URI工具类
 */
public class URIUtil {
}
