/*
 * Something that carries an id together with the name of the screen it came from.
 */
package io.caldemex.ntfy.models.interfaces;

public interface ISendId {
   String getParentScreen();

   long getId();
}
