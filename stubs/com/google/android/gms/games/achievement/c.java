// Stand-in for Play services for Games, written for this project: the achievements api, working on GamesServer.achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;

public class c {
   /**
    * Status of an update on an id the server doesn't know.
    */
   private static final int UNKNOWN = 3001;
   /**
    * Status of a steps update on an achievement that isn't incremental.
    */
   private static final int NOT_INCREMENTAL = 3002;
   private static final int REVEAL = 0;
   private static final int UNLOCK = 1;
   private static final int INCREMENT = 2;
   private static final int SET_STEPS = 3;

   public interface a {
      Status a();

      com.google.android.gms.games.achievement.a c();
   }

   public interface b {
      Status a();

      String b();
   }

   /**
    * forceReload is ignored here, and every load reads GamesServer.achievements in memory, whereas
    * Play services with true fetches fresh data from the network instead of its cache.
    */
   public PendingResult<a> a(ApiClient api, boolean forceReload) {
      int status = 4;
      com.google.android.gms.games.achievement.a buffer = null;
      if(api.isConnected()) {
         List<Achievement> copies = new ArrayList<>();
         for(Achievement x : GamesServer.achievements.values()) {
            copies.add(new Achievement(x.id, x.name, x.description, x.type, x.state, x.steps, x.totalSteps, x.xp));
         }
         buffer = new com.google.android.gms.games.achievement.a(copies);
         status = GamesServer.takeForcedStatus("achievements");
      }
      final Status result = new Status(status);
      final com.google.android.gms.games.achievement.a loaded = buffer;
      return new PendingResult<a>(new a() {
         @Override
         public Status a() {
            return result;
         }

         @Override
         public com.google.android.gms.games.achievement.a c() {
            return loaded;
         }
      });
   }

   public Intent a(ApiClient api) {
      return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
   }

   public void a(ApiClient api, String id) {
      update(api, id, REVEAL, 0);
   }

   public void b(ApiClient api, String id) {
      update(api, id, UNLOCK, 0);
   }

   public PendingResult<b> c(ApiClient api, String id) {
      return updated(id, update(api, id, UNLOCK, 0));
   }

   public void a(ApiClient api, String id, int steps) {
      update(api, id, INCREMENT, steps);
   }

   public PendingResult<b> b(ApiClient api, String id, int steps) {
      return updated(id, update(api, id, INCREMENT, steps));
   }

   public void c(ApiClient api, String id, int steps) {
      update(api, id, SET_STEPS, steps);
   }

   public PendingResult<b> d(ApiClient api, String id, int steps) {
      return updated(id, update(api, id, SET_STEPS, steps));
   }

   /**
    * Changes the server's copy and returns the status. Steps never go down and never pass the
    * total; reaching the total unlocks.
    */
   private static int update(ApiClient api, String id, int action, int steps) {
      // Without a connection this stub answers status 4, whereas Play services throws
      // IllegalStateException when a games call is made on a client that is not connected.
      if(!api.isConnected()) {
         return 4;
      }
      Achievement achievement = GamesServer.achievements.get(id);
      if(achievement == null) {
         return UNKNOWN;
      }
      if(action == REVEAL) {
         if(achievement.state == 2) {
            achievement.state = 1;
         }
      } else if(action == UNLOCK) {
         achievement.state = 0;
      } else if(achievement.type != 1) {
         return NOT_INCREMENTAL;
      } else {
         int target = action == INCREMENT ? achievement.steps + Math.max(steps, 0) : steps;
         achievement.steps = Math.min(Math.max(target, achievement.steps), achievement.totalSteps);
         if(achievement.steps >= achievement.totalSteps) {
            achievement.state = 0;
         }
      }
      return 0;
   }

   private static PendingResult<b> updated(final String id, int status) {
      final Status result = new Status(status);
      return new PendingResult<b>(new b() {
         @Override
         public Status a() {
            return result;
         }

         @Override
         public String b() {
            return id;
         }
      });
   }
}
