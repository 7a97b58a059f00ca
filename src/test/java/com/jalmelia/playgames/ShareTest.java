/*
 * Checks share and challenge flows and the binary link data they carry. linkData turns a share
 * back into a ByteBuffer that the tests read at fixed offsets: the origin UUID at 8, then mode,
 * score and challenge score from 40. The last test builds such a record by hand, starts the game
 * with it as a received link, and checks that the reply keeps the origin and carries the received
 * score.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.games.GamesServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import unnamed.ks;

public class ShareTest extends PlayGamesTest {
   /**
    * The link data of a share, unpacked: origin id, link id, mode, score, challenge score, a reserved int, the strings.
    */
   static ByteBuffer linkData(Intent share) {
      // The reverse of the chain the last test uses to build a link: encode(pack(bytes)) there,
      // unpack(decode(...)) here.
      return ByteBuffer.wrap(Utils.unpack(Utils.decode(ks.a(share))));
   }

   @Test
   public void aChallengeSharesTheBestScoreInItsLinkData() throws Exception {
      startReturningPlayer();
      // The stored best score for mode 2 is expected in both the share text and the link's score
      // field.
      Prefs.putInt("BestScore2", 1234);
      assertEquals(1, PlayGamesManager.instance.issueChallenge(null, null, null, 2, 0));
      ShadowActivity.IntentForResult share = nextScreen();
      assertEquals(8231, share.requestCode);
      assertEquals("I challenge YOU to beat my score of 1234! Are you game?", share.intent.getCharSequenceExtra(Intent.EXTRA_TEXT));
      ByteBuffer link = linkData(share.intent);
      // 40 = 8 header bytes (two shorts and an int) + 16 for the origin + two 8-byte longs, as in
      // the record built in the last test.
      link.position(40);
      assertEquals(2, link.getInt());
      assertEquals(1234, link.getInt());
      assertEquals(0, link.getInt());
      // With 5 as the last argument the call still returns 1 but starts no screen, while 2 starts
      // one under 8233.
      assertEquals(1, PlayGamesManager.instance.issueChallengeWithType("Draw", "Again?", null, 2, 10, 5));
      assertNull(nextScreen());
      PlayGamesManager.instance.issueChallengeWithType("Draw", "Again?", null, 2, 10, 2);
      assertEquals(8233, nextScreen().requestCode);
   }

   @Test
   public void aShareWhileSignedOutAsksToSignInFirstAndIsCounted() {
      start();
      // Signed out, a share first shows the sign-in dialog; its positive button starts sign-in,
      // and the share screen under 8230 follows the sign-in result.
      assertEquals(1, PlayGamesManager.instance.startPlayRequest("Look", "My new high score", null, "tag", 1, 50));
      assertTrue(message(dialog()).toString().startsWith("Sign in with Google to share this post"));
      click(dialog(), DialogInterface.BUTTON_POSITIVE);
      result(nextScreen(), Activity.RESULT_OK, null);
      ShadowActivity.IntentForResult share = nextScreen();
      assertEquals(8230, share.requestCode);
      assertEquals("My new high score", share.intent.getCharSequenceExtra(Intent.EXTRA_TEXT));
      // A cancelled share leaves key 7 of iXOnline.values unset; only the later RESULT_OK records
      // 1 there.
      result(share, Activity.RESULT_CANCELED, null);
      assertNull(iXOnline.values.get(7));
      // Now signed in, the same request goes straight to the share screen with no prompt.
      PlayGamesManager.instance.startPlayRequest("Look", "My new high score", null, "tag", 1, 50);
      result(nextScreen(), Activity.RESULT_OK, null);
      assertEquals(1, (int) iXOnline.values.get(7));
   }

   @Test
   public void aReceivedChallengeNamesTheChallengerAndTheReplyKeepsItsOrigin() {
      UUID origin = UUID.randomUUID();
      ByteBuffer record = ByteBuffer.allocate(256);
      // Two shorts and an int, then the origin UUID and two longs, then mode 3, score 4321 and two
      // zero ints: 56 bytes before the strings.
      record.putShort((short) 1).putShort((short) 0).putInt(0);
      record.putLong(origin.getMostSignificantBits()).putLong(origin.getLeastSignificantBits()).putLong(7L).putLong(8L);
      record.putInt(3).putInt(4321).putInt(0).putInt(0);
      // Each string ends in a zero byte, so the empty last one leaves a lone terminator.
      for(String text : new String[] {"Beat this", "Player One", "tag", "extra", ""}) {
         record.put(text.getBytes()).put((byte) 0);
      }
      // Only the bytes written so far are packed, not the whole 256-byte buffer.
      String link = Utils.encode(Utils.pack(Arrays.copyOf(record.array(), record.position())));
      GamesServer.signedIn = true;
      // Signed in with the link in the start intent's extras, the game reads the challenge during
      // start.
      start(new Intent(Intent.ACTION_MAIN).putExtras(new ks.a(null).a(link, null, null, null).a()));
      GameActionListener manager = PlayGamesManager.instance;
      assertEquals("Player", manager.getChallengerName("Challenger"));
      assertEquals("", manager.getChallengerName("opponent"));
      // The received mode and score land in iXOnline.values under keys 3 and 4.
      assertEquals(3, (int) iXOnline.values.get(3));
      assertEquals(4321, (int) iXOnline.values.get(4));
      // The reply must keep the received origin at offset 8 and put the received 4321 in the
      // challenge-score slot after its own score of 5000.
      manager.issueChallengeWithType("Reply", "Beat mine", "tag", 3, 5000, 1);
      ShadowActivity.IntentForResult reply = nextScreen();
      assertEquals(8232, reply.requestCode);
      ByteBuffer replyLink = linkData(reply.intent);
      replyLink.position(8);
      assertEquals(origin, new UUID(replyLink.getLong(), replyLink.getLong()));
      replyLink.position(40);
      assertEquals(3, replyLink.getInt());
      assertEquals(5000, replyLink.getInt());
      assertEquals(4321, replyLink.getInt());
   }
}
