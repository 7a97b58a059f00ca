package com.jalmelia.playgames;

import android.widget.Toast;

import com.jalmelia.tx.tX;

/**
 * Toasts for the player, translated and shown on the UI thread.
 */
public class Messages {
   /**
    * Duration 1 is a long toast, anything else a short one.
    */
   public static void show(final String text, final int duration) {
      iXActivity.m_Activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            Toast.makeText(iXActivity.m_Activity, tX.T(text), duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
         }
      });
   }
}
