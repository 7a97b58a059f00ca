// Stand-in for Play services, written for this project: a result computed at call time, delivered on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
   private final R result;

   public PendingResult(R result) {
      this.result = result;
   }

   /**
    * Posts the callback, so it always runs after the call that made this result has returned.
    */
   public void a(final g<R> callback) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            callback.a(result);
         }
      });
   }
}
