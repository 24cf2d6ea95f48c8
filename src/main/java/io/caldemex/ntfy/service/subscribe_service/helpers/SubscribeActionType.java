/*
 * Five action kinds: start, stop, send, reconnect and cancel notify.
 */
package io.caldemex.ntfy.service.subscribe_service.helpers;

public enum SubscribeActionType {
    START,
    STOP,
    SEND,
    RECONNECT,
    CANCEL_NOTIFY;
}
