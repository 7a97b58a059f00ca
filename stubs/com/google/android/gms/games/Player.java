// Stand-in for Play services for Games, written for this project: a player.
package com.google.android.gms.games;

public class Player {
   private final String id;
   /**
    * Shown as the leaderboard display name.
    */
   final String name;

   public Player(String id, String name) {
      this.id = id;
      this.name = name;
   }

   public String b() {
      return id;
   }
}
