/*
 * Produces a readable trace instead of assertions, printing what Robolectric recorded during the
 * start. After setup it drains the main looper so work posted at start has run, then prints each
 * toast, dialog, scheduled alarm and notification. The lifecycle is finished only at the end, so
 * the last line reports play time and play days after the shutdown work.
 */
package com.jalmelia.playgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/**
 * Starts the game's activity under Robolectric as Android would (create, start, resume), prints what the start showed and
 * scheduled, then pauses and destroys it. Run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
   @Test
   public void launch() {
      ActivityController<iXActivity> controller = Robolectric.buildActivity(iXActivity.class).setup();
      // setup() only runs the lifecycle; idling the main looper lets messages posted during start
      // run before the output is read.
      shadowOf(Looper.getMainLooper()).idle();
      iXActivity activity = controller.get();
      for(Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
         // The shown-toast list holds Toast objects, so the text is read by reflection from each
         // toast's shadow field.
         System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
      }
      for(Dialog dialog : ShadowDialog.getShownDialogs()) {
         System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " - " + shadowOf((AlertDialog) dialog).getMessage());
      }
      for(ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
         // Each alarm's PendingIntent is unwrapped to its saved intent to print the title extra
         // alongside the trigger time.
         System.out.println("Alarm: " + new Date(alarm.triggerAtTime) + " - " + shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
      }
      for(Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
         System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE));
      }
      controller.pause().stop().destroy();
      // Read after destroy so the printed play time includes what the pause and destroy fold in.
      System.out.println("Destroyed; play time " + PlayGamesManager.getPlayTimeMillis() + " ms, play days " + PlayGamesManager.getPlayDays());
   }
}
