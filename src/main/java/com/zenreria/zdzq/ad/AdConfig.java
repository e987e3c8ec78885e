/*
 * Holds one mutable, process-wide switch that starts out false.
 */
package com.zenreria.zdzq.ad;

public class AdConfig {
    /** While false, adding photos goes through showAd() first. */
    public static boolean adEnabled = false;
}
