// Stand-in for Play services for Games, written for this project: the quest update listener.
package com.google.android.gms.games.quest;

public interface d {
   void a(Quest quest);
}
