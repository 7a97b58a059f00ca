// Stand-in for Play services for Games, written for this project: the requests api, working on GamesServer.requests.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;

public class c {
   /**
    * Outcome of an accept for a request that isn't in the player's inbox.
    */
   private static final int NOT_IN_INBOX = 2002;

   public interface a {
      Status a();

      /**
       * The loaded requests of that type, null when nothing was loaded.
       */
      com.google.android.gms.games.request.a a(int type);
   }

   public interface b {
      int a(String requestId);
   }

   /**
    * direction 0 is the inbox (sent to the player, not accepted by it), 1 the outbox (sent by the
    * player). types is a mask: 1 gifts, 2 wishes.
    */
   public PendingResult<a> a(ApiClient api, int direction, int types, int sort) {
      int status = 4;
      List<GameRequest> found = null;
      if(api.isConnected()) {
         String me = GamesServer.player.b();
         found = new ArrayList<>();
         for(GameRequest request : GamesServer.requests.values()) {
            boolean listed = direction == 0 ? request.isFor(me) && !request.acceptedBy.contains(me) : request.f().b().equals(me);
            if(listed && (request.i() & types) != 0) {
               found.add(request);
            }
         }
         status = GamesServer.takeForcedStatus("requests");
      }
      final Status result = new Status(status);
      final List<GameRequest> loaded = found;
      return new PendingResult<a>(new a() {
         @Override
         public Status a() {
            return result;
         }

         @Override
         public com.google.android.gms.games.request.a a(int type) {
            if(loaded == null) {
               return null;
            }
            List<GameRequest> ofType = new ArrayList<>();
            for(GameRequest request : loaded) {
               if(request.i() == type) {
                  ofType.add(request);
               }
            }
            return new com.google.android.gms.games.request.a(ofType);
         }
      });
   }

   /**
    * Accepts a request from the player's inbox, which it then leaves.
    */
   public PendingResult<b> a(ApiClient api, final String requestId) {
      int outcome = 4;
      if(api.isConnected()) {
         String me = GamesServer.player.b();
         GameRequest request = GamesServer.requests.get(requestId);
         if(request != null && request.isFor(me) && !request.acceptedBy.contains(me)) {
            request.acceptedBy.add(me);
            outcome = 0;
         } else {
            outcome = NOT_IN_INBOX;
         }
      }
      final int accepted = outcome;
      return new PendingResult<b>(new b() {
         @Override
         public int a(String id) {
            return requestId.equals(id) ? accepted : NOT_IN_INBOX;
         }
      });
   }

   public Intent a(ApiClient api) {
      return new Intent("com.google.android.gms.games.SHOW_INBOX");
   }

   public Intent a(ApiClient api, int type, byte[] data, int lifetimeDays, Bitmap icon, String message) {
      return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("type", type).putExtra("data", data)
            .putExtra("lifetimeDays", lifetimeDays).putExtra("icon", icon).putExtra("message", message);
   }

   /**
    * The requests named by the inbox screen's result (GamesServer.inboxResult), skipping ids the
    * server doesn't know.
    */
   public ArrayList<GameRequest> a(Intent data) {
      ArrayList<GameRequest> requests = new ArrayList<>();
      String[] ids = data != null ? data.getStringArrayExtra("requests") : null;
      if(ids != null) {
         for(String id : ids) {
            if(GamesServer.requests.containsKey(id)) {
               requests.add(GamesServer.requests.get(id));
            }
         }
      }
      return requests;
   }
}
