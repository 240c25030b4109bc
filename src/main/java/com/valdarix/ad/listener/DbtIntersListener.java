package com.valdarix.ad.listener;

import com.jh.listenser.DAUInterstitialListener;

/**
 * The game's interstitial listener.
 */
public interface DbtIntersListener extends DAUInterstitialListener {
}
