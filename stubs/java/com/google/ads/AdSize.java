// Stand-in for the ad service's banner sizes: only the banner size the app asks for.
package com.google.ads;

/**
 * Unlike the ad SDK's AdSize, whose BANNER measures 320 by 50, this stub's sizes carry no width or
 * height.
 */
public final class AdSize {

    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
