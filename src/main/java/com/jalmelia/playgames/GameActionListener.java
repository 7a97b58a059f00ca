/*
 * Declares the calls that pass between the activity, the game's engine and the Play Games side.
 * iXActivity forwards each of its lifecycle steps and every activity result through it, so those
 * calls arrive in the activity's own order. The game makes the remaining calls, and most of them
 * answer with an int.
 */
package com.jalmelia.playgames;

import android.content.Intent;

/**
 * The calls the game and iXActivity make on the Play Games part. PlayGamesManager implements it.
 */
public interface GameActionListener {
   void onStart(int mode);

   void onResume();

   void onPause();

   void onDestroy();

   void onBackPressed();

   void onActivityResult(int requestCode, int resultCode, Intent data);

   int handleScreenRequest(int screen, int param);

   /**
    * The tests expect 1 while signed in and 0 after sign-out.
    */
   int loadScores(int board, int options, int extra, int maxResults);

   /**
    * The tests expect 1 when the slot takes the save and 0 while the slot still waits for its
    * cloud data.
    */
   int onCloudStateUpdate(int slot, byte[] data, int immediate);

   int loadSnapshotSlot(int slot);

   /**
    * Takes a Play Games id or the game's own dotted name.
    */
   int isAchievementUnlocked(String id);

   int incrementAchievement(String id, int value);

   int incrementStat(String key, int value);

   int onAchievementRequested(String id, int percent);

   int setAchievementPoints(int points);

   int getAchievementProgress();

   void onScoreSubmitted(int board, int score);

   int issueChallenge(String title, String message, String tag, int mode, int score);

   int issueChallengeWithType(String title, String message, String tag, int mode, int score, int type);

   int startPlayRequest(String title, String message, String imageName, String tag, int mode, int score);

   String getChallengerName(String key);

   boolean isSupported();

   int getStatus();

   String getAccountName();

   int getAccountId();

   int getIntValue(String key, String value);

   String getUnusedString(String key, int value);

   int unusedIntResult(String key, int value);

   int noopResult(String key, int value);

   int onNoopInt(int value);

   int onNoopIntSecond(int value);
}
