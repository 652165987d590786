/*
 * A process-wide mutable counter; nothing here resets or bounds it.
 */
package com.support.photoeditor.utils;

/**
 * How many times a screen found the interstitial ready; it shows on even counts.
 */
public class AdCounter {
    public static int count = 0;
}
