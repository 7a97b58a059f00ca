package com.jalmelia.tx;

/**
 * The game's texts in the player's language. This build ships English only.
 */
public class tX {
   public static String T(String text) {
      return text;
   }
}
