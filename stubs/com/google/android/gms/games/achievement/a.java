// Stand-in for Play services for Games, written for this project: a buffer of achievement copies.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class a {
   private final List<Achievement> items;
   private boolean released = false;

   a(List<Achievement> items) {
      this.items = new ArrayList<>(items);
   }

   public int a() {
      return items.size();
   }

   public Achievement b(int index) {
      return items.get(index);
   }

   public void c() {
      items.clear();
      released = true;
   }

   public boolean d() {
      return released;
   }
}
