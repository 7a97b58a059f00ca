// Stand-in for Play services for Games, written for this project: the video capture api.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiClient;

public class Videos {
   public boolean b(ApiClient api) {
      return GamesServer.captureSupported;
   }

   public Intent a(ApiClient api) {
      return new Intent("com.google.android.gms.games.CAPTURE");
   }
}
