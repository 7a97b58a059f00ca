package com.jalmelia.playgames;

/**
 * The game's best scores, one per game mode, kept in Prefs as "BestScore" + mode.
 */
public class ScoreStore {
   public static final ScoreStore instance = new ScoreStore();

   public int getBestScore(int mode) {
      return Prefs.getInt("BestScore" + mode);
   }
}
