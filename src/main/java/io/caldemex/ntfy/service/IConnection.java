/*
 * Closable connection that sends string messages and returns a boolean result for each send.
 */
package io.caldemex.ntfy.service;

public interface IConnection {
   void close();

   boolean send(String message);
}
