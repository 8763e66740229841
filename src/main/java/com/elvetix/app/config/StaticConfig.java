/*
 * Holds shared constants: query suffixes appended to image links to ask for 300 by 300 or 200 by
 * 200 resized copies, plus three message codes.
 */
package com.elvetix.app.config;

/**
 * 页面复用常量
 */

public class StaticConfig {
    public static final String RESIZE_PROCESS = "?x-oss-process=image/resize,w_300,h_300";//放大的图片
    public static final String RESIZE_PROCESS_200 = "?x-oss-process=image/resize,w_200,h_200";//缩小的图片
    public static final String MSGCODE = "SMS_189550141";
    public static final String MSGCODE1 = "SMS_189550142";
    public static final String MSGCODE2 = "SMS_201717654";
}
