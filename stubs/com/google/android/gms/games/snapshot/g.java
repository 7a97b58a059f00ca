// Stand-in for Play services for Games, written for this project: the snapshots api, working on GamesServer.snapshots.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.Map;
import java.util.UUID;

public class g {
   /**
    * Status of an open without create, or a delete, of a snapshot that doesn't exist.
    */
   private static final int NOT_FOUND = 4001;
   private static final int CONFLICT = 4004;
   /**
    * Status of a resolve with a conflict id the server doesn't know.
    */
   private static final int UNKNOWN_CONFLICT = 4005;

   public interface a {
      Status a();
   }

   public interface b {
      Status a();
   }

   public interface d {
      Status a();

      Snapshot c();

      String d();

      Snapshot e();
   }

   public PendingResult<d> a(ApiClient api, String name, boolean create) {
      return open(api, name, create, true);
   }

   /**
    * A copy whose snapshot was written since it was opened leaves a conflict; otherwise its
    * contents and the change are written. Both answer 0.
    */
   public PendingResult<a> a(ApiClient api, Snapshot snapshot, com.google.android.gms.games.snapshot.d change) {
      int status = 4;
      if(api.isConnected()) {
         String name = snapshot.metadata.name;
         Snapshot current = GamesServer.snapshots.get(name);
         Snapshot written = new Snapshot(name, change.description != null ? change.description : snapshot.metadata.description,
               change.playedTime >= 0 ? change.playedTime : snapshot.metadata.playedTime, snapshot.contents.data);
         if(current != null && current != snapshot.base) {
            GamesServer.conflicts.put(UUID.randomUUID().toString(), written);
         } else {
            GamesServer.snapshots.put(name, written);
         }
         status = 0;
      }
      final Status result = new Status(status);
      return new PendingResult<a>(new a() {
         @Override
         public Status a() {
            return result;
         }
      });
   }

   /**
    * Writes keep (contents, description and played time) over the server's copy, drops the
    * conflict, then answers like an open.
    */
   public PendingResult<d> a(ApiClient api, String conflictId, Snapshot keep) {
      if(api.isConnected()) {
         Snapshot conflict = GamesServer.conflicts.remove(conflictId);
         if(conflict == null) {
            return opened(UNKNOWN_CONFLICT, null, null, null);
         }
         String name = conflict.metadata.name;
         GamesServer.snapshots.put(name, new Snapshot(name, keep.metadata.description, keep.metadata.playedTime, keep.contents.data));
         return open(api, name, false, false);
      }
      return opened(4, null, null, null);
   }

   /**
    * Deletes the snapshot and any conflict pending on it.
    */
   public PendingResult<b> a(ApiClient api, SnapshotMetadata metadata) {
      int status = 4;
      if(api.isConnected()) {
         status = GamesServer.snapshots.remove(metadata.name) != null ? 0 : NOT_FOUND;
         GamesServer.conflicts.values().removeIf(conflict -> conflict.metadata.name.equals(metadata.name));
      }
      final Status result = new Status(status);
      return new PendingResult<b>(new b() {
         @Override
         public Status a() {
            return result;
         }
      });
   }

   /**
    * With a conflict pending: 4004, its id, the server's copy and the copy whose commit conflicted.
    * forcible lets GamesServer.answerNextLoad("snapshots", ...) replace the status.
    */
   private static PendingResult<d> open(ApiClient api, String name, boolean create, boolean forcible) {
      if(!api.isConnected()) {
         return opened(4, null, null, null);
      }
      String conflictId = null;
      Snapshot conflicting = null;
      for(Map.Entry<String, Snapshot> conflict : GamesServer.conflicts.entrySet()) {
         if(conflict.getValue().metadata.name.equals(name)) {
            conflictId = conflict.getKey();
            conflicting = conflict.getValue().copy();
            break;
         }
      }
      Snapshot current = GamesServer.snapshots.get(name);
      if(current == null && create) {
         current = new Snapshot(name, "", 0, null);
         GamesServer.snapshots.put(name, current);
      }
      int status = conflictId != null ? CONFLICT : current != null ? 0 : NOT_FOUND;
      if(forcible && GamesServer.forcedStatus.containsKey("snapshots")) {
         status = GamesServer.forcedStatus.remove("snapshots");
      }
      return opened(status, current != null ? current.copy() : null, conflictId, conflicting);
   }

   private static PendingResult<d> opened(int status, final Snapshot snapshot, final String conflictId, final Snapshot conflicting) {
      final Status result = new Status(status);
      return new PendingResult<d>(new d() {
         @Override
         public Status a() {
            return result;
         }

         @Override
         public Snapshot c() {
            return snapshot;
         }

         @Override
         public String d() {
            return conflictId;
         }

         @Override
         public Snapshot e() {
            return conflicting;
         }
      });
   }
}
