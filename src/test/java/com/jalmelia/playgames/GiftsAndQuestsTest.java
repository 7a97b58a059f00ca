/*
 * Checks gift, wish and quest handling end to end: each test seeds the fake GamesServer with
 * requests or quests, starts a returning player so sign-in is silent, then drives each Play Games
 * screen by taking the next started activity and handing a result back. Assertions read the toasts
 * shown and the manager's gift, session and quest scores, so each result call has to follow the
 * nextScreen call for the screen it answers.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class GiftsAndQuestsTest extends PlayGamesTest {
   /**
    * Sender of the incoming gifts; in the third test the same player is also a wish recipient,
    * which links the cooldown to the wish score.
    */
   static final Player FRIEND = new Player("friend", "Friend");

   @Test
   public void giftsAndWishesSentAreConfirmedOrReportedFailed() throws Exception {
      // A returning player is signed in silently, so the gift screen opens at once rather than
      // behind a sign-in prompt.
      startReturningPlayer();
      PlayGamesManager.sendGiftIntent("A gift for you");
      ShadowActivity.IntentForResult gift = nextScreen();
      assertEquals(8234, gift.requestCode);
      // Type 1 matches the type given to gift requests in putRequest below, while wishes are
      // seeded with 2.
      assertEquals(1, gift.intent.getIntExtra("type", 0));
      result(gift, Activity.RESULT_OK, null);
      assertTrue(ShadowToast.showedToast("Your gift has been sent successfully!"));
      PlayGamesManager.sendWishIntent("I wish for a gift");
      ShadowActivity.IntentForResult wish = nextScreen();
      assertEquals(8235, wish.requestCode);
      // Any result other than RESULT_OK, here 10007, is expected to show the failure toast instead
      // of the success one.
      result(wish, 10007, null);
      assertTrue(ShadowToast.showedToast("Sorry but we've been unable to send your wish. Please try again later."));
   }

   @Test
   public void anAcceptedGiftStartsItsSendersCooldown() throws Exception {
      // Two pending gifts from the same sender, so accepting the first must block the second.
      GamesServer.putRequest("g1", 1, FRIEND, GamesServer.player);
      GamesServer.putRequest("g2", 1, FRIEND, GamesServer.player);
      startReturningPlayer();
      PlayGamesManager.showGifts();
      // inboxResult hands the chosen request back as the inbox screen's data; accepting g1 adds
      // 1000 to both the gift score and the session bonus.
      result(nextScreen(), Activity.RESULT_OK, GamesServer.inboxResult("g1"));
      assertEquals(1000, PlayGamesManager.getGiftScore());
      assertEquals(1000, PlayGamesManager.getSessionBonus());
      PlayGamesManager.showGifts();
      // g2 comes from the same FRIEND while g1 is still held, so it is refused with the cooldown
      // toast.
      result(nextScreen(), Activity.RESULT_OK, GamesServer.inboxResult("g2"));
      assertTrue(ShadowToast.showedToast(
            "You've already accepted a gift from this player! You can accept the new gift once the old gift has expired."));
   }

   @Test
   public void sentGiftsAndWishesScoreOncePerRecipientAndCooldownsBlockWishes() throws Exception {
      Player me = GamesServer.player;
      GamesServer.putRequest("in", 1, FRIEND, me);
      GamesServer.putRequest("s1", 1, me, new Player("a", "A"));
      GamesServer.putRequest("s2", 1, me, new Player("b", "B"));
      // s3 repeats recipient a, which must not score a second time.
      GamesServer.putRequest("s3", 1, me, new Player("c", "C"), new Player("a", "A"));
      GamesServer.putRequest("w1", 2, me, new Player("d", "D"));
      GamesServer.putRequest("w2", 2, me, FRIEND);
      startReturningPlayer();
      // The expected 500 fits 100 per distinct recipient of what was sent: a, b and c for gifts
      // plus d and FRIEND for wishes.
      assertEquals(500, PlayGamesManager.getGiftScore());
      PlayGamesManager.showGifts();
      result(nextScreen(), Activity.RESULT_OK, GamesServer.inboxResult("in"));
      // 1400 = 500 + 1000 for the accepted gift - 100, as the wish to FRIEND stops counting once
      // FRIEND's gift is held.
      assertEquals(1400, PlayGamesManager.getGiftScore());
   }

   @Test
   public void completedQuestsAreClaimedWithTheirTierReward() throws Exception {
      GamesServer.putQuest("q1", "First Quest", "Play a match", 2, "m1", new byte[0]);
      GamesServer.putQuest("q2", "Second Quest", "Win a match", 2, "m2", new byte[0]);
      // Only q1 is complete before the start, so the start claims it and shows its 2,500 XP toast;
      // q2 completes while the game runs.
      GamesServer.completeQuest("q1");
      startReturningPlayer();
      assertTrue(ShadowToast.showedToast("Well done! Quest Completed - First Quest (Play a match). Your reward is a boost of 2,500 XP!"));
      assertTrue(GamesServer.claimed("q1"));
      assertEquals(2500, PlayGamesManager.getQuestScore());
      GamesServer.completeQuest("q2");
      // Running the main looper's queued work is expected to claim q2; this second quest pays
      // 1,250, bringing the quest score to 3,750.
      idle();
      assertTrue(ShadowToast.showedToast("Well done! Quest Completed - Second Quest (Win a match). Your reward is a boost of 1,250 XP!"));
      assertEquals(3750, PlayGamesManager.getQuestScore());
   }
}
