/*
 * Forwards getInstance to the base CrashHandler, so both names return the same single eager
 * instance.
 */
package com.prilelor.agent.utils;

/**
 * 错误收集类，即 org.tormevel.base.exception.CrashHandler
 */
public class CrashHandler {

    public static org.tormevel.base.exception.CrashHandler getInstance() {
        return org.tormevel.base.exception.CrashHandler.getInstance();
    }
}
