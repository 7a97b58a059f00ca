// Stand-in for Play services for Games, written for this project: the quests api, working on GamesServer.quests.
package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;

public class e {
   public interface c {
      Status a();

      b c();
   }

   /**
    * Copies of the quests whose state is in states, in the order they were put.
    */
   public PendingResult<c> a(ApiClient api, int[] states, int sort, boolean force) {
      int status = 4;
      b buffer = null;
      if(api.isConnected()) {
         List<Quest> copies = new ArrayList<>();
         for(Quest quest : GamesServer.quests.values()) {
            for(int state : states) {
               if(quest.j() == state) {
                  copies.add(new Quest(quest.b(), quest.c(), quest.d(), quest.j(), new Milestone(quest.g().b(), quest.g().g())));
                  break;
               }
            }
         }
         buffer = new b(copies);
         status = GamesServer.takeForcedStatus("quests");
      }
      final Status result = new Status(status);
      final b loaded = buffer;
      return new PendingResult<c>(new c() {
         @Override
         public Status a() {
            return result;
         }

         @Override
         public b c() {
            return loaded;
         }
      });
   }

   public void a(ApiClient api, String questId, String milestoneId) {
      Quest quest = GamesServer.quests.get(questId);
      if(api.isConnected() && quest != null && quest.g().b() != null && quest.g().b().equals(milestoneId)) {
         quest.g().claimed = true;
      }
   }

   /**
    * The listener gets a copy of each quest completed while this client stays connected.
    */
   public void a(ApiClient api, d listener) {
      if(api.isConnected()) {
         GamesServer.questListener = listener;
      }
   }

   public Intent a(ApiClient api, int[] states) {
      return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("states", states);
   }
}
