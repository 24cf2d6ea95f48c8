/*
 * Android Service that supports no binding: onBind returns null, so clients cannot bind to it.
 */
package io.caldemex.ntfy.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class FirebaseService extends Service {
   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
}
