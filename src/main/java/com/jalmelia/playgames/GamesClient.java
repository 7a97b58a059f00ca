package com.jalmelia.playgames;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.games.quest.Quest;

/**
 * Signs the player in to Play Games and keeps the api client that every Play Games call goes through. The listener hears
 * of each sign-in, silent or asked for, and of each failure.
 */
public class GamesClient implements ApiClient.Callbacks {
   /**
    * The request code of the sign-in screen.
    */
   static final int RC_SIGN_IN = 9001;
   private final Activity activity;
   private GamesEventListener listener = null;
   private ApiClient apiClient = null;
   private Quest pendingQuest = null;
   /**
    * Set while the sign-in screen the player asked for is up; a silent attempt's failure then isn't reported.
    */
   private boolean signingIn = false;

   public interface GamesEventListener {
      void onSignInFailed();

      void onSignInSucceeded();
   }

   /**
    * clients is the set of Play services asked for; 1 is Games, the only one this client serves.
    */
   public GamesClient(Activity activity, int clients) {
      this.activity = activity;
   }

   public void setListener(GamesEventListener listener) {
      this.listener = listener;
   }

   /**
    * Builds the api client and connects at once: a silent sign-in for a player already signed in on the device.
    */
   public void setup(Activity activity) {
      apiClient = new ApiClient(activity, this);
      apiClient.connect();
   }

   /**
    * Starts the sign-in screen, whose result comes back through onActivityResult. Already connected, it reports success at once.
    */
   public void beginUserInitiatedSignIn() {
      if(isSignedIn()) {
         listener.onSignInSucceeded();
      } else {
         signingIn = true;
         activity.startActivityForResult(apiClient.getSignInIntent(), RC_SIGN_IN);
      }
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == RC_SIGN_IN) {
         signingIn = false;
         apiClient.onSignInResult(resultCode);
      }
   }

   public boolean isSignedIn() {
      return apiClient != null && apiClient.isConnected();
   }

   public boolean isConnecting() {
      return apiClient != null && apiClient.isConnecting();
   }

   public void signOut() {
      apiClient.signOut();
   }

   public void disconnect() {
      apiClient.disconnect();
   }

   public ApiClient getApiClient() {
      return apiClient;
   }

   /**
    * The completed quest handed over with the latest connection, else null.
    */
   public Quest getPendingQuest() {
      return pendingQuest;
   }

   @Override
   public void onConnected(Quest handedOver) {
      pendingQuest = handedOver;
      listener.onSignInSucceeded();
   }

   @Override
   public void onSignInRequired() {
      if(!signingIn) {
         listener.onSignInFailed();
      }
   }
}
