// Stand-in for Play services for Games, written for this project: the game's server and the device's sign-in, all in memory.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.dz;

/**
 * The server's data, static and public: the apis read and write it, tests and a launcher fill it
 * and read it back. Statics survive between tests, so tests call reset() first.
 */
public class GamesServer {
   /**
    * A player signed in on the device.
    */
   public static boolean signedIn = false;
   public static Player player = new Player("me", "You");
   public static boolean captureSupported = true;
   public static View popupView = null;
   /**
    * Api name to the status its next load or open answers (see answerNextLoad).
    */
   public static final Map<String, Integer> forcedStatus = new HashMap<>();
   public static final Map<String, Achievement> achievements = new LinkedHashMap<>();
   public static final Map<String, Integer> events = new HashMap<>();
   /**
    * Board to player id to that player's best score.
    */
   public static final Map<String, Map<String, dz>> scores = new HashMap<>();
   public static final Map<String, Quest> quests = new LinkedHashMap<>();
   /**
    * The quest update listener of the connected client, null when none is registered.
    */
   public static com.google.android.gms.games.quest.d questListener = null;
   /**
    * A completed quest that found no listener, handed over with the next connection.
    */
   public static Quest pendingQuest = null;
   public static final Map<String, GameRequest> requests = new LinkedHashMap<>();
   /**
    * Snapshot name to the server's copy. Every write puts a new object, which is how a stale copy
    * is detected on commit.
    */
   public static final Map<String, Snapshot> snapshots = new HashMap<>();
   /**
    * Conflict id to the copy whose commit conflicted (the server's copy stays in snapshots).
    */
   public static final Map<String, Snapshot> conflicts = new LinkedHashMap<>();

   public static void reset() {
      signedIn = false;
      player = new Player("me", "You");
      captureSupported = true;
      popupView = null;
      forcedStatus.clear();
      achievements.clear();
      events.clear();
      scores.clear();
      quests.clear();
      questListener = null;
      pendingQuest = null;
      requests.clear();
      snapshots.clear();
      conflicts.clear();
   }

   /**
    * api is "achievements", "quests", "requests", "snapshots" or "leaderboards".
    */
   public static void answerNextLoad(String api, int status) {
      forcedStatus.put(api, status);
   }

   /**
    * The status that answerNextLoad set for api, used up by this call; 0 when none is set.
    */
   public static int takeForcedStatus(String api) {
      Integer status = forcedStatus.remove(api);
      return status != null ? status : 0;
   }

   public static void putAchievement(String id, String name, String description, int type, int state, int steps, int totalSteps,
         long xp) {
      achievements.put(id, new Achievement(id, name, description, type, state, steps, totalSteps, xp));
   }

   public static Achievement achievement(String id) {
      return achievements.get(id);
   }

   public static int eventCount(String id) {
      return events.getOrDefault(id, 0);
   }

   public static void putScore(String board, Player player, long score) {
      Map<String, dz> best = scores.computeIfAbsent(board, key -> new HashMap<>());
      dz old = best.get(player.b());
      if(old == null || score > old.b()) {
         best.put(player.b(), new dz(player.b(), player.name, score, 0));
      }
   }

   public static long bestScore(String board, String playerId) {
      dz best = scores.containsKey(board) ? scores.get(board).get(playerId) : null;
      return best != null ? best.b() : 0;
   }

   public static void putQuest(String id, String name, String description, int state, String milestoneId, byte[] reward) {
      quests.put(id, new Quest(id, name, description, state, new Milestone(milestoneId, reward)));
   }

   public static boolean claimed(String questId) {
      return quests.get(questId).g().claimed;
   }

   /**
    * The copy goes to the listener registered now, or waits for the next connection.
    */
   public static void completeQuest(String id) {
      Quest quest = quests.get(id);
      if(quest == null) {
         return;
      }
      quests.put(id, new Quest(quest.b(), quest.c(), quest.d(), 4, quest.g()));
      final Quest copy = new Quest(quest.b(), quest.c(), quest.d(), 4, new Milestone(quest.g().b(), quest.g().g()));
      final com.google.android.gms.games.quest.d listener = questListener;
      if(listener != null) {
         new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
               listener.a(copy);
            }
         });
      } else {
         pendingQuest = copy;
      }
   }

   /**
    * type 1 gift, 2 wish. A request with the same id is replaced.
    */
   public static void putRequest(String id, int type, Player sender, Player... recipients) {
      requests.put(id, new GameRequest(id, type, sender, Arrays.asList(recipients)));
   }

   /**
    * The result Intent of the gift inbox screen, naming the requests the player picked.
    */
   public static Intent inboxResult(String... requestIds) {
      return new Intent().putExtra("requests", requestIds);
   }

   /**
    * Another device writes the snapshot: copies opened before now conflict on commit.
    */
   public static void putSnapshot(String name, byte[] contents) {
      Snapshot old = snapshots.get(name);
      snapshots.put(name, new Snapshot(name, old != null ? old.b().getDescription() : "", old != null ? old.b().getPlayedTime() : 0,
            contents));
   }

   public static byte[] snapshotData(String name) {
      Snapshot snapshot = snapshots.get(name);
      return snapshot != null ? snapshot.c().d() : null;
   }
}
