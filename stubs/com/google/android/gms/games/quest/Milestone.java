// Stand-in for Play services for Games, written for this project: the milestone of a quest.
package com.google.android.gms.games.quest;

public class Milestone {
   private final String id;
   private final byte[] reward;
   /**
    * Set on the server's copy when the player claims the milestone.
    */
   public boolean claimed = false;

   public Milestone(String id, byte[] reward) {
      this.id = id;
      this.reward = reward != null ? reward.clone() : new byte[0];
   }

   public String b() {
      return id;
   }

   /**
    * The completion reward data, never null.
    */
   public byte[] g() {
      return reward;
   }
}
