/*
 * Two-value state, STARTED or STOPPED, with no fields or behavior.
 */
package io.caldemex.ntfy.service.subscribe_service.helpers;

public enum ServiceState {
    STARTED,
    STOPPED;
}
