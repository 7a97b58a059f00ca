// Stand-in for Play services for Games, written for this project: a quest.
package com.google.android.gms.games.quest;

/**
 * A plain class, unlike Play services, where Quest is an interface.
 */
public class Quest {
   private final String id;
   private final String name;
   private final String description;
   private final int state;
   private final Milestone milestone;

   /**
    * state 4 is completed.
    */
   public Quest(String id, String name, String description, int state, Milestone milestone) {
      this.id = id;
      this.name = name;
      this.description = description;
      this.state = state;
      this.milestone = milestone;
   }

   public String b() {
      return id;
   }

   public String c() {
      return name;
   }

   public String d() {
      return description;
   }

   public Milestone g() {
      return milestone;
   }

   public int j() {
      return state;
   }
}
