/*
 * Drives the screens PlayGamesManager opens from numbered requests and direct calls, checking the
 * action or request code of each started activity and the title or message of each dialog.
 * handleScreenRequest picks the screen from its first argument: the cases shown are 0 and 1 for
 * the options list, 7 for the XP summary and 1000 for capture. Tests that need a signed-in screen
 * start a returning player first.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends PlayGamesTest {
   @Test
   public void theOptionsDialogOpensEachItemAndSignsOut() throws Exception {
      startReturningPlayer();
      PlayGamesManager.instance.handleScreenRequest(1, 0);
      ShadowAlertDialog options = shadowOf(dialog());
      // Five items with Quests last; the clicks below go in order: achievements, leaderboards, a
      // Saved Games info dialog, a Challenges dialog, quests.
      assertEquals(5, options.getAdapter().getCount());
      assertEquals("Quests", options.getAdapter().getItem(4).toString());
      options.clickOnItem(0);
      assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreen().intent.getAction());
      // The list is reopened before each click so that dialog() returns the options list and not a
      // dialog an earlier item showed.
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      shadowOf(dialog()).clickOnItem(1);
      assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", nextScreen().intent.getAction());
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      shadowOf(dialog()).clickOnItem(2);
      assertEquals("About Saved Games", shadowOf(dialog()).getTitle());
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      shadowOf(dialog()).clickOnItem(3);
      assertEquals("Challenges", shadowOf(dialog()).getTitle());
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      shadowOf(dialog()).clickOnItem(4);
      assertEquals("com.google.android.gms.games.SHOW_QUESTS", nextScreen().intent.getAction());
      PlayGamesManager.instance.handleScreenRequest(0, 0);
      AlertDialog withSignOut = dialog();
      // Signed in, the options dialog's negative button reads Sign Out, and clicking it leaves the
      // manager signed out.
      assertEquals("Sign Out", withSignOut.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
      click(withSignOut, DialogInterface.BUTTON_NEGATIVE);
      assertFalse(PlayGamesManager.isSignedIn());
   }

   @Test
   public void eachScreenOpensItsPlayGamesScreen() throws Exception {
      startReturningPlayer();
      PlayGamesManager.showTotalLeaderboard();
      ShadowActivity.IntentForResult board = nextScreen();
      assertEquals("CgkIpNjv0IUNEAIQtAE", board.intent.getStringExtra("board"));
      assertEquals(9002, board.requestCode);
      PlayGamesManager.showGifts();
      // The gifts inbox opens under request code 8236.
      assertEquals(8236, nextScreen().requestCode);
      PlayGamesManager.instance.handleScreenRequest(1000, 0);
      assertEquals("com.google.android.gms.games.CAPTURE", nextScreen().intent.getAction());
      PlayGamesManager.showFallbackScreen();
      // The fallback screen starts no activity, so nextScreen returns null.
      assertNull(nextScreen());
      PlayGamesManager.showChallengeDialog();
      // Only the positive button shares: it starts an ACTION_SEND screen under 8231, the same code
      // issueChallenge uses in ShareTest.
      click(dialog(), DialogInterface.BUTTON_POSITIVE);
      ShadowActivity.IntentForResult share = nextScreen();
      assertEquals(Intent.ACTION_SEND, share.intent.getAction());
      assertEquals(8231, share.requestCode);
   }

   @Test
   public void theEconomyScreenListsTheKeptScoresThatHaveNotExpired() throws Exception {
      start();
      Prefs.putExpiringInt("GPGSPC", 200, 672);
      Prefs.putExpiringInt("GPGSQB", 2500, 672);
      // The gift bonus is stored with a lifetime of 0, so by the next start it has lapsed and the
      // summary shows Gifts: 0 XP.
      Prefs.putExpiringInt("GPGSGWB", 1000, 0);
      // endRun and a new start make the stored values be read with reset statics, as after a
      // relaunch.
      endRun();
      start();
      PlayGamesManager.instance.handleScreenRequest(7, 0);
      // The total is the sum of the lines: 800 + 2,500 + 0 = 3,300.
      assertEquals("Achievements: 800 XP\nQuests: 2,500 XP\nGifts: 0 XP\n\nTotal: 3,300 XP", message(dialog()).toString());
   }
}
