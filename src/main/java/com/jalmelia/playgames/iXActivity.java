/*
 * Hosts the game. onCreate publishes the activity in m_Activity, gives it an empty FrameLayout and
 * creates a PlayGamesManager, and each later lifecycle step and activity result goes to that
 * manager through GameActionListener. The static helpers let code without a context show a
 * two-button dialog, log events and schedule reminders. They all go through m_Activity, so
 * onCreate must have run first. ReminderReceiver is the alarm's target and turns the stored title
 * and text into a notification.
 */
package com.jalmelia.playgames;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The game's activity: it creates the Play Games manager and hands its lifecycle on to it.
 */
public class iXActivity extends Activity {
   /**
    * Messages, Prefs and PlayerEconomy use this as their context; it stays null until onCreate.
    */
   public static iXActivity m_Activity = null;
   /**
    * Set by the game; 2 means no prompts.
    */
   public static int uiHint = 0;
   private GameActionListener listener = null;
   private View contentView = null;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Set before the manager is built, so anything its constructor reaches through Prefs or
      // Messages already finds the activity.
      m_Activity = this;
      // The same view getPopupView hands out.
      contentView = new FrameLayout(this);
      setContentView(contentView);
      listener = new PlayGamesManager();
   }

   @Override
   protected void onStart() {
      super.onStart();
      listener.onStart(0);
   }

   @Override
   protected void onResume() {
      super.onResume();
      listener.onResume();
   }

   @Override
   protected void onPause() {
      // The listener goes first here, in onDestroy and in onBackPressed, so it acts before the
      // platform's own handling; onBackPressed's super finishes the activity by default.
      listener.onPause();
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      listener.onDestroy();
      super.onDestroy();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Every result is forwarded, whatever its request code; the listener picks out its own.
      listener.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      listener.onBackPressed();
      super.onBackPressed();
   }

   public static void showChoiceDialog(String title, String message, String yesLabel, String noLabel, final Runnable onYes,
         final Runnable onNo) {
      AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Both runnables must be non-null, because a click calls them unchecked; the dialog
            // closes itself after either button.
            onYes.run();
         }
      });
      builder.setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            onNo.run();
         }
      });
      builder.create().show();
   }

   public static void AnalyticsTrack(String category, String action, String label) {
      Analytics.event(category, action, label);
   }

   public static boolean IsGooglePlayBuild() {
      return true;
   }

   /**
    * One alarm per id: a later call with the same id replaces it. At time, ReminderReceiver posts the notification.
    */
   public static void scheduleNotification(long time, String id, String title, String text, String extra) {
      Intent intent = new Intent(m_Activity, ReminderReceiver.class);
      intent.putExtra("id", id);
      intent.putExtra("title", title);
      intent.putExtra("text", text);
      // The request code is id.hashCode(), so equal ids give the same PendingIntent, which
      // FLAG_UPDATE_CURRENT refreshes with the new title and text.
      PendingIntent pending = PendingIntent.getBroadcast(m_Activity, id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      ((AlarmManager) m_Activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, time, pending);
   }

   public static int getUIHint() {
      return uiHint;
   }

   public static View getPopupView() {
      return m_Activity.contentView;
   }

   /**
    * Posts the notification of a scheduled reminder; tapping it opens the game.
    */
   public static class ReminderReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         Notification.Builder builder;
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every post does no harm, because re-creating an existing
            // channel id keeps its settings apart from its name and description.
            manager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "reminders");
         } else {
            builder = new Notification.Builder(context);
         }
         PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, iXActivity.class), PendingIntent.FLAG_IMMUTABLE);
         builder.setSmallIcon(com.jalmelia.sscfree.R.drawable.games_controller_green).setContentTitle(intent.getStringExtra("title"))
               .setContentText(intent.getStringExtra("text")).setContentIntent(open).setAutoCancel(true);
         // Using the id's hash as the notification id makes a later reminder with the same id
         // replace the one still shown.
         manager.notify(intent.getStringExtra("id").hashCode(), builder.build());
      }
   }
}
