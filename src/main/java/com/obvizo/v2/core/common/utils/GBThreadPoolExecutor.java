/*
 * Lazily builds a single shared pool of four threads fed by an unbounded queue, so tasks beyond
 * four wait instead of being refused.
 */
package com.obvizo.v2.core.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pool for background work.
 */
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

    private static GBThreadPoolExecutor sInstance;

    private GBThreadPoolExecutor() {
        super(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads end after 30 idle seconds.
        allowCoreThreadTimeOut(true);
    }

    public static synchronized GBThreadPoolExecutor instance() {
        if (sInstance == null) {
            sInstance = new GBThreadPoolExecutor();
        }
        return sInstance;
    }
}
