package com.weltaria.common;

/**
 * The user's answer to the consent pages: privacy agreed or refused.
 */
public interface PrivacyDialogResultDelegate {
    void userAssent();

    void userRefuse();
}
