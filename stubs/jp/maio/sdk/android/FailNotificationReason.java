// Stand-in for maio's FailNotificationReason, used in place of the real SDK, which can't be had here.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    NETWORK_NOT_READY,
    NETWORK,
    RESPONSE,
    VIDEO,
    UNKNOWN
}
