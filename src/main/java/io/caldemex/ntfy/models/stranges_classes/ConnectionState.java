/*
 * Connection status: not applicable, connecting or connected.
 */
package io.caldemex.ntfy.models.stranges_classes;

public enum ConnectionState {
   NOT_APPLICABLE,
   CONNECTING,
   CONNECTED;
}
