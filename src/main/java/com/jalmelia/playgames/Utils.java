package com.jalmelia.playgames;

import android.app.AlertDialog;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packing and link encoding for the save records and shared posts, calendar days, and dialog styling.
 */
public class Utils {
   public static byte[] pack(byte[] data) {
      Deflater deflater = new Deflater();
      deflater.setInput(data);
      deflater.finish();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[1024];
      while(!deflater.finished()) {
         out.write(chunk, 0, deflater.deflate(chunk));
      }
      deflater.end();
      return out.toByteArray();
   }

   /**
    * Data that isn't a zlib stream throws IllegalArgumentException.
    */
   public static byte[] unpack(byte[] data) {
      Inflater inflater = new Inflater();
      inflater.setInput(data);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[1024];
      try {
         while(!inflater.finished()) {
            int count = inflater.inflate(chunk);
            if(count == 0 && inflater.needsInput()) {
               throw new IllegalArgumentException("Truncated data");
            }
            out.write(chunk, 0, count);
         }
      } catch (DataFormatException e) {
         throw new IllegalArgumentException(e);
      } finally {
         inflater.end();
      }
      return out.toByteArray();
   }

   public static String encode(byte[] data) {
      return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
   }

   public static byte[] decode(String text) {
      return Base64.decode(text, Base64.URL_SAFE);
   }

   private static Calendar day(long time) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(time);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      return calendar;
   }

   public static boolean isDifferentDay(long first, long second) {
      return day(first).getTimeInMillis() != day(second).getTimeInMillis();
   }

   /**
    * Whole calendar days from first's day to second's, in local time; rounding absorbs a daylight saving hour.
    */
   public static int daysBetween(long first, long second) {
      return (int) Math.round((day(second).getTimeInMillis() - day(first).getTimeInMillis()) / 86400000.0);
   }

   public static long nextReminderTime(long now) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(now);
      calendar.add(Calendar.DAY_OF_MONTH, 1);
      return calendar.getTimeInMillis();
   }

   /**
    * Centres the title and message of a shown dialog; the title view is looked up by name and may not exist.
    */
   public static void styleDialog(AlertDialog dialog) {
      try {
         TextView message = dialog.findViewById(android.R.id.message);
         if(message != null) {
            message.setGravity(Gravity.CENTER);
         }
         TextView title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
         if(title != null) {
            title.setGravity(Gravity.CENTER);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Debug builds skip the time-shift settings and the clock check.
    */
   public static boolean skipsTimeChecks() {
      return Prefs.debugMode;
   }
}
