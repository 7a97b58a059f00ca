package com.jalmelia.playgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.UUID;

/**
 * The game's saved settings and config values, in the activity's SharedPreferences.
 */
public class Prefs {
   public static boolean debugMode = false;

   private static SharedPreferences prefs() {
      return iXActivity.m_Activity.getPreferences(Context.MODE_PRIVATE);
   }

   public static boolean getBool(String key) {
      return prefs().getBoolean(key, false);
   }

   public static void putBool(String key, boolean value) {
      prefs().edit().putBoolean(key, value).apply();
   }

   public static int getInt(String key) {
      return prefs().getInt(key, 0);
   }

   public static void putInt(String key, int value) {
      prefs().edit().putInt(key, value).apply();
   }

   public static long getLong(String key) {
      return prefs().getLong(key, 0L);
   }

   public static void putLong(String key, long value) {
      prefs().edit().putLong(key, value).apply();
   }

   public static String getString(String key) {
      return prefs().getString(key, null);
   }

   public static void putString(String key, String value) {
      prefs().edit().putString(key, value).apply();
   }

   /**
    * Reads back 0 once the hours given to putExpiringInt have passed.
    */
   public static int getExpiringInt(String key) {
      return getCurrentTime() < getLong(key + "_expiry") ? getInt(key) : 0;
   }

   public static void putExpiringInt(String key, int value, int hours) {
      prefs().edit().putInt(key, value).putLong(key + "_expiry", getCurrentTime() + hours * DateUtils.HOUR_IN_MILLIS).apply();
   }

   /**
    * The game's config values live beside its settings; unset ones are 0.
    */
   public static int getConfigInt(String key) {
      return getInt(key);
   }

   public static long getConfigLong(String key) {
      return getLong(key);
   }

   public static long getCurrentTime() {
      return System.currentTimeMillis();
   }

   /**
    * A random id made on first use and kept, so that saves tell this device from others.
    */
   public static String getDeviceId() {
      String id = getString("DeviceId");
      if(id == null) {
         id = UUID.randomUUID().toString();
         putString("DeviceId", id);
      }
      return id;
   }

   public static void markDeepLinkHandled() {
      putLong("DeepLinkHandled", getCurrentTime());
   }
}
