// Stand-in for Play services, written for this project: a status code, 0 meaning success.
package com.google.android.gms.common.api;

public class Status {
   private final int code;

   public Status(int code) {
      this.code = code;
   }

   public int f() {
      return code;
   }

   public boolean e() {
      return code == 0;
   }
}
