// Stand-in for Play services for Games, written for this project: a buffer of leaderboard scores.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ea {
   private final List<dz> items;

   ea(List<dz> items) {
      this.items = new ArrayList<>(items);
   }

   public int a() {
      return items.size();
   }

   public dz b(int index) {
      return items.get(index);
   }
}
