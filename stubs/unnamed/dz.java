// Stand-in for Play services for Games, written for this project: one leaderboard score.
package unnamed;

public class dz {
   final String playerId;
   final String name;
   final long score;
   final long rank;

   public dz(String playerId, String name, long score, long rank) {
      this.playerId = playerId;
      this.name = name;
      this.score = score;
      this.rank = rank;
   }

   public long b() {
      return score;
   }

   /**
    * 1 is the best.
    */
   public long e() {
      return rank;
   }

   public String g() {
      return name;
   }
}
