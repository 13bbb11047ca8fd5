package com.obvizo.v2.core.common.utils;

/**
 * A value that holds for a given time: read after its life, it is gone.
 */
public class ConsumableData<T> {

    private final T mData;
    private final long mExpiresAt;

    public ConsumableData(T data, long lifeTimeMs) {
        mData = data;
        mExpiresAt = System.currentTimeMillis() + lifeTimeMs;
    }

    /**
     * The value while it lives, else null.
     */
    public T peek() {
        return System.currentTimeMillis() > mExpiresAt ? null : mData;
    }

}
