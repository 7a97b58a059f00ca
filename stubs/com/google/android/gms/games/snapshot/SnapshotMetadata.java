// Stand-in for Play services for Games, written for this project: the metadata of a snapshot.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
   final String name;
   final String description;
   final long playedTime;

   SnapshotMetadata(String name, String description, long playedTime) {
      this.name = name;
      this.description = description;
      this.playedTime = playedTime;
   }

   public String getDescription() {
      return description;
   }

   public long getPlayedTime() {
      return playedTime;
   }
}
