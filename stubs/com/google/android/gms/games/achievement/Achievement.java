// Stand-in for Play services for Games, written for this project: an achievement.
package com.google.android.gms.games.achievement;

/**
 * A plain class built directly, unlike Play services, where Achievement is an interface the
 * library implements.
 */
public class Achievement {
   final String id;
   final String name;
   final String description;
   /**
    * 0 standard, 1 incremental.
    */
   final int type;
   /**
    * 0 unlocked, 1 revealed, 2 hidden.
    */
   int state;
   int steps;
   final int totalSteps;
   final long xp;

   public Achievement(String id, String name, String description, int type, int state, int steps, int totalSteps, long xp) {
      this.id = id;
      this.name = name;
      this.description = description;
      this.type = type;
      this.state = state;
      this.steps = steps;
      this.totalSteps = totalSteps;
      this.xp = xp;
   }

   public String b() {
      return id;
   }

   public int c() {
      return type;
   }

   public String d() {
      return name;
   }

   public String e() {
      return description;
   }

   public int h() {
      return totalSteps;
   }

   public int k() {
      return state;
   }

   public int l() {
      return steps;
   }

   public long o() {
      return xp;
   }
}
