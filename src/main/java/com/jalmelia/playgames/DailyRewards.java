package com.jalmelia.playgames;

/**
 * The daily reward grows with the streak of consecutive days, up to a week.
 */
public class DailyRewards {
   private static final int perDay = 500;
   private static final int maxDays = 7;

   public static int getReward(int days) {
      return Math.min(days, maxDays) * perDay;
   }
}
