package com.jalmelia.playgames;

/**
 * The last Play Games screen asked for, so that onSignInSucceeded can reopen it.
 */
public class PendingScreen {
   private static String key = null;

   public static void set(String name, String key) {
      PendingScreen.key = key;
   }

   public static boolean isSet() {
      return key != null;
   }

   public static boolean matches(String key) {
      return key.equals(PendingScreen.key);
   }
}
