package com.jalmelia.playgames;

import java.util.HashMap;

/**
 * The bridge to the game's engine: what Play Games hands the game is kept here, where the engine reads it.
 */
public class iXOnline {
   public static final HashMap<Integer, Integer> values = new HashMap<>();
   public static final HashMap<Integer, Scores> scores = new HashMap<>();
   /**
    * Per cloud slot: the loaded payload, the size of its header, and 1 when this device made the save.
    */
   public static final byte[][] cloudData = new byte[4][];
   public static final int[] cloudHeaderSize = new int[4];
   public static final int[] cloudLocal = new int[4];

   public static void setValue(int key, int value) {
      values.put(key, value);
   }

   /**
    * Null arrays report a failed load under that request id.
    */
   public static void onScoresLoaded(int requestId, int[] values, String[] names, int[] ranks) {
      scores.put(requestId, new Scores(values, names, ranks));
   }

   public static void onCloudDataLoaded(int slot, byte[] data, int headerSize, int local) {
      cloudData[slot] = data;
      cloudHeaderSize[slot] = headerSize;
      cloudLocal[slot] = local;
   }

   public static class Scores {
      public final int[] values;
      public final String[] names;
      public final int[] ranks;

      Scores(int[] values, String[] names, int[] ranks) {
         this.values = values;
         this.names = names;
         this.ranks = ranks;
      }
   }
}
