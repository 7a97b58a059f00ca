package com.jalmelia.playgames;

import android.util.Log;

/**
 * The game's analytics events, written to the log. No outside service is used.
 */
public class Analytics {
   public static void event(String category, String action, String label) {
      Log.i("iX", "Event " + category + "/" + action + "/" + label);
   }
}
