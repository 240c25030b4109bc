/*
 * Receives the single outcome of VALDARIXConfigure.requestPermissions, granted or not.
 */
package com.weltaria.common;

public interface PermissionResultDelegate {
    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
