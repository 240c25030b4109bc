package com.weltaria.common.managers;

/**
 * Called once the consent pages are answered: the page that completed, its click code and a message.
 */
public interface NewGDPRDelegate {
    void onComplete(int type, int result, String msg);
}
