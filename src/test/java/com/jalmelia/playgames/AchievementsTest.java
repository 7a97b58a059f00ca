/*
 * Checks how PlayGamesManager turns the game's achievement calls into updates on GamesServer. Each
 * test seeds achievements with putAchievement, starts a signed-in run through PlayGamesTest and
 * calls the manager. It then waits with idle or idleFor so the queued work runs before on() reads
 * the achievements back.
 */
package com.jalmelia.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Test;

public class AchievementsTest extends PlayGamesTest {
   static final String CLEAN_SHEET = "CgkIpNjv0IUNEAIQAQ";
   static final String WOODWORK = "CgkIpNjv0IUNEAIQAg";
   static final String GOALS = "CgkIpNjv0IUNEAIQOg";
   static final String MATCHES = "CgkIpNjv0IUNEAIQIg";
   static final String MATCHES_10 = "CgkIpNjv0IUNEAIQIw";
   static final String MATCHES_50 = "CgkIpNjv0IUNEAIQJA";
   static final String PASSES_100K = "CgkIpNjv0IUNEAIQWw";

   static Achievement on(String id) {
      return GamesServer.achievement(id);
   }

   @Test
   public void anAwardUnlocksOrSetsStepsByPercent() throws Exception {
      GamesServer.putAchievement(CLEAN_SHEET, "Clean Sheet", "Keep a clean sheet", 0, 1, 0, 0, 500);
      GamesServer.putAchievement(WOODWORK, "Woodwork", "Hit the woodwork", 0, 2, 0, 0, 500);
      GamesServer.putAchievement(GOALS, "Goals", "Score 50 goals", 1, 1, 0, 50, 500);
      startReturningPlayer();
      GameActionListener manager = PlayGamesManager.instance;
      // Two requests are made by id and one by the game's dotted name, which must map to WOODWORK
      // for its check to pass.
      manager.onAchievementRequested(CLEAN_SHEET, 100);
      manager.onAchievementRequested("com.supersoccerchamps.achievement.woodwork", 100);
      // 30 percent of the 50 given for GOALS is the 15 the test expects back.
      manager.onAchievementRequested(GOALS, 30);
      idleFor(1000);
      assertEquals(0, on(CLEAN_SHEET).k());
      assertEquals(0, on(WOODWORK).k());
      assertEquals(15, on(GOALS).l());
      // The check by dotted name sees CLEAN_SHEET, which was unlocked above by id, while GOALS at
      // 15 of 50 still answers 0.
      assertEquals(1, manager.isAchievementUnlocked("com.supersoccerchamps.achievement.cleansheet"));
      assertEquals(0, manager.isAchievementUnlocked(GOALS));
   }

   @Test
   public void anIncrementCarriesOverAlongItsSeries() throws Exception {
      GamesServer.putAchievement(MATCHES, "Matches", "Play 3 matches", 1, 1, 0, 3, 500);
      GamesServer.putAchievement(MATCHES_10, "10 Matches", "Play 10 matches", 1, 2, 0, 10, 500);
      GamesServer.putAchievement(MATCHES_50, "50 Matches", "Play 50 matches", 1, 2, 0, 50, 500);
      GamesServer.putAchievement(PASSES_100K, "100K Passes", "Make 100,000 passes", 1, 1, 0, 10000, 500);
      startReturningPlayer();
      GameActionListener manager = PlayGamesManager.instance;
      // This is the game's series name, not an id; these 5 take MATCHES past its 3 and then show
      // as 5 on MATCHES_10, while 25 passes are expected to show as 3 on PASSES_100K.
      manager.incrementAchievement("Matches", 5);
      manager.incrementAchievement("100KPasses", 25);
      idleFor(1000);
      assertEquals(0, on(MATCHES).k());
      assertEquals(1, on(MATCHES_10).k());
      assertEquals(5, on(MATCHES_10).l());
      assertEquals(3, on(PASSES_100K).l());
      // 12 more take MATCHES_10 past its 10, and MATCHES_50 then holds exactly these 12.
      manager.incrementAchievement("Matches", 12);
      idleFor(1000);
      assertEquals(0, on(MATCHES_10).k());
      assertEquals(12, on(MATCHES_50).l());
      assertEquals(1, on(MATCHES_50).k());
   }

   @Test
   public void aStatCountsTheEventAndAddsSteps() throws Exception {
      GamesServer.putAchievement(MATCHES, "Matches", "Play 3 matches", 1, 1, 0, 3, 500);
      GamesServer.putAchievement(MATCHES_10, "10 Matches", "Play 10 matches", 1, 1, 0, 10, 500);
      startReturningPlayer();
      // Counts an event of 2 and adds the same 2 to the series; after the second call MATCHES is
      // past its 3 and MATCHES_10 reads 4.
      PlayGamesManager.instance.incrementStat("Matches", 2);
      idleFor(1000);
      assertEquals(2, GamesServer.eventCount("CgkIpNjv0IUNEAIQmAE"));
      assertEquals(2, on(MATCHES).l());
      PlayGamesManager.instance.incrementStat("Matches", 2);
      idleFor(1000);
      assertEquals(0, on(MATCHES).k());
      assertEquals(4, on(MATCHES_10).l());
   }

   @Test
   public void storedPercentagesReplayOnceAfterTheFirstLoad() throws Exception {
      GamesServer.putAchievement(CLEAN_SHEET, "Clean Sheet", "Keep a clean sheet", 0, 1, 0, 0, 500);
      start();
      // A percentage stored under "OLA" plus the dotted name, set while no one was signed in.
      Prefs.putInt("OLAcom.supersoccerchamps.achievement.cleansheet", 100);
      Prefs.putBool("GPGSSignedIn", true);
      endRun();
      startSignedIn();
      assertEquals(0, on(CLEAN_SHEET).k());
      // Re-seeding and loading again shows whether the stored 100 is applied a second time; the
      // expected 1 means it isn't.
      GamesServer.putAchievement(CLEAN_SHEET, "Clean Sheet", "Keep a clean sheet", 0, 1, 0, 0, 500);
      PlayGamesManager.instance.loadAchievements();
      idle();
      assertEquals(1, on(CLEAN_SHEET).k());
   }

   @Test
   public void theSeriesCatchesUpAfterALoad() throws Exception {
      GamesServer.putAchievement(MATCHES, "Matches", "Play 3 matches", 1, 0, 3, 3, 500);
      GamesServer.putAchievement(MATCHES_10, "10 Matches", "Play 10 matches", 1, 2, 0, 10, 500);
      startReturningPlayer();
      // The 3 finished steps of MATCHES carry into MATCHES_10 on the first load, without any call
      // from the game.
      assertEquals(1, on(MATCHES_10).k());
      assertEquals(3, on(MATCHES_10).l());
   }

   @Test
   public void theAchievementScoreGoesToTheTotalLeaderboard() throws Exception {
      GamesServer.putAchievement(CLEAN_SHEET, "Clean Sheet", "", 0, 0, 0, 0, 100);
      GamesServer.putAchievement(WOODWORK, "Woodwork", "", 0, 0, 0, 0, 500);
      GamesServer.putAchievement("CgkIpNjv0IUNEAIQAw", "Linacre", "", 0, 0, 0, 0, 500);
      GamesServer.putAchievement(GOALS, "Goals", "", 1, 1, 5, 10, 1000);
      GamesServer.putAchievement("CgkIpNjv0IUNEAIQPw", "Shots", "", 1, 2, 5, 10, 1000);
      GamesServer.putAchievement(MATCHES, "Matches", "", 0, 1, 0, 0, 5000);
      startReturningPlayer();
      GameActionListener manager = PlayGamesManager.instance;
      assertEquals(200, manager.getAchievementProgress());
      assertEquals(800, PlayGamesManager.getAchievementScore());
      assertEquals(800, GamesServer.bestScore("CgkIpNjv0IUNEAIQtAE", "me"));
      // 0 and 100000 are refused and give back the 200 read above, while 99999 is taken.
      assertEquals(200, manager.setAchievementPoints(0));
      assertEquals(200, manager.setAchievementPoints(100000));
      assertEquals(99999, manager.setAchievementPoints(99999));
      assertEquals(1, manager.loadScores(0, 0, 0, 10));
      idle();
      // loadScores answers 1 while signed in, yet no scores reach iXOnline here.
      assertTrue(iXOnline.scores.isEmpty());
      PlayGamesManager.signOut();
      assertEquals(0, manager.loadScores(0, 0, 0, 10));
   }
}
