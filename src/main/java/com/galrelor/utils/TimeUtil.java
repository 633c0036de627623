/*
 * Divides a span in milliseconds by a fixed unit length and cuts off the rest.
 */
package com.galrelor.utils;

/**
 * Whole days, hours or minutes in a span of milliseconds.
 */
public class TimeUtil {
    /**
     * The L suffix makes the products long, so DAY (86,400,000) and the values built from it are
     * computed without int overflow.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static int millisToDay(long millis) {
        // Integer division rounds down: 90,000,000 ms is 1 day, and a negative span rounds toward
        // zero.
        return (int) (millis / DAY);
    }

    public static int millisToHour(long millis) {
        return (int) (millis / HOUR);
    }

    public static int millisToMinute(long millis) {
        return (int) (millis / MINUTE);
    }
}
