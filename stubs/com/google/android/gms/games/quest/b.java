// Stand-in for Play services for Games, written for this project: a buffer of quest copies.
package com.google.android.gms.games.quest;

import java.util.ArrayList;
import java.util.List;

public class b {
   private final List<Quest> items;

   b(List<Quest> items) {
      this.items = new ArrayList<>(items);
   }

   public int a() {
      return items.size();
   }

   public Quest a(int index) {
      return items.get(index);
   }

   public void c() {
      items.clear();
   }
}
