// Stand-in for Play services for Games, written for this project: the entry points of the games apis.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.ApiClient;

public final class b {
   public static final com.google.android.gms.games.achievement.c g = new com.google.android.gms.games.achievement.c();
   public static final Events i = new Events();
   public static final unnamed.eh j = new unnamed.eh();
   public static final com.google.android.gms.games.quest.e q = new com.google.android.gms.games.quest.e();
   public static final com.google.android.gms.games.request.c r = new com.google.android.gms.games.request.c();
   public static final com.google.android.gms.games.snapshot.g s = new com.google.android.gms.games.snapshot.g();
   public static final Videos u = new Videos();

   /**
    * The view the service's popups attach to.
    */
   public static void a(ApiClient api, View view) {
      if(api.isConnected()) {
         GamesServer.popupView = view;
      }
   }
}
