/*
 * Checks how PlayGamesManager keeps the game's four save slots in the snapshots sk0 to sk3. save
 * builds a record the way a device writes one, and putSnapshot seeds it. The tests drive the
 * manager through onCloudStateUpdate and loadSnapshotSlot, then read what reached iXOnline, the
 * snapshots, the toasts and the dialogs. A conflict is settled by asking, by reusing the last
 * answer or by the CSResolution setting.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.DateUtils;

import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class CloudSaveTest extends PlayGamesTest {
   static final UUID OTHER_DEVICE = UUID.randomUUID();

   /**
    * A slot's cloud record as a device saves it: the 64-byte header (size, version, save time, device id, model), then the
    * game's data, packed.
    */
   static byte[] save(UUID device, long time, String model, byte... data) {
      // The header adds up to 64 bytes: 2 for size, 2 for version, 4 zero, 8 for time, 16 for the
      // device id and 32 for the model.
      ByteBuffer buffer = ByteBuffer.allocate(64 + data.length);
      buffer.putShort((short) 64).putShort((short) 1).putInt(0).putLong(time);
      buffer.putLong(device.getMostSignificantBits()).putLong(device.getLeastSignificantBits());
      // Arrays.copyOf pads a shorter model name with zeros, or cuts a longer one, to exactly 32
      // bytes.
      buffer.put(Arrays.copyOf(model.getBytes(), 32)).put(data);
      return Utils.pack(buffer.array());
   }

   static byte[] gameData(byte[] record) {
      byte[] payload = Utils.unpack(record);
      return Arrays.copyOfRange(payload, 64, payload.length);
   }

   @Test
   public void theGamesDataRoundTripsToTheNextRun() throws Exception {
      startReturningPlayer();
      // With immediate 0 the save still reaches the next run: the 3 bytes come back after the
      // 64-byte header, and cloudLocal 1 marks the slot as this device's.
      assertEquals(1, PlayGamesManager.instance.onCloudStateUpdate(0, new byte[] {1, 2, 3}, 0));
      endRun();
      startSignedIn();
      assertArrayEquals(new byte[] {1, 2, 3}, Arrays.copyOfRange(iXOnline.cloudData[0], 64, 67));
      assertEquals(64, iXOnline.cloudHeaderSize[0]);
      assertEquals(1, iXOnline.cloudLocal[0]);
   }

   @Test
   public void aSlotHoldsBackSavesUntilItsDataCameBackRetryingWhenUnavailable() throws Exception {
      start();
      Prefs.putBool("GPGSSignedIn", true);
      endRun();
      // The next snapshots load is answered with code 4, so slot 3 at first refuses the save with
      // 0 while slot 0 accepts it.
      GamesServer.answerNextLoad("snapshots", 4);
      startSignedIn();
      assertEquals(0, PlayGamesManager.instance.onCloudStateUpdate(3, new byte[] {1}, 0));
      assertEquals(1, PlayGamesManager.instance.onCloudStateUpdate(0, new byte[] {1}, 0));
      // After 15 seconds the retried load has brought slot 3 its data, and it takes the save.
      idleFor(15000);
      assertEquals(1, PlayGamesManager.instance.onCloudStateUpdate(3, new byte[] {1}, 0));
   }

   @Test
   public void theFirstSignInAsksOnceWhetherToUseTheCloudData() {
      long time = System.currentTimeMillis() - 3600000;
      GamesServer.putSnapshot("sk0", save(OTHER_DEVICE, time, "Tablet", (byte) 9));
      GamesServer.putSnapshot("sk1", save(OTHER_DEVICE, time, "Tablet", (byte) 8));
      startSignedIn();
      AlertDialog ask = dialog();
      assertEquals("Cloud Save Data Found", shadowOf(ask).getTitle());
      // Declining leaves slot 0 unloaded but slot 1 loaded, asks nothing more and lets slot 0 take
      // a save.
      click(ask, DialogInterface.BUTTON_NEGATIVE);
      assertEquals(1, ShadowDialog.getShownDialogs().size());
      assertNull(iXOnline.cloudData[0]);
      assertNotNull(iXOnline.cloudData[1]);
      assertEquals(1, PlayGamesManager.instance.onCloudStateUpdate(0, new byte[] {1}, 0));
   }

   @Test
   public void anotherDevicesSaveIsToastedOnceAndReloadsTheAchievements() throws Exception {
      long time = System.currentTimeMillis() - 3600000;
      GamesServer.putSnapshot("sk0", save(OTHER_DEVICE, time, "Pixel 9", (byte) 7));
      GamesServer.putAchievement(AchievementsTest.CLEAN_SHEET, "Clean Sheet", "", 0, 0, 0, 0, 500);
      GamesServer.answerNextLoad("achievements", 8);
      startReturningPlayer();
      // The text must appear exactly once now, and still only once after slot 0 is loaded again.
      String text = "Game State Loaded From Cloud (Pixel 9 - " + DateUtils.formatDateTime(activity, time, 151) + ")";
      assertEquals(1, Collections.frequency(toasts(), text));
      // cloudLocal 0 marks slot 0 as made on another device.
      assertEquals(200, PlayGamesManager.getAchievementScore());
      assertEquals(0, iXOnline.cloudLocal[0]);
      PlayGamesManager.instance.loadSnapshotSlot(0);
      idle();
      assertEquals(1, Collections.frequency(toasts(), text));
   }

   @Test
   public void aConflictBetweenTwoDevicesAsksAndTheAnswerIsReused() throws Exception {
      startReturningPlayer();
      long time = System.currentTimeMillis() - 3600000;
      byte[] theirs = save(OTHER_DEVICE, time, "Tablet", (byte) 5);
      GamesServer.putSnapshot("sk0", theirs);
      // With immediate 1 and another device's save in sk0, the collision dialog comes up, and its
      // negative button is named after that device's model.
      PlayGamesManager.instance.onCloudStateUpdate(0, new byte[] {1}, 1);
      idle();
      AlertDialog collision = dialog();
      assertEquals("Saved Games Data Collision", shadowOf(collision).getTitle());
      assertEquals("Tablet", collision.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
      click(collision, DialogInterface.BUTTON_NEGATIVE);
      assertArrayEquals(theirs, GamesServer.snapshotData("sk0"));
      byte[] theirsToo = save(OTHER_DEVICE, time, "Tablet", (byte) 6);
      GamesServer.putSnapshot("sk1", theirsToo);
      PlayGamesManager.instance.onCloudStateUpdate(1, new byte[] {2}, 1);
      idle();
      // Still one dialog: the second conflict reuses the earlier answer and keeps the other
      // device's record.
      assertEquals(1, ShadowDialog.getShownDialogs().size());
      assertArrayEquals(theirsToo, GamesServer.snapshotData("sk1"));
   }

   @Test
   public void withoutAskingTheSameDeviceKeepsTheNewerSaveConfigThreeTheFirstAndOneTheOther() throws Exception {
      startReturningPlayer();
      // The same device id and a save time a minute ahead make the cloud save the newer one, which
      // is kept without asking.
      byte[] newer = save(UUID.fromString(Prefs.getDeviceId()), System.currentTimeMillis() + 60000, Build.MODEL, (byte) 5);
      GamesServer.putSnapshot("sk0", newer);
      PlayGamesManager.instance.onCloudStateUpdate(0, new byte[] {1}, 1);
      idle();
      assertArrayEquals(newer, GamesServer.snapshotData("sk0"));
      // CSResolution 3 keeps this device's data, so sk1 ends with {2}; 1 further down keeps the
      // other device's record.
      Prefs.putInt("CSResolution", 3);
      GamesServer.putSnapshot("sk1", save(OTHER_DEVICE, System.currentTimeMillis(), "Tablet", (byte) 6));
      PlayGamesManager.instance.onCloudStateUpdate(1, new byte[] {2}, 1);
      idle();
      assertArrayEquals(new byte[] {2}, gameData(GamesServer.snapshotData("sk1")));
      Prefs.putInt("CSResolution", 1);
      byte[] theirs = save(OTHER_DEVICE, System.currentTimeMillis(), "Tablet", (byte) 7);
      GamesServer.putSnapshot("sk2", theirs);
      PlayGamesManager.instance.onCloudStateUpdate(2, new byte[] {3}, 1);
      idle();
      assertArrayEquals(theirs, GamesServer.snapshotData("sk2"));
      assertTrue(ShadowDialog.getShownDialogs().isEmpty());
   }

   @Test
   public void theDailyStateGiftRewardAndCooldownsRoundTripThroughSlotThree() throws Exception {
      GamesServer.putRequest("g1", 1, new Player("friend", "Friend"), GamesServer.player);
      startReturningPlayer();
      PlayGamesManager.setGiftReward("Golden Boots", 2, System.currentTimeMillis() + 86400000L);
      PlayGamesManager.showGifts();
      // Accepting gift g1 from the inbox screen brings the gift score to 1000.
      result(nextScreen(), Activity.RESULT_OK, GamesServer.inboxResult("g1"));
      assertEquals(1000, PlayGamesManager.getGiftScore());
      endRun();
      // With the preferences cleared, slot 3 is the only place the reward type 2 and the score
      // 1000 can come back from.
      activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
      startSignedIn();
      assertEquals(2, PlayGamesManager.getGiftRewardType());
      assertEquals(1000, PlayGamesManager.getGiftScore());
   }

   @Test
   public void aSignedInRunsPlayTimeReachesSlotThreeAndTheNextRun() throws Exception {
      startReturningPlayer();
      long earlier = PlayGamesManager.getPlayTimeMillis() / 1000;
      // 1100 ms makes the counted whole seconds grow by at least one before endRun saves.
      Thread.sleep(1100);
      endRun();
      // The play time sits as an int at byte 40 of slot 3's unpacked record.
      int seconds = ByteBuffer.wrap(Utils.unpack(GamesServer.snapshotData("sk3"))).getInt(40);
      assertTrue(seconds >= earlier + 1);
      startSignedIn();
      assertTrue(PlayGamesManager.getPlayTimeMillis() >= seconds * 1000L);
   }

   static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
      return org.robolectric.Shadows.shadowOf(dialog);
   }
}
