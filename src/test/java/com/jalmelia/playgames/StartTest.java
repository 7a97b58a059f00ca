/*
 * Checks what a start does with the stored play history: the first-start welcome and reminder
 * alarm, the daily reward after play time on a later day, a broken streak, and how play time is
 * banked across pause, resume and destroy. Later-day tests write Prefs between endRun and start,
 * so the new start reads them as a fresh process would, and use looper time to pass the play-time
 * threshold.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class StartTest extends PlayGamesTest {
   @Test
   public void firstStartWelcomesThePlayerAndSchedulesTheReminder() {
      // Taken before start, so the alarm scheduled during start must trigger no earlier than the
      // next reminder time computed from it.
      long before = System.currentTimeMillis();
      start();
      assertTrue(ShadowToast.showedToast("Thanks for playing! We've given you a welcome bonus of 1,000 XP."));
      assertTrue(ShadowToast.showedToast("as well as achievements and quests you complete when you are signed into Google Play Games."));
      assertEquals(1, PlayGamesManager.getPlayDays());
      ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
      ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
      assertTrue(alarm.triggerAtTime >= Utils.nextReminderTime(before));
      // Firing the alarm and idling posts the reminder notification with its title.
      alarms.fireAlarm(alarm);
      idle();
      Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
      assertEquals("FREE 1,000 XP Bonus!", notification.extras.getString(Notification.EXTRA_TITLE));
   }

   @Test
   public void nextDayGrantsTheDailyRewardAfterFourMinutesFortyFive() throws Exception {
      start();
      endRun();
      Prefs.putLong("OUGPGSLPT", daysAgo(1));
      Prefs.putInt("OUGPGSCD", 2);
      Prefs.putInt("OUGPGSTD", 5);
      Prefs.putInt("OUGPGSDVC", 3);
      start();
      // On a new day the stored video count of 3 reads as 0, and the first watched video returns
      // 1.
      assertEquals(0, PlayGamesManager.getDailyVideoCount());
      assertEquals(1, PlayGamesManager.onDailyVideoWatched());
      assertFalse(ShadowToast.showedToast("Thanks for playing! We've given you a welcome bonus of 1,000 XP."));
      // At 284 s play days are still 5; one more second reaches 285,000 ms = 4 min 45 s, when the
      // reward brings them to 6.
      idleFor(284000);
      assertEquals(5, PlayGamesManager.getPlayDays());
      idleFor(1000);
      assertEquals(6, PlayGamesManager.getPlayDays());
      // The streak goes from the stored 2 to 3, while the toast names 4 consecutive days.
      assertEquals(3, PlayGamesManager.getConsecutiveDays());
      assertTrue(ShadowToast.showedToast("Thanks for playing for 4 consecutive days. Your Daily Reward is 1,500 XP!"));
      assertTrue(ShadowToast.showedToast("Play for 5 minutes again tomorrow to boost your Daily Reward to 2,000 XP."));
      assertTrue(ShadowToast.showedToast("And you've collected an extra 1,000 XP bonus!"));
   }

   @Test
   public void aBrokenStreakStartsOver() throws Exception {
      start();
      endRun();
      // A last play three days ago breaks the stored streak of 4, so it returns to 0 and only the
      // plain bonus is given.
      Prefs.putLong("OUGPGSLPT", daysAgo(3));
      Prefs.putInt("OUGPGSCD", 4);
      start();
      idleFor(285000);
      assertEquals(0, PlayGamesManager.getConsecutiveDays());
      assertTrue(ShadowToast.showedToast("Thanks for playing! You've collected a 1,000 XP bonus!"));
   }

   @Test
   public void playTimeIsBankedOnPauseAndFoldedInOnDestroy() throws Exception {
      start();
      // Real time is slept, because play time follows the clock and not looper time.
      Thread.sleep(1100);
      controller.pause();
      long banked = PlayGamesManager.getPlayTimeMillis();
      assertTrue(banked >= 1100);
      Thread.sleep(20);
      // While paused, the banked value does not grow.
      assertEquals(banked, PlayGamesManager.getPlayTimeMillis());
      controller.resume();
      PlayGamesManager.showAchievements();
      controller.pause();
      // After showAchievements, a pause no longer freezes the count, so play time keeps rising.
      long running = PlayGamesManager.getPlayTimeMillis();
      Thread.sleep(20);
      assertTrue(PlayGamesManager.getPlayTimeMillis() > running);
      controller.stop().destroy();
      long total = PlayGamesManager.getPlayTimeMillis();
      // Destroy folds the total into whole seconds: a multiple of 1000 and at least the first
      // second.
      assertTrue(total >= 1000 && total % 1000 == 0);
   }

   static long daysAgo(int days) {
      // Calendar day arithmetic keeps the time of day, unlike subtracting 24 hours across a
      // daylight-saving change.
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DAY_OF_MONTH, -days);
      return calendar.getTimeInMillis();
   }
}
