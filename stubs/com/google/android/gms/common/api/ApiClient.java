// Stand-in for Play services, written for this project: the connection to the games service of this process.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.quest.Quest;

public class ApiClient {
   public interface Callbacks {
      void onConnected(Quest handedOver);

      void onSignInRequired();
   }

   private final Callbacks callbacks;
   private boolean connected = false;
   private boolean connecting = false;

   public ApiClient(Context context, Callbacks callbacks) {
      this.callbacks = callbacks;
   }

   /**
    * Does nothing while connected or connecting. The outcome is posted; a disconnect before it
    * runs cancels it.
    */
   public void connect() {
      if(connected || connecting) {
         return;
      }
      connecting = true;
      post(new Runnable() {
         @Override
         public void run() {
            if(!connecting) {
               return;
            }
            connecting = false;
            // Sign-in is read only from the static GamesServer.signedIn flag and no service is
            // reached; a failure always comes back as onSignInRequired with no reason, unlike Play
            // services, which reports onConnectionFailed with a ConnectionResult.
            if(GamesServer.signedIn) {
               connected = true;
               Quest handedOver = GamesServer.pendingQuest;
               GamesServer.pendingQuest = null;
               callbacks.onConnected(handedOver);
            } else {
               callbacks.onSignInRequired();
            }
         }
      });
   }

   public boolean isConnected() {
      return connected;
   }

   public boolean isConnecting() {
      return connecting;
   }

   public void disconnect() {
      connected = false;
      connecting = false;
      GamesServer.questListener = null;
   }

   public Intent getSignInIntent() {
      return new Intent("com.google.android.gms.games.SIGN_IN");
   }

   public void onSignInResult(int resultCode) {
      if(resultCode == Activity.RESULT_OK) {
         GamesServer.signedIn = true;
         connect();
      } else {
         post(new Runnable() {
            @Override
            public void run() {
               callbacks.onSignInRequired();
            }
         });
      }
   }

   public void signOut() {
      GamesServer.signedIn = false;
      disconnect();
   }

   private static void post(Runnable runnable) {
      new Handler(Looper.getMainLooper()).post(runnable);
   }
}
