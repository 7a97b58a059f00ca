package com.jalmelia.playgames;

/**
 * The bonus for playing 5 minutes on a new day.
 */
public class DailyBonus {
   private static final int amount = 1000;

   public static String getBonusText() {
      return PlayerEconomy.formatAmount(amount);
   }
}
