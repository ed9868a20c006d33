/*
 * Log tags; TAG_BANNER starts with TAG_PREFIX, so filtering on the prefix matches both.
 */
package com.sky.common;

/**
 * 日志的相关tag
 *
 */
public class LogCommon {
    public final static String TAG_BANNER = "@dev@BANNER";
    public final static String TAG_PREFIX = "@dev@";
}
