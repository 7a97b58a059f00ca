// Stand-in for Play services for Games, written for this project: the events api.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiClient;

public class Events {
   public void a(ApiClient api, String eventId, int count) {
      if(api.isConnected()) {
         GamesServer.events.merge(eventId, count, Integer::sum);
      }
   }
}
