// Stand-in for Play services for Games, written for this project: the contents of a snapshot.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
   byte[] data;

   SnapshotContents(byte[] data) {
      this.data = data != null ? data.clone() : new byte[0];
   }

   public byte[] d() {
      return data;
   }

   /**
    * Replaces the whole contents of this copy; commit sends them to the server.
    */
   public void a(byte[] data) {
      this.data = data;
   }
}
