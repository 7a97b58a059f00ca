// Stand-in for Play services for Games, written for this project: the leaderboards api, working on GamesServer.scores.
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the in-memory GamesServer.scores map rather than a games service: a submit calls
 * GamesServer.putScore only when connected. Both loads sort the board's scores from high to low,
 * give equal scores the same rank, cut out a window and wrap it straight away in a PendingResult.
 * When disconnected, that result has status 4 and no buffer.
 */
public class eh {
   public interface b {
      Status a();

      ea c();
   }

   /**
    * Keeps the player's best score.
    */
   public void a(ApiClient api, String board, long score) {
      if(api.isConnected()) {
         GamesServer.putScore(board, GamesServer.player, score);
      }
   }

   public Intent a(ApiClient api, String board) {
      return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("board", board);
   }

   public Intent a(ApiClient api) {
      return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
   }

   /**
    * The top maxResults scores. There is one all-time public board, so timeSpan and collection
    * don't matter.
    */
   public PendingResult<b> a(ApiClient api, String board, int timeSpan, int collection, int maxResults) {
      return load(api, board, maxResults, false);
   }

   /**
    * A window of maxResults scores around the player's; empty when the player has no score.
    */
   public PendingResult<b> b(ApiClient api, String board, int timeSpan, int collection, int maxResults) {
      return load(api, board, maxResults, true);
   }

   private static PendingResult<b> load(ApiClient api, String board, int maxResults, boolean centred) {
      int status = 4;
      ea buffer = null;
      if(api.isConnected()) {
         List<dz> sorted = new ArrayList<>();
         if(GamesServer.scores.containsKey(board)) {
            sorted.addAll(GamesServer.scores.get(board).values());
         }
         sorted.sort((x, y) -> Long.compare(y.score, x.score));
         // Equal scores share a rank: 100, 90, 90, 80 rank 1, 2, 2, 4.
         List<dz> ranked = new ArrayList<>();
         int own = -1;
         for(int index = 0; index < sorted.size(); index++) {
            dz entry = sorted.get(index);
            long rank = index > 0 && sorted.get(index - 1).score == entry.score ? ranked.get(index - 1).rank : index + 1;
            ranked.add(new dz(entry.playerId, entry.name, entry.score, rank));
            if(entry.playerId.equals(GamesServer.player.b())) {
               own = index;
            }
         }
         int start = 0;
         int end = Math.min(ranked.size(), Math.max(maxResults, 0));
         if(centred) {
            start = Math.max(0, Math.min(own - maxResults / 2, ranked.size() - maxResults));
            end = own < 0 ? start : Math.min(ranked.size(), start + maxResults);
         }
         buffer = new ea(ranked.subList(start, end));
         status = GamesServer.takeForcedStatus("leaderboards");
      }
      final Status result = new Status(status);
      final ea loaded = buffer;
      return new PendingResult<b>(new b() {
         @Override
         public Status a() {
            return result;
         }

         @Override
         public ea c() {
            return loaded;
         }
      });
   }
}
