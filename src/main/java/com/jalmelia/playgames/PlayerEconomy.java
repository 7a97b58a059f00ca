/*
 * Gathers the player's point totals from PlayGamesManager and shows them in a dialog.
 * getBonusPoints adds the quest and gift scores, and formatAmount turns any amount into the text
 * the player sees. open builds the dialog on the UI thread from both.
 */
package com.jalmelia.playgames;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalmelia.tx.tX;

import java.util.Locale;

/**
 * The player's points (XP) from Play Games: achievements, quests and gifts. open() is the economy screen (screen 7).
 */
public class PlayerEconomy {
   private static int serviceId = 0;

   public static void initialize(int serviceId) {
      PlayerEconomy.serviceId = serviceId;
   }

   /**
    * The points beyond the achievement score.
    */
   public static int getBonusPoints() {
      return PlayGamesManager.getQuestScore() + PlayGamesManager.getGiftScore();
   }

   public static String getCurrencyName() {
      return "XP";
   }

   public static String formatAmount(int amount) {
      // Locale.US keeps the grouping the same on every device, so 12345 becomes "12,345 XP".
      return String.format(Locale.US, "%,d %s", amount, getCurrencyName());
   }

   public void open() {
      iXActivity.m_Activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // Read once, so the Achievements line and the Total agree even if the score changes
            // while the text is built.
            int achievements = PlayGamesManager.getAchievementScore();
            AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
            builder.setTitle(tX.T("Your ") + getCurrencyName());
            builder.setIcon(com.jalmelia.sscfree.R.drawable.games_controller_green);
            // With 800 from achievements, 300 from quests and 200 from gifts, Total shows 1,300
            // XP.
            builder.setMessage(tX.T("Achievements: ") + formatAmount(achievements) + "\n" + tX.T("Quests: ")
                  + formatAmount(PlayGamesManager.getQuestScore()) + "\n" + tX.T("Gifts: ")
                  + formatAmount(PlayGamesManager.getGiftScore()) + "\n\n" + tX.T("Total: ")
                  + formatAmount(achievements + getBonusPoints()));
            builder.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            });
            builder.create().show();
         }
      });
   }
}
