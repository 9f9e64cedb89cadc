/*
 * Holds shared numeric limits: worker counts, keep-alive and queue capacity for the image-loader
 * and general thread pools, the HTTP connection count, connect, read and socket timeouts with
 * separate GPRS and Wi-Fi variants, speed figures, and the form field name used for uploaded
 * files.
 */
package com.sina.sinavideo.core.v2.http.common;

public class Const {

    public static final int IMAGELOADER_THREAD_DEF_WORDER_COUNT = 4; // 图片加载线程初始化的工作线程

    public static final String UPLOAD_FILE_PARAM_NAME = "data";

    public static final int IMAGELOADER_THREAD_KEEP_ALIVE_TIME = 1;

    public static final int IMAGELOADER_THREAD_MAX_WORKER_COUNT = 5; // 图片加载线程池最大线程数

    public static final int IMAGELOADER_WORK_QUEUE_MAX_COUNT = 20; // 加载队列最大容量

    public static final int DOWNLOAD_DEFAULT_CONNECT_TIME_OUT = 50000;

    public static final int DOWNLOAD_DEFAULT_READ_TIME_OUT = 50000;

    public static final int HTTP_CONN_MAX_COUNT = 4;

    public static final int HTTP_GPRS_RES_SOCKET_TIMEOUT = 40000;

    public static final int HTTP_GPRS_SOCKET_TIMEOUT = 45000;

    public static final int HTTP_GPRS_SPEED = 2;

    public static final int HTTP_GPRS_TIMEOUT = 25000;

    public static final int HTTP_WIFI_SOCKET_TIMEOUT = 30000;

    public static final int HTTP_WIFI_SPEED = 10;

    public static final int HTTP_WIFI_TIMEOUT = 20000;

    /**
     * The general pool's default worker count of 3 sits one below its maximum of 4, matching the
     * image-loader pair of 4 and 5.
     */
    public static final int THREAD_DEF_WORDER_COUNT = 3; // 工作线程的默认数目

    public static final int THREAD_KEEP_ALIVE_TIME = 1;

    public static final int THREAD_MAX_WORKER_COUNT = 4;

    public static final int WORK_QUEUE_MAX_COUNT = 15;

}
