package com.jalmelia.playgames;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The analytics event names the game registers at start.
 */
public class EventRegistry {
   public static final Set<String> names = new LinkedHashSet<>();

   public static void register(String name) {
      names.add(name);
   }
}
