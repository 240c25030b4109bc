/*
 * Core listener type that interstitial adapters take; it adds no callbacks.
 */
package com.jh.listenser;

public interface DAUInterstitialCoreListener extends DAUCoreListener {
}
