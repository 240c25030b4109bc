package com.valdarix.ad.listener;

import com.jh.listenser.DAUVideoListener;

/**
 * The game's rewarded video listener.
 */
public interface DbtVideoListener extends DAUVideoListener {
}
