// Stand-in for Play services for Games, written for this project: a snapshot (a saved game).
package com.google.android.gms.games.snapshot;

public class Snapshot {
   final SnapshotMetadata metadata;
   final SnapshotContents contents;
   /**
    * For an opened copy, the server's copy it was taken from.
    */
   Snapshot base = null;

   public Snapshot(String name, String description, long playedTime, byte[] contents) {
      this.metadata = new SnapshotMetadata(name, description, playedTime);
      this.contents = new SnapshotContents(contents);
   }

   public SnapshotMetadata b() {
      return metadata;
   }

   public SnapshotContents c() {
      return contents;
   }

   Snapshot copy() {
      Snapshot copy = new Snapshot(metadata.name, metadata.description, metadata.playedTime, contents.data);
      copy.base = this;
      return copy;
   }
}
