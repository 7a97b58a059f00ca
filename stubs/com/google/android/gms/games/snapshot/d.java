// Stand-in for Play services for Games, written for this project: a metadata change applied by a commit.
package com.google.android.gms.games.snapshot;

public class d {
   /**
    * null leaves the description as it is.
    */
   final String description;
   /**
    * Below 0 leaves the played time as it is.
    */
   final long playedTime;

   d(String description, long playedTime) {
      this.description = description;
      this.playedTime = playedTime;
   }

   public static class a {
      private String description = null;
      private long playedTime = -1;

      public a a(String description) {
         this.description = description;
         return this;
      }

      public a a(long playedTimeMillis) {
         this.playedTime = playedTimeMillis;
         return this;
      }

      public d a() {
         return new d(description, playedTime);
      }
   }
}
