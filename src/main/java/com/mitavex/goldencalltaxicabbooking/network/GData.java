/*
 * Timing constants converted from seconds: a 20 s update interval gives 20000 ms and a 15 s fast
 * ceiling gives 15000 ms.
 */
package com.mitavex.goldencalltaxicabbooking.network;

public class GData {

    public static final int MILLISECONDS_PER_SECOND = 1000;
    /**
     * The GData. prefix lets this refer to a constant declared below it; since both are
     * compile-time constants the value is still 20000.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = MILLISECONDS_PER_SECOND * GData.UPDATE_INTERVAL_IN_SECONDS;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 20;

    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = MILLISECONDS_PER_SECOND * GData.FAST_CEILING_IN_SECONDS;
    public static final int FAST_CEILING_IN_SECONDS = 15;

}
