/*
 * Covers sign-in: the prompts shown to a signed-out player, the sign-in activity and its result,
 * the action waiting on it, and what lasts across runs, such as the GPGSSignedIn pref and a
 * refusal. Tests press the prompt buttons, hand back sign-in results, and check isSignedIn and the
 * next started screen. The last two tests read the status getters and how a load answer from
 * GamesServer affects being online.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.games.GamesServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends PlayGamesTest {
   @Test
   public void signingInFromThePromptRunsTheWaitingAction() {
      start();
      // Signed out, showAchievements shows a prompt instead of the screen, and the request waits
      // until sign-in succeeds.
      PlayGamesManager.showAchievements();
      AlertDialog prompt = dialog();
      assertTrue(message(prompt).toString().startsWith("Sign in to Google Play Games to earn XP"));
      click(prompt, DialogInterface.BUTTON_POSITIVE);
      ShadowActivity.IntentForResult signIn = nextScreen();
      assertEquals("com.google.android.gms.games.SIGN_IN", signIn.intent.getAction());
      // RESULT_OK signs in, stores GPGSSignedIn and then starts the waiting achievements screen.
      result(signIn, Activity.RESULT_OK, null);
      assertTrue(PlayGamesManager.isSignedIn());
      assertTrue(Prefs.getBool("GPGSSignedIn"));
      assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreen().intent.getAction());
   }

   @Test
   public void reopeningTheGameInTheSameProcessSignsInAgain() throws Exception {
      startReturningPlayer();
      // Destroying without endRun keeps the statics, as when the process lives on, and the next
      // start is expected to be signed in again.
      controller.pause().stop().destroy();
      idle();
      start();
      assertTrue(PlayGamesManager.isSignedIn());
   }

   @Test
   public void aSignedOutPlayersFullAwardAsksAndUnlocksOnSignIn() {
      GamesServer.putAchievement(AchievementsTest.CLEAN_SHEET, "Clean Sheet", "Keep a clean sheet", 0, 1, 0, 0, 500);
      start();
      // A full award of 100 while signed out shows a prompt whose message says the game will not
      // share until the player signs in.
      PlayGamesManager.instance.onAchievementRequested(AchievementsTest.CLEAN_SHEET, 100);
      AlertDialog prompt = dialog();
      assertTrue(message(prompt).toString().contains("signed in.\n\nThe game will not share"));
      click(prompt, DialogInterface.BUTTON_POSITIVE);
      result(nextScreen(), Activity.RESULT_OK, null);
      // One second of looper time lets delayed work posted after sign-in run before the server's
      // achievement record is checked.
      idleFor(1000);
      assertEquals(0, GamesServer.achievement(AchievementsTest.CLEAN_SHEET).k());
   }

   @Test
   public void noThanksIsRememberedAtTheNextStart() throws Exception {
      start();
      PlayGamesManager.showGifts();
      // No thanks sets onlineRejected; endRun wipes that static, yet the next start with the
      // server signed in still stays signed out, so the refusal is kept across runs.
      click(dialog(), DialogInterface.BUTTON_NEGATIVE);
      assertTrue(PlayGamesManager.onlineRejected);
      endRun();
      startSignedIn();
      assertFalse(PlayGamesManager.isSignedIn());
   }

   @Test
   public void aCancelledSignInDropsTheWaitingAction() {
      start();
      PlayGamesManager.showAchievements();
      click(dialog(), DialogInterface.BUTTON_POSITIVE);
      // A cancelled sign-in leaves the player signed out and drops the achievements request, so
      // signing in later through the options dialog opens no screen.
      result(nextScreen(), Activity.RESULT_CANCELED, null);
      assertFalse(PlayGamesManager.isSignedIn());
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      click(dialog(), DialogInterface.BUTTON_NEGATIVE);
      result(nextScreen(), Activity.RESULT_OK, null);
      assertTrue(PlayGamesManager.isSignedIn());
      assertNull(nextScreen());
   }

   @Test
   public void aPendingPromptIsNeverStackedWithASecond() {
      start();
      // Signed out, a submitted score shows the upload prompt; showQuests afterwards must not add
      // a second dialog.
      PlayGamesManager.instance.onScoreSubmitted(0, 120);
      assertTrue(message(dialog()).toString().startsWith("Sign in now to Google Play Games to upload this score"));
      PlayGamesManager.showQuests();
      assertEquals(1, ShadowDialog.getShownDialogs().size());
   }

   @Test
   public void aScreenResultOf10001SignsOutAndSigningInReopensThatScreen() throws Exception {
      startReturningPlayer();
      PlayGamesManager.showAchievements();
      // A screen result of 10001 signs out and clears GPGSSignedIn, while the achievements request
      // is kept for the next sign-in.
      result(nextScreen(), 10001, null);
      assertFalse(PlayGamesManager.isSignedIn());
      assertFalse(Prefs.getBool("GPGSSignedIn"));
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      click(dialog(), DialogInterface.BUTTON_NEGATIVE);
      result(nextScreen(), Activity.RESULT_OK, null);
      assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreen().intent.getAction());
      // signOut called directly also ends a signed-in session.
      PlayGamesManager.signOut();
      assertFalse(PlayGamesManager.isSignedIn());
   }

   @Test
   public void statusFollowsTheConnection() throws Exception {
      start();
      GameActionListener manager = PlayGamesManager.instance;
      // A fresh signed-out start reports status 0 and is not signed in, ready or online.
      assertFalse(PlayGamesManager.isSignedIn() || PlayGamesManager.isReady() || PlayGamesManager.isOnline());
      assertEquals(0, manager.getStatus());
      endRun();
      // captureSupported is read each time isVideoRecordingAvailable is called, so flipping it
      // after the start changes the answer.
      GamesServer.captureSupported = false;
      startSignedIn();
      manager = PlayGamesManager.instance;
      assertTrue(PlayGamesManager.isSignedIn() && PlayGamesManager.isReady() && PlayGamesManager.isOnline());
      assertEquals(1, manager.getStatus());
      assertFalse(PlayGamesManager.isVideoRecordingAvailable());
      GamesServer.captureSupported = true;
      assertTrue(PlayGamesManager.isVideoRecordingAvailable());
      assertTrue(PlayGamesManager.isPlayGamesReady() && PlayGamesManager.isCloudSaveAvailable() && manager.isSupported());
      assertTrue(PlayGamesManager.isGamesConfigured() && PlayGamesManager.hasBonusOffer() && !PlayGamesManager.isBetaBuild());
      assertEquals(1, PlayGamesManager.getServiceId());
      assertTrue(PlayGamesManager.registerAnalyticsEvents());
      assertTrue(EventRegistry.names.contains("boost_20000d"));
      // The remaining getters are expected to return fixed values (zeros, null, an empty account
      // name); onBackPressed is called only to check it does not throw.
      assertEquals(0, manager.getIntValue("key", "value") + manager.unusedIntResult("key", 1) + manager.noopResult("key", 1)
            + manager.onNoopInt(1) + manager.onNoopIntSecond(1) + manager.getAccountId());
      assertNull(manager.getUnusedString("key", 1));
      assertEquals("", manager.getAccountName());
      manager.onBackPressed();
   }

   @Test
   public void aLoadAnsweringSevenTakesThePlayerOffline() {
      // The achievements load answers 7, which leaves the player signed in but offline.
      GamesServer.answerNextLoad("achievements", 7);
      startSignedIn();
      assertTrue(PlayGamesManager.isSignedIn());
      assertFalse(PlayGamesManager.isOnline());
   }
}
