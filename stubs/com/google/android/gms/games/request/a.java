// Stand-in for Play services for Games, written for this project: a buffer of requests.
package com.google.android.gms.games.request;

import java.util.ArrayList;
import java.util.List;

public class a {
   private final List<GameRequest> items;

   a(List<GameRequest> items) {
      this.items = new ArrayList<>(items);
   }

   public int a() {
      return items.size();
   }

   public GameRequest a(int index) {
      return items.get(index);
   }

   public void c() {
      items.clear();
   }
}
