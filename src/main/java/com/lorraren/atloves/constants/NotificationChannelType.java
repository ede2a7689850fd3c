package com.lorraren.atloves.constants;

/**
 * Notification channels of util/NotificationHelper.
 */
public enum NotificationChannelType {
    CHANNEL_EVERYBODY,
    CHANNEL_COUNSEL,
    CHANNEL_MASTER
}
