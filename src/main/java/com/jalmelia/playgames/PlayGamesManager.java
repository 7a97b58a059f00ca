package com.jalmelia.playgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;
import com.jalmelia.tx.tX;

import java.io.FileWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import unnamed.dz;
import unnamed.ea;
import unnamed.eh;
import unnamed.ks;

/**
 * Only the latest constructed object is reachable through instance, and since almost every field
 * is static, a second construction shares all state with the first. The callback fields below are
 * instance fields, so each result is routed to the object that issued the request.
 */
public class PlayGamesManager implements com.google.android.gms.games.quest.d, GamesClient.GamesEventListener, GameActionListener {
   /**
    * Set from iXActivity.m_Activity on every onStart and used for UI-thread posts, dialogs and
    * startActivityForResult, so anything that touches it needs onStart to have run first.
    */
   protected static iXActivity activity = null;
   protected static PlayGamesManager instance = null;
   /**
    * Built only by connect and set back to null in onDestroy's posted runnable. isConnected and
    * isOnline check it for null, but refreshGiftInbox, sendGiftIntent, sendWishIntent, loadAllData
    * and resolveSnapshot use it directly, so they need a live client.
    */
   private static GamesClient client = null;
   protected static PlayerEconomy economy = null;
   /**
    * Holds a prompt's accept action between the Sign In tap and the outcome: onSignInSucceeded
    * runs it once on the UI thread and clears it, and onSignInFailed drops it.
    */
   private static Runnable pendingSignInAction = null;
   private static int startMode = 0;
   /**
    * Persisted under OnlineRejected. While true, connect builds no client and isOnline reports
    * false, so achievement, score and quest work is skipped; setOnlineRejected(false) clears it
    * and connects.
    */
   protected static boolean onlineRejected = false;
   /**
    * Mirrors the GPGSSignedIn preference. onSignInSucceeded sets justSignedIn only when this is
    * false, so a sign-in after signOut counts as a first sign-in again.
    */
   private static boolean signedIn = false;
   private static boolean reconnectPending = false;
   /**
    * When set, loadAllData forces a reload and loadSnapshotSlot asks whether to use cloud data
    * found for slots 0 to 2.
    */
   private static boolean justSignedIn = false;
   /**
    * started is set once the posted startup runnable finishes and cleared by onDestroy; starting
    * covers the gap while that runnable is queued, so repeated onStart calls start the client
    * once.
    */
   protected static boolean started = false;
   protected static boolean starting = false;
   /**
    * Set by onPause after banking the session and cleared by onResume; it keeps a session from
    * being banked twice and limits onResume's reload to a real pause.
    */
   protected static boolean paused = false;
   protected static boolean clientCreated = false;
   /**
    * When false, submitLeaderboardScore multiplies scores for boards listed in
    * scaledLeaderboardIds by 1,000,000.
    */
   protected static boolean legacyScores = false;
   /**
    * Set when a load or update callback returns status 7; isOnline then reports false even with a
    * signed-in client.
    */
   private static boolean signInFailed = false;
   /**
    * Lets onLoadedData accept data returned with status 3 as well as status 0.
    */
   private static boolean cloudLoadEnabled = true;
   /**
    * True while a sign-in prompt is in flight; onPause does nothing then, so the dialog or the
    * sign-in flow pausing the activity neither banks the session nor flushes saves.
    */
   private static boolean permissionPrompting = false;
   /**
    * Set by showScreen for every screen except 999 and cleared by onResume, so the pause caused by
    * a Play Games screen is ignored.
    */
   private static boolean screenOpen = false;
   /**
    * Loaded result buffers. Each is replaced only after its release method has called c() on the
    * old one, and onDestroy releases all of them.
    */
   private static com.google.android.gms.games.achievement.a loadedAchievements = null;
   private static com.google.android.gms.games.quest.b loadedQuests = null;
   private static com.google.android.gms.games.request.a receivedGifts = null;
   private static com.google.android.gms.games.request.a receivedWishes = null;
   private static com.google.android.gms.games.request.a sentGifts = null;
   private static com.google.android.gms.games.request.a sentWishes = null;
   /**
    * Achievement total divided by 10, from updateAchievementScore; persisted as GPGSPC and
    * restored by the constructor. getAchievementScore reports four times this value.
    */
   protected static int achievementProgress = 0;
   /**
    * Quest reward sum from updateQuestScore, capped at 40,000 and persisted as GPGSQB.
    */
   private static int questPoints = 0;
   /**
    * Set by updateQuestScore; a(Quest) adds one ahead of the next reload to choose the reward tier
    * it announces.
    */
   private static int questsCompleted = 0;
   /**
    * Gift and wish bonus from updateGiftScore, capped at 20,000 and persisted as GPGSGWB.
    */
   private static int giftWishBonus = 0;
   /**
    * pendingAccept is set by readLinkData for a received challenge; acceptCounted makes
    * onAchievementsLoaded count CAccepts at most once per process.
    */
   private static boolean pendingAccept = false;
   private static boolean acceptCounted = false;
   /**
    * Fields parsed from a challenge link by readLinkData. challengeReady lets buildLinkData reuse
    * challengeOriginId and challengeScore in a reply, so the answer links back to the first post.
    */
   private static boolean challengeReady = false;
   private static int challengeMode = 0;
   private static int challengeScore = 0;
   private static int challengeAnsweredScore = 0;
   private static String challengeMessage = null;
   private static String challengerName = null;
   private static String challengeTag = null;
   private static String challengeExtra = null;
   private static UUID challengeOriginId = null;
   private static UUID challengeLinkId = null;
   /**
    * Times of the last counted challenge start and share; each event is counted at most once per
    * day as judged by Utils.isDifferentDay. Both travel in the slot 3 record.
    */
   private static long lastChallengeStartMillis = 0L;
   private static long lastShareMillis = 0L;
   /**
    * Set once slot 3 cloud data has loaded or proved empty. Until then saveLocalState writes
    * nothing to the cloud and the local daily check may grant the day.
    */
   private static boolean dataLoaded = false;
   private static String pendingNote = "";
   private static String pendingTitle = "";
   /**
    * Last play day in milliseconds, restored from OUGPGSLPT or slot 3 and shifted by
    * applyBonusTiming. scheduleDailyCheck compares it with now and moves it to the current time
    * when it grants a day.
    */
   private static long lastPlayDayMillis = 0L;
   /**
    * Streak counter raised by onDailyBonusGranted and reset to 0 by onFirstDayReset.
    */
   private static int consecutiveDays = 0;
   /**
    * Number of distinct days played; starts at 1 on a fresh start and rises by one in each granted
    * daily check.
    */
   private static int playDays = 0;
   /**
    * Banked whole seconds of play. sessionMillis keeps time not yet folded into whole seconds and
    * sessionStartMillis marks the running stretch.
    */
   protected static int playSeconds = 0;
   protected static long sessionMillis = 0L;
   protected static long sessionStartMillis = 0L;
   /**
    * Time-skew settings read in the constructor only when Utils.skipsTimeChecks is false;
    * otherwise they stay 0 and false and applyBonusTiming leaves the last play day alone.
    */
   private static long timeOffsetSeconds = 0L;
   private static long timeFloorMillis = 0L;
   private static boolean checkTimeSkew = false;
   /**
    * Videos watched today; scheduleDailyCheck resets it to 0 as soon as it sees a new day.
    */
   private static int dailyVideoCount = 0;
   /**
    * Highest total submitted so far; submitRecordValue only ever raises it. Nothing in this class
    * stores it, so each process starts from 0 and submits its first total.
    */
   private static int bestTotalScore = 0;
   /**
    * Maps a sender's player id to the end of the one-day block set when one of their gifts is
    * accepted. Expired entries are pruned in updateGiftScore and skipped in loadFromCloud, and
    * each live entry is worth 1,000.
    */
   private static HashMap<String, Long> giftCooldowns = new HashMap<>();
   /**
    * Gift reward set by setGiftReward and stored in slot 3; loadFromCloud clears all three when
    * the expiry has passed.
    */
   private static int giftRewardType = 0;
   private static long giftExpiryMillis = 0L;
   private static String giftName = null;
   /**
    * Passed unchanged to every quest load and to the quest screen.
    */
   private static final int[] questSelectors = {2, 3, 4, 6};
   /**
    * Indexed by slot 0 to 3. cloudDataReceived gates deferred saves in onCloudStateUpdate,
    * cloudSnapshots holds each open snapshot until saveSnapshotSlot commits it, and snapshotDirty
    * marks data written since the open.
    */
   private static boolean[] cloudDataReceived = new boolean[4];
   private static Snapshot[] cloudSnapshots = new Snapshot[4];
   private static boolean[] snapshotDirty = new boolean[4];
   /**
    * Empty here, so submitLeaderboardScore's bounds check rejects every board, showScreen case 2
    * opens the all-boards view, and the lookup in loadScores throws inside its try so no query is
    * sent.
    */
   protected static final String[] leaderboardIds = new String[0];
   protected static final String[] scaledLeaderboardIds = new String[0];
   private static final String totalLeaderboardId = "CgkIpNjv0IUNEAIQtAE";
   /**
    * Achievement names, read in parallel with achievementResourceIds: resolveAchievementId matches
    * either form at an index and returns the resource id there, and onAchievementsLoaded reads
    * both arrays by one index, so the two must keep the same order and length. Only names here
    * pass isKnownAchievement, which gates recordEvent and recordProgress.
    */
   private static final String[] achievementIds = {"com.supersoccerchamps.achievement.cleansheet",
         "com.supersoccerchamps.achievement.woodwork", "com.supersoccerchamps.achievement.linacre",
         "com.supersoccerchamps.achievement.jones", "com.supersoccerchamps.achievement.ninety",
         "com.supersoccerchamps.achievement.ballcontrol", "com.supersoccerchamps.achievement.score10",
         "com.supersoccerchamps.achievement.tournament", "com.supersoccerchamps.achievement.tcprem",
         "com.supersoccerchamps.achievement.tourn2012", "com.supersoccerchamps.achievement.tourn2010",
         "com.supersoccerchamps.achievement.tourn1990", "com.supersoccerchamps.achievement.tourn1996",
         "com.supersoccerchamps.achievement.tourn1986", "com.supersoccerchamps.achievement.tourn1966",
         "com.supersoccerchamps.achievement.tcjap", "com.supersoccerchamps.achievement.tcchina",
         "com.supersoccerchamps.achievement.tcspain", "com.supersoccerchamps.achievement.tcitalia",
         "com.supersoccerchamps.achievement.tcchampo", "com.supersoccerchamps.achievement.tcscot",
         "com.supersoccerchamps.achievement.manwin3", "com.supersoccerchamps.achievement.manunbeaten5",
         "com.supersoccerchamps.achievement.manunbeaten10", "com.supersoccerchamps.achievement.manpromoted",
         "com.supersoccerchamps.achievement.man3star", "com.supersoccerchamps.achievement.man4star",
         "com.supersoccerchamps.achievement.man5star", "com.supersoccerchamps.achievement.mannewjob",
         "com.supersoccerchamps.achievement.manjob4", "com.supersoccerchamps.achievement.mansign20",
         "com.supersoccerchamps.achievement.mansign50", "com.supersoccerchamps.achievement.mansign80", "Matches",
         "10Matches", "50Matches", "100Matches", "1KMatches", "10KMatches", "Wins", "10Wins", "50Wins", "100Wins",
         "1KWins", "10KWins", "Draws", "10Draws", "50Draws", "100Draws", "1KDraws", "10KDraws", "Losses", "10Losses",
         "50Losses", "100Losses", "1KLosses", "10KLosses", "Goals", "50Goals", "100Goals", "1KGoals", "10KGoals",
         "Shots", "50Shots", "100Shots", "1KShots", "10KShots", "Fouls", "100Fouls", "1KFouls", "10KFouls",
         "FreeKicks", "100FreeKicks", "1KFreeKicks", "10KFreeKicks", "Penalties", "10Penalties", "100Penalties",
         "ThrowIns", "100ThrowIns", "1KThrowIns", "10KThrowIns", "GoalKicks", "100GoalKicks", "1KGoalKicks",
         "10KGoalKicks", "Corners", "100Corners", "1KCorners", "10KCorners", "Passes", "1KPasses", "10KPasses",
         "100KPasses", "1MPasses", "Yellows", "10Yellows", "100Yellows", "Reds", "10Reds", "100Reds", "Saves",
         "100Saves", "1KSaves", "CGoals", "100CGoals", "1KCGoals", "ProMatches", "10ProMatches", "100ProMatches",
         "1KProMatches", "ProWins", "10ProWins", "100ProWins", "1KProWins", "HiGoals", "HiGoals5", "HiGoals9",
         "Concede3AndWin", "Concede5AndWin", "NilNil", "OneNil", "TwoNil", "ThreeNil", "FourNil", "FiveNil",
         "ProOneNil", "ProTwoNil", "ProThreeNil", "ProFourNil", "ProFiveNil", "ScoreDraw", "OneAll", "TwoAll",
         "ThreeAll", "FourAll", "FiveAll", "FiveGoalThriller", "SevenGoalThriller", "NineGoalThriller", "HiPasses",
         "200PassMatch", "500PassMatch", "HiShots", "HiPenalties", "HiCorners", "Possession", "80Possession",
         "90Possession", "100Possession"};
   private static final String[] achievementResourceIds = {"CgkIpNjv0IUNEAIQAQ", "CgkIpNjv0IUNEAIQAg", "CgkIpNjv0IUNEAIQAw",
         "CgkIpNjv0IUNEAIQBA", "CgkIpNjv0IUNEAIQBQ", "CgkIpNjv0IUNEAIQBg", "CgkIpNjv0IUNEAIQBw",
         "CgkIpNjv0IUNEAIQCA", "CgkIpNjv0IUNEAIQCQ", "CgkIpNjv0IUNEAIQCg", "CgkIpNjv0IUNEAIQCw",
         "CgkIpNjv0IUNEAIQDA", "CgkIpNjv0IUNEAIQDQ", "CgkIpNjv0IUNEAIQDg", "CgkIpNjv0IUNEAIQDw",
         "CgkIpNjv0IUNEAIQEA", "CgkIpNjv0IUNEAIQEQ", "CgkIpNjv0IUNEAIQEg", "CgkIpNjv0IUNEAIQEw",
         "CgkIpNjv0IUNEAIQFA", "CgkIpNjv0IUNEAIQFQ", "CgkIpNjv0IUNEAIQFg", "CgkIpNjv0IUNEAIQFw",
         "CgkIpNjv0IUNEAIQGA", "CgkIpNjv0IUNEAIQGQ", "CgkIpNjv0IUNEAIQGg", "CgkIpNjv0IUNEAIQGw",
         "CgkIpNjv0IUNEAIQHA", "CgkIpNjv0IUNEAIQHQ", "CgkIpNjv0IUNEAIQHg", "CgkIpNjv0IUNEAIQHw",
         "CgkIpNjv0IUNEAIQIA", "CgkIpNjv0IUNEAIQIQ", "CgkIpNjv0IUNEAIQIg", "CgkIpNjv0IUNEAIQIw",
         "CgkIpNjv0IUNEAIQJA", "CgkIpNjv0IUNEAIQJQ", "CgkIpNjv0IUNEAIQJg", "CgkIpNjv0IUNEAIQJw",
         "CgkIpNjv0IUNEAIQKA", "CgkIpNjv0IUNEAIQKQ", "CgkIpNjv0IUNEAIQKg", "CgkIpNjv0IUNEAIQKw",
         "CgkIpNjv0IUNEAIQLA", "CgkIpNjv0IUNEAIQLQ", "CgkIpNjv0IUNEAIQLg", "CgkIpNjv0IUNEAIQLw",
         "CgkIpNjv0IUNEAIQMA", "CgkIpNjv0IUNEAIQMQ", "CgkIpNjv0IUNEAIQMg", "CgkIpNjv0IUNEAIQMw",
         "CgkIpNjv0IUNEAIQNA", "CgkIpNjv0IUNEAIQNQ", "CgkIpNjv0IUNEAIQNg", "CgkIpNjv0IUNEAIQNw",
         "CgkIpNjv0IUNEAIQOA", "CgkIpNjv0IUNEAIQOQ", "CgkIpNjv0IUNEAIQOg", "CgkIpNjv0IUNEAIQOw",
         "CgkIpNjv0IUNEAIQPA", "CgkIpNjv0IUNEAIQPQ", "CgkIpNjv0IUNEAIQPg", "CgkIpNjv0IUNEAIQPw",
         "CgkIpNjv0IUNEAIQQA", "CgkIpNjv0IUNEAIQQQ", "CgkIpNjv0IUNEAIQQg", "CgkIpNjv0IUNEAIQQw",
         "CgkIpNjv0IUNEAIQRA", "CgkIpNjv0IUNEAIQRQ", "CgkIpNjv0IUNEAIQRg", "CgkIpNjv0IUNEAIQRw",
         "CgkIpNjv0IUNEAIQSA", "CgkIpNjv0IUNEAIQSQ", "CgkIpNjv0IUNEAIQSg", "CgkIpNjv0IUNEAIQSw",
         "CgkIpNjv0IUNEAIQTA", "CgkIpNjv0IUNEAIQTQ", "CgkIpNjv0IUNEAIQTg", "CgkIpNjv0IUNEAIQUA",
         "CgkIpNjv0IUNEAIQUQ", "CgkIpNjv0IUNEAIQUg", "CgkIpNjv0IUNEAIQUw", "CgkIpNjv0IUNEAIQVA",
         "CgkIpNjv0IUNEAIQVQ", "CgkIpNjv0IUNEAIQVg", "CgkIpNjv0IUNEAIQVw", "CgkIpNjv0IUNEAIQXQ",
         "CgkIpNjv0IUNEAIQXg", "CgkIpNjv0IUNEAIQXw", "CgkIpNjv0IUNEAIQYA", "CgkIpNjv0IUNEAIQWA",
         "CgkIpNjv0IUNEAIQWQ", "CgkIpNjv0IUNEAIQWg", "CgkIpNjv0IUNEAIQWw", "CgkIpNjv0IUNEAIQXA",
         "CgkIpNjv0IUNEAIQYQ", "CgkIpNjv0IUNEAIQYg", "CgkIpNjv0IUNEAIQYw", "CgkIpNjv0IUNEAIQZA",
         "CgkIpNjv0IUNEAIQZQ", "CgkIpNjv0IUNEAIQZg", "CgkIpNjv0IUNEAIQZw", "CgkIpNjv0IUNEAIQaA",
         "CgkIpNjv0IUNEAIQaQ", "CgkIpNjv0IUNEAIQag", "CgkIpNjv0IUNEAIQaw", "CgkIpNjv0IUNEAIQbA",
         "CgkIpNjv0IUNEAIQbQ", "CgkIpNjv0IUNEAIQbg", "CgkIpNjv0IUNEAIQbw", "CgkIpNjv0IUNEAIQcA",
         "CgkIpNjv0IUNEAIQcQ", "CgkIpNjv0IUNEAIQcg", "CgkIpNjv0IUNEAIQcw", "CgkIpNjv0IUNEAIQdA",
         "CgkIpNjv0IUNEAIQdQ", "CgkIpNjv0IUNEAIQdg", "CgkIpNjv0IUNEAIQdw", "CgkIpNjv0IUNEAIQeA",
         "CgkIpNjv0IUNEAIQeQ", "CgkIpNjv0IUNEAIQeg", "CgkIpNjv0IUNEAIQew", "CgkIpNjv0IUNEAIQfA",
         "CgkIpNjv0IUNEAIQfQ", "CgkIpNjv0IUNEAIQfg", "CgkIpNjv0IUNEAIQfw", "CgkIpNjv0IUNEAIQgAE",
         "CgkIpNjv0IUNEAIQgQE", "CgkIpNjv0IUNEAIQggE", "CgkIpNjv0IUNEAIQgwE", "CgkIpNjv0IUNEAIQhAE",
         "CgkIpNjv0IUNEAIQhQE", "CgkIpNjv0IUNEAIQhgE", "CgkIpNjv0IUNEAIQhwE", "CgkIpNjv0IUNEAIQiAE",
         "CgkIpNjv0IUNEAIQiQE", "CgkIpNjv0IUNEAIQigE", "CgkIpNjv0IUNEAIQiwE", "CgkIpNjv0IUNEAIQjAE",
         "CgkIpNjv0IUNEAIQjQE", "CgkIpNjv0IUNEAIQjgE", "CgkIpNjv0IUNEAIQjwE", "CgkIpNjv0IUNEAIQkAE",
         "CgkIpNjv0IUNEAIQkQE", "CgkIpNjv0IUNEAIQkgE", "CgkIpNjv0IUNEAIQkwE", "CgkIpNjv0IUNEAIQlAE",
         "CgkIpNjv0IUNEAIQlQE", "CgkIpNjv0IUNEAIQlgE", "CgkIpNjv0IUNEAIQlwE"};
   /**
    * Tiered series in order, with null ending each series. The entry after an id is the next tier
    * of the same series, which syncIncrementalAchievements and updateAchievement use to carry
    * progress forward. incrementalSteps is read at the same index.
    */
   protected static final String[] incrementalAchievementIds = {"CgkIpNjv0IUNEAIQIg", "CgkIpNjv0IUNEAIQIw", "CgkIpNjv0IUNEAIQJA",
         "CgkIpNjv0IUNEAIQJQ", "CgkIpNjv0IUNEAIQJg", "CgkIpNjv0IUNEAIQJw", null, "CgkIpNjv0IUNEAIQKA",
         "CgkIpNjv0IUNEAIQKQ", "CgkIpNjv0IUNEAIQKg", "CgkIpNjv0IUNEAIQKw", "CgkIpNjv0IUNEAIQLA",
         "CgkIpNjv0IUNEAIQLQ", null, "CgkIpNjv0IUNEAIQLg", "CgkIpNjv0IUNEAIQLw", "CgkIpNjv0IUNEAIQMA",
         "CgkIpNjv0IUNEAIQMQ", "CgkIpNjv0IUNEAIQMg", "CgkIpNjv0IUNEAIQMw", null, "CgkIpNjv0IUNEAIQNA",
         "CgkIpNjv0IUNEAIQNQ", "CgkIpNjv0IUNEAIQNg", "CgkIpNjv0IUNEAIQNw", "CgkIpNjv0IUNEAIQOA",
         "CgkIpNjv0IUNEAIQOQ", null, "CgkIpNjv0IUNEAIQOg", "CgkIpNjv0IUNEAIQOw", "CgkIpNjv0IUNEAIQPA",
         "CgkIpNjv0IUNEAIQPQ", "CgkIpNjv0IUNEAIQPg", null, "CgkIpNjv0IUNEAIQPw", "CgkIpNjv0IUNEAIQQA",
         "CgkIpNjv0IUNEAIQQQ", "CgkIpNjv0IUNEAIQQg", "CgkIpNjv0IUNEAIQQw", null, "CgkIpNjv0IUNEAIQRA",
         "CgkIpNjv0IUNEAIQRQ", "CgkIpNjv0IUNEAIQRg", "CgkIpNjv0IUNEAIQRw", null, "CgkIpNjv0IUNEAIQSA",
         "CgkIpNjv0IUNEAIQSQ", "CgkIpNjv0IUNEAIQSg", "CgkIpNjv0IUNEAIQSw", null, "CgkIpNjv0IUNEAIQTA",
         "CgkIpNjv0IUNEAIQTQ", "CgkIpNjv0IUNEAIQTg", null, "CgkIpNjv0IUNEAIQUA", "CgkIpNjv0IUNEAIQUQ",
         "CgkIpNjv0IUNEAIQUg", "CgkIpNjv0IUNEAIQUw", null, "CgkIpNjv0IUNEAIQVA", "CgkIpNjv0IUNEAIQVQ",
         "CgkIpNjv0IUNEAIQVg", "CgkIpNjv0IUNEAIQVw", null, "CgkIpNjv0IUNEAIQXQ", "CgkIpNjv0IUNEAIQXg",
         "CgkIpNjv0IUNEAIQXw", "CgkIpNjv0IUNEAIQYA", null, "CgkIpNjv0IUNEAIQWA", "CgkIpNjv0IUNEAIQWQ",
         "CgkIpNjv0IUNEAIQWg", "CgkIpNjv0IUNEAIQWw", "CgkIpNjv0IUNEAIQXA", null, "CgkIpNjv0IUNEAIQYQ",
         "CgkIpNjv0IUNEAIQYg", "CgkIpNjv0IUNEAIQYw", null, "CgkIpNjv0IUNEAIQZA", "CgkIpNjv0IUNEAIQZQ",
         "CgkIpNjv0IUNEAIQZg", null, "CgkIpNjv0IUNEAIQZw", "CgkIpNjv0IUNEAIQaA", "CgkIpNjv0IUNEAIQaQ", null,
         "CgkIpNjv0IUNEAIQag", "CgkIpNjv0IUNEAIQaw", "CgkIpNjv0IUNEAIQbA", null, "CgkIpNjv0IUNEAIQbQ",
         "CgkIpNjv0IUNEAIQbg", "CgkIpNjv0IUNEAIQbw", "CgkIpNjv0IUNEAIQcA", null, "CgkIpNjv0IUNEAIQcQ",
         "CgkIpNjv0IUNEAIQcg", "CgkIpNjv0IUNEAIQcw", "CgkIpNjv0IUNEAIQdA", null, "CgkIpNjv0IUNEAIQdQ",
         "CgkIpNjv0IUNEAIQdg", "CgkIpNjv0IUNEAIQdw", null, "CgkIpNjv0IUNEAIQjgE", "CgkIpNjv0IUNEAIQjwE",
         "CgkIpNjv0IUNEAIQkAE", null, "CgkIpNjv0IUNEAIQlAE", "CgkIpNjv0IUNEAIQlQE", "CgkIpNjv0IUNEAIQlgE",
         "CgkIpNjv0IUNEAIQlwE", null};
   /**
    * Units per step for the id at the same index; getIncrementalStep raises 0 to 1. With 10, a
    * value of 25 becomes 25 / 10 + 1 = 3 steps in updateAchievement.
    */
   private static final int[] incrementalSteps = {1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0,
         1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0,
         1, 1, 1, 1, 0, 1, 1, 1, 10, 100, 0, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1,
         1, 0, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 0};
   /**
    * Game data slots; slot 3 holds this class's own record and is handled on its own next to each
    * loop over these.
    */
   protected static final int[] snapshotSlots = {0, 1, 2};
   /**
    * Parallel to statIds: resolveStatId accepts a key or an id and returns the id at that index.
    */
   private static final String[] statKeys = {"Matches", "Wins", "Draws", "Losses", "Goals", "Shots", "Fouls", "FreeKicks",
         "Penalties", "ThrowIns", "GoalKicks", "Corners", "Passes", "Yellows", "Reds", "Saves", "CGoals",
         "ProMatches", "ProWins"};
   private static final String[] statIds = {"CgkIpNjv0IUNEAIQmAE", "CgkIpNjv0IUNEAIQmgE", "CgkIpNjv0IUNEAIQmwE",
         "CgkIpNjv0IUNEAIQnAE", "CgkIpNjv0IUNEAIQnQE", "CgkIpNjv0IUNEAIQngE", "CgkIpNjv0IUNEAIQnwE",
         "CgkIpNjv0IUNEAIQoAE", "CgkIpNjv0IUNEAIQoQE", "CgkIpNjv0IUNEAIQogE", "CgkIpNjv0IUNEAIQowE",
         "CgkIpNjv0IUNEAIQpAE", "CgkIpNjv0IUNEAIQpQE", "CgkIpNjv0IUNEAIQpgE", "CgkIpNjv0IUNEAIQpwE",
         "CgkIpNjv0IUNEAIQqAE", "CgkIpNjv0IUNEAIQqQE", "CgkIpNjv0IUNEAIQqgE", "CgkIpNjv0IUNEAIQqwE"};
   protected static final int[] statThresholds = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
         1, 1, 1, 1, 1, 1, 3, 10, 50, 100, 1000, 10000, 3, 10, 50, 100, 1000, 10000, 3, 10, 50, 100, 1000, 10000, 3,
         10, 50, 100, 1000, 10000, 10, 50, 100, 1000, 10000, 10, 50, 100, 1000, 10000, 10, 100, 1000, 10000, 10, 100,
         1000, 10000, 1, 10, 100, 10, 100, 1000, 10000, 10, 100, 1000, 10000, 10, 100, 1000, 10000, 100, 1000, 10000,
         100000, 1000000, 1, 10, 100, 1, 10, 100, 10, 100, 1000, 10, 100, 1000, 3, 10, 100, 1000, 1, 10, 100, 1000,
         3, 5, 9, 3, 5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 100, 200, 500, 10, 3, 10, 70, 80,
         90, 100};
   /**
    * Registered with EventRegistry by the constructor; null entries are skipped.
    */
   private static final String[] analyticsEvents = {"1966", "1986", "1990", "1996", "2010", "2012", "assist", "boost_1000",
         "boost_10000", "boost_10000d", "boost_1000d", "boost_1500", "boost_1500d", "boost_20000", "boost_20000d",
         "boost_2500", "boost_2500d", "boost_5000", "boost_5000d", "cham", "csl", "ital", "jl", "liga", "prem",
         "scots", "speed", "ted"};
   private static FileWriter logWriter = null;
   private static boolean statsDirty = false;
   private static boolean leaderboardLoaded = false;
   /**
    * Blocks a second prompt while one is pending; every accept and reject runnable and
    * onSignInFailed clear it. While it's set, handleScreenRequest and shareWithPermission go ahead
    * without prompting, and onScoreSubmitted drops the score.
    */
   private static boolean permissionRequested = false;
   /**
    * Source of loadScores request ids; pre-incremented, so the first id is 1 and 0 stays free to
    * mean offline.
    */
   protected static int requestCounter = 0;
   /**
    * Debounce flags for the reload helpers: set when a reload is queued or started, cleared by the
    * matching loaded callback or when the deferred run finds no connection.
    */
   protected static boolean achievementsRefreshing = false;
   private static boolean achievementsSynced = false;
   private static boolean requestsRefreshing = false;
   private static boolean questsRefreshing = false;
   /**
    * Delay before retrying a snapshot open that returned status 4; doubled after each retry, so
    * the waits run 15, 30, then 60 seconds.
    */
   private static int cloudRetryDelayMs = 15000;
   /**
    * cloudPromptShown limits the use-or-discard dialog to one per process; cloudDataDiscarded
    * keeps the answer for slots that open afterwards.
    */
   private static boolean cloudPromptShown = false;
   private static boolean cloudDataDiscarded = false;
   /**
    * Time and answer of the last save-collision prompt. An answer is reused for conflicts within
    * 15 seconds of the prompt, so several slots in conflict at once get one dialog.
    */
   protected static long collisionPromptMillis = 0L;
   protected static int collisionChoice = 0;
   /**
    * Time of the last cloud-load toast, used to show at most one per minute outside debug mode.
    */
   private static long lastLoadToastMillis = 0L;
   /**
    * dailyCheckRunning lets the cloud path of scheduleDailyCheck schedule only once; daysNotified
    * limits the Days event to one per process.
    */
   private static boolean dailyCheckRunning = false;
   private static boolean daysNotified = false;
   /**
    * Load and update results are forwarded to instance methods with the status code first. Those
    * methods take 0 as success and 7 as a sign-in failure, and other codes leave the cached data
    * as it was.
    */
   private com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.a> loadAchievementsCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.a>() {
      @Override
      public void a(com.google.android.gms.games.achievement.c.a result) {
         PlayGamesManager.this.onAchievementsLoaded(result.a().f(), result.c());
      }
   };
   private com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.b> updateAchievementCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.b>() {
      @Override
      public void a(com.google.android.gms.games.achievement.c.b result) {
         PlayGamesManager.this.onAchievementUpdated(result.a().f(), result.b());
      }
   };
   /**
    * Both request callbacks pass result.a(1) and result.a(2) as the gift and wish lists; the final
    * flag tells onRequestsLoaded which pair to replace.
    */
   private com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a> receivedRequestsCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a>() {
      @Override
      public void a(com.google.android.gms.games.request.c.a result) {
         PlayGamesManager.this.onRequestsLoaded(result.a().f(), result.a(1), result.a(2), true);
      }
   };
   private com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a> sentRequestsCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a>() {
      @Override
      public void a(com.google.android.gms.games.request.c.a result) {
         PlayGamesManager.this.onRequestsLoaded(result.a().f(), result.a(1), result.a(2), false);
      }
   };
   private com.google.android.gms.common.api.g<com.google.android.gms.games.quest.e.c> questCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.quest.e.c>() {
      @Override
      public void a(com.google.android.gms.games.quest.e.c result) {
         PlayGamesManager.this.onQuestsLoaded(result.a().f(), result.c());
      }
   };

   /**
    * The constructor replaces instance and restores the three expiring scores before any sign-in,
    * so the totals are available offline.
    */
   public PlayGamesManager() {
      instance = this;
      PlayerEconomy.initialize(1);
      registerAnalyticsEvents();
      achievementProgress = Prefs.getExpiringInt("GPGSPC");
      questPoints = Prefs.getExpiringInt("GPGSQB");
      giftWishBonus = Prefs.getExpiringInt("GPGSGWB");
      // Time settings load only when time checks are on; otherwise the defaults make
      // applyBonusTiming do nothing.
      if(!Utils.skipsTimeChecks()) {
         timeOffsetSeconds = Prefs.getConfigLong("LNSDTOT");
         timeFloorMillis = Prefs.getConfigLong("LNSFCTM");
         checkTimeSkew = Prefs.getBool("LNSDTCM");
      }
   }

   /**
    * Example: an achievementProgress of 250 gives 1,000.
    */
   public static int getAchievementScore() {
      return achievementProgress * 4;
   }

   /**
    * Returns the economy's bonus points and, as a side effect, offers achievement score plus bonus
    * to submitRecordValue. Returns 0 when onStart hasn't created the economy yet or anything
    * throws.
    */
   public static int getSessionBonus() {
      try {
         if(economy != null) {
            int bonus = PlayerEconomy.getBonusPoints();
            submitRecordValue(getAchievementScore() + bonus);
            return bonus;
         }
      } catch (Exception e) {
      }
      return 0;
   }

   public static int getQuestScore() {
      return questPoints;
   }

   public static int getGiftScore() {
      return giftWishBonus;
   }

   /**
    * Unlike isConnected, a client that is still connecting counts, so the options dialog shows
    * Sign Out during a sign-in.
    */
   public static boolean isSignedIn() {
      return client != null && (client.isSignedIn() || client.isConnecting());
   }

   /**
    * Clearing the stored flag makes the next sign-in count as a first one, which sets justSignedIn
    * and forces a full reload.
    */
   public static void signOut() {
      if(client != null) {
         Prefs.putBool("GPGSSignedIn", false);
         signedIn = false;
         client.signOut();
      }
   }

   public static boolean isPlayGamesReady() {
      return instance != null && instance.playGamesEnabled();
   }

   public static void showQuests() {
      if(instance != null) {
         instance.handleScreenRequest(8, 0);
      }
   }

   public static boolean isCloudSaveAvailable() {
      return instance != null && instance.cloudSaveEnabled();
   }

   /**
    * With no client the call throws inside the try and the result is false.
    */
   public static boolean isVideoRecordingAvailable() {
      boolean available = false;
      try {
         if(client.getApiClient() != null) {
            available = com.google.android.gms.games.b.u.b(client.getApiClient());
         }
      } catch (Exception e) {
      }
      return available;
   }

   public static int getGiftRewardType() {
      return giftRewardType;
   }

   public static int getDailyVideoCount() {
      return dailyVideoCount;
   }

   /**
    * Needs instance; the new count is saved locally and, once the cloud record has loaded, into
    * slot 3.
    */
   public static int onDailyVideoWatched() {
      dailyVideoCount++;
      instance.saveLocalState(false);
      Analytics.event("GPGS", "DailyVideo", "" + dailyVideoCount);
      return dailyVideoCount;
   }

   /**
    * Uses iXActivity.m_Activity and builds the dialog on the calling thread, so it must run on the
    * UI thread; the options menu calls it from a click handler.
    */
   static void showChallengeDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
      builder.setTitle(tX.T("Challenges"));
      builder.setMessage(tX.T("Challenge friends and family to go head to head with you!\n\nShare your challenge to a specific person, circle or the wider world via Google+.\n\nOnce they accept your challenge and beat your score, they can send you their score to beat via Google+.\n\nCreate a challenge now using your current high score or at the end of any game. Simply select who you want to challenge and you can freely personalise your message to them.\n\nHave fun and play nice!"));
      builder.setIcon(com.jalmelia.sscfree.R.drawable.games_matches_green);
      builder.setPositiveButton(tX.T("Create Challenge"), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Passes nulls and zeros, so issueChallenge picks the best score for mode 0 and the
            // default texts, and may first ask for sign-in.
            if(PlayGamesManager.instance != null) {
               PlayGamesManager.instance.issueChallenge(null, null, null, 0, 0);
            }
         }
      });
      builder.setNegativeButton(tX.T("Back"), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      AlertDialog dialog = builder.create();
      // FLAG_FULLSCREEN on the dialog window keeps the screen fullscreen while it shows.
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      dialog.show();
      Utils.styleDialog(dialog);
   }

   public static int getConsecutiveDays() {
      return consecutiveDays;
   }

   public static int getPlayDays() {
      return playDays;
   }

   /**
    * Returns the running stretch plus banked time. With 90 in playSeconds, 5,000 ms in
    * sessionMillis and 2,000 ms running, the result is 2,000 + 90,000 + 5,000 = 97,000 ms.
    * sessionStartMillis is 0 while paused, and then no running time is added.
    */
   public static long getPlayTimeMillis() {
      long elapsed = System.currentTimeMillis() - sessionStartMillis;
      return (sessionStartMillis != 0L ? elapsed : 0L) + (playSeconds * 1000L + sessionMillis);
   }

   public static boolean isBetaBuild() {
      return false;
   }

   /**
    * Returns 1 at once. When not connected and no prompt is pending, the share waits:
    * showSignInPrompt stores the accept runnable and it runs only after sign-in succeeds. When
    * connected, or while another prompt is pending, the share launches directly without asking.
    */
   private int shareWithPermission(final String action, final String title, final String message, final String imageName, final String tag, final int mode, final int score, final boolean challenge, final int requestCode) {
      int result;
      if(!isConnected() && !permissionRequested) {
         permissionRequested = true;
         permissionPrompting = true;
         iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
         showSignInPrompt("Sign in with Google to share this post, your scores and achievements with your friends and use cloud save to keep your progress safe across all your devices.",
               new Runnable() {
                  @Override
                  public void run() {
                     iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
                     // A null client means connect was skipped while online play was rejected;
                     // clearing the flag here builds one.
                     if(PlayGamesManager.client == null) {
                        PlayGamesManager.setOnlineRejected(false);
                     }
                     PlayGamesManager.instance.launchShareIntent(action, title, message, imageName, tag, mode, score, challenge, requestCode);
                     PlayGamesManager.permissionPrompting = false;
                     PlayGamesManager.permissionRequested = false;
                  }
               }, new Runnable() {
                  @Override
                  public void run() {
                     iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
                     PlayGamesManager.setOnlineRejected(true);
                     PlayGamesManager.permissionPrompting = false;
                     PlayGamesManager.permissionRequested = false;
                  }
               });
         result = 1;
      } else {
         result = launchShareIntent(action, title, message, imageName, tag, mode, score, challenge, requestCode);
      }
      return result;
   }

   // Builds the deep link data attached to a shared post.
   private static String buildLinkData(int mode, int score, boolean challenge) {
      // Record layout, which readLinkData reads back in the same order: short 1, short 0, int
      // 0, origin id (16 bytes), link id (16 bytes), mode, score, challenge score, a reserved int,
      // then five zero-terminated strings. All five strings are null here, so each is a lone
      // terminator. The record is 2+2+4+16+16+16+5 = 61 bytes, well inside the 512 allocated.
      ByteBuffer buffer = ByteBuffer.allocate(512);
      UUID linkId = UUID.randomUUID();
      int answeredScore;
      UUID originId;
      // A reply to a received challenge keeps its origin id and echoes its score as the answered
      // score; any other post starts a new origin with answered score 0. The link id is new for
      // every post.
      if(challenge && challengeReady) {
         answeredScore = challengeScore;
         originId = challengeOriginId;
      } else {
         originId = UUID.randomUUID();
         answeredScore = 0;
      }
      buffer.putShort((short) 1);
      buffer.putShort((short) 0);
      buffer.putInt(0);
      buffer.putLong(originId.getMostSignificantBits());
      buffer.putLong(originId.getLeastSignificantBits());
      buffer.putLong(linkId.getMostSignificantBits());
      buffer.putLong(linkId.getLeastSignificantBits());
      buffer.putInt(mode);
      buffer.putInt(score);
      buffer.putInt(answeredScore);
      buffer.putInt(0);
      writeZeroTerminated(buffer, null, 32);
      writeZeroTerminated(buffer, null, 32);
      writeZeroTerminated(buffer, null, 32);
      writeZeroTerminated(buffer, null, 32);
      writeZeroTerminated(buffer, null, 32);
      // Only the bytes written so far are copied out, not the rest of the 512. The copy is packed,
      // then encoded, and readLinkData reverses this with decode, then unpack.
      int position = buffer.position();
      byte[] bytes = new byte[position];
      ((Buffer) buffer).rewind();
      buffer.get(bytes, 0, position);
      return Utils.encode(Utils.pack(bytes));
   }

   /**
    * Reads from the current position up to a zero byte and moves past that terminator. The scan
    * uses absolute get, so the position only moves on the reads after it. Example: bytes h, i, 0
    * give "hi" and advance three; a lone 0 gives null and advances one. With no terminator the
    * scan runs off the end and throws.
    */
   private static String readZeroTerminated(ByteBuffer buffer) {
      int start = buffer.position();
      int end = start;
      while(buffer.get(end) != 0) {
         end++;
      }
      int length = end - start;
      String value;
      if(length == 0) {
         buffer.get();
         value = null;
      } else {
         byte[] bytes = new byte[length];
         buffer.get(bytes, 0, length);
         buffer.get();
         value = new String(bytes);
      }
      return value;
   }

   /**
    * Always consumes exactly length bytes. String.trim removes leading and trailing characters at
    * or below a space, which strips the zero padding from writeFixedString; an all-zero field
    * comes back as an empty string, not null.
    */
   private static String readFixedString(ByteBuffer buffer, int length) {
      byte[] bytes = new byte[length];
      buffer.get(bytes, 0, length);
      String value = null;
      try {
         value = new String(bytes, "US-ASCII").trim();
      } catch (Exception e) {
      }
      return value;
   }

   /**
    * Hands the snapshot's bytes to onLoadedData; any exception while reading them is swallowed and
    * nothing loads.
    */
   private void loadSnapshotData(int status, int slot, Snapshot snapshot) {
      try {
         onLoadedData(status, slot, snapshot.c().d());
      } catch (Exception e) {
      }
   }

   /**
    * Status 0 releases and replaces the received or sent pair, then recomputes the gift bonus;
    * status 7 marks sign-in as failed; any other status keeps the old lists. requestsRefreshing is
    * cleared in every case.
    */
   private void onRequestsLoaded(int status, com.google.android.gms.games.request.a gifts, com.google.android.gms.games.request.a wishes,
         boolean received) {
      requestsRefreshing = false;
      if(status == 0) {
         if(received) {
            releaseReceivedRequests();
            receivedGifts = gifts;
            receivedWishes = wishes;
         } else {
            releaseSentRequests();
            sentGifts = gifts;
            sentWishes = wishes;
         }
         updateGiftScore();
      } else if(status == 7) {
         signInFailed = true;
      }
   }

   /**
    * Only sets memory; the values reach storage with the next saveLocalState.
    */
   public static void setGiftReward(String name, int rewardType, long expiryMillis) {
      PlayGamesManager.giftRewardType = rewardType;
      PlayGamesManager.giftExpiryMillis = expiryMillis;
      PlayGamesManager.giftName = name;
   }

   /**
    * Builds the dialog on the UI thread. Sign In clears any rejection, which may build the client,
    * then stores onAccept for onSignInSucceeded instead of running it, so a failed sign-in drops
    * it. No, thanks runs onReject when it isn't null.
    */
   public static void showSignInPrompt(final String message, final Runnable onAccept, final Runnable onReject) {
      PlayGamesManager.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayGamesManager.activity);
            builder.setTitle(tX.T("Google Play Games"));
            builder.setIcon(com.jalmelia.sscfree.R.drawable.games_controller_green);
            builder.setMessage(tX.T(message));
            builder.setPositiveButton(tX.T("Sign In"), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  PlayGamesManager.setOnlineRejected(false);
                  dialog.dismiss();
                  PlayGamesManager.pendingSignInAction = onAccept;
                  PlayGamesManager.client.beginUserInitiatedSignIn();
               }
            });
            builder.setNegativeButton(tX.T("No, thanks"), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  if(onReject != null) {
                     PlayGamesManager.activity.runOnUiThread(onReject);
                  }
               }
            });
            AlertDialog dialog = builder.create();
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
            Utils.styleDialog(dialog);
         }
      });
   }

   /**
    * A value shorter than length is zero-padded to exactly length bytes, matching readFixedString,
    * and null becomes length zeros. A longer value is cut to its first length bytes, so the fields
    * after it stay in place.
    */
   private static void writeFixedString(ByteBuffer buffer, String value, int length) {
      if(value == null) {
         for(int index = 0; index < length; index++) {
            buffer.put((byte) 0);
         }
      } else {
         byte[] bytes = value.getBytes();
         int count = bytes.length;
         if(count < length) {
            buffer.put(bytes, 0, count);
            for(int index = 0; index < length - count; index++) {
               buffer.put((byte) 0);
            }
         } else {
            buffer.put(bytes, 0, length);
         }
      }
   }

   /**
    * Each request is accepted on its own, and the result callback acts only when the status for
    * that request id is 0. A type 1 request whose sender already has a live block is refused
    * locally with a toast.
    */
   private void acceptGifts(ArrayList<GameRequest> requests) {
      for(GameRequest request : requests) {
         final String requestId = request.d();
         final int type = request.i();
         final String senderId = request.f().b();
         // requestId, type and senderId are final so the async callback sees this request's
         // values.
         if(type == 1 && giftCooldowns.containsKey(senderId)) {
            showToast("You've already accepted a gift from this player! You can accept the new gift once the old gift has expired.");
            continue;
         }
         com.google.android.gms.games.b.r.a(client.getApiClient(), requestId)
               .a(new com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.b>() {
            @Override
            public void a(com.google.android.gms.games.request.c.b result) {
               if(result.a(requestId) == 0) {
                  if(type == 2) {
                     PlayGamesManager.recordEvent("WishesAccepted");
                  } else if(type == 1) {
                     // A type 1 accept blocks that sender for one day from now, saves so slot 3
                     // carries the block, then rescores; a type 2 accept only records
                     // WishesAccepted.
                     long expiry = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
                     PlayGamesManager.giftCooldowns.put(senderId, expiry);
                     PlayGamesManager.this.saveLocalState(false);
                     PlayGamesManager.recordEvent("GiftsAccepted");
                     PlayGamesManager.updateGiftScore();
                  }
               }
            }
         });
      }
   }

   // Prefixes the data with a 64-byte header: version, save time, device id and device model.
   private static byte[] packPayload(byte[] data) {
      // The model is written as raw bytes padded or cut to 32, which onLoadedData and
      // resolveConflict read back as US-ASCII and trim. Prefs.getDeviceId must hold a UUID string,
      // or fromString throws.
      byte[] model = Build.MODEL.getBytes();
      long now = Prefs.getCurrentTime();
      UUID device = UUID.fromString(Prefs.getDeviceId());
      ByteBuffer buffer = ByteBuffer.allocate(data.length + 64);
      // The leading 64 is the header size readers use to find the data; the 1 is the version
      // resolveConflict requires to be at least 1.
      buffer.putShort((short) 64);
      buffer.putShort((short) 1);
      buffer.putInt(0);
      buffer.putLong(now);
      buffer.putLong(device.getMostSignificantBits());
      buffer.putLong(device.getLeastSignificantBits());
      int length = model.length;
      if(length < 32) {
         buffer.put(model, 0, length);
         for(int index = 0; index < 32 - length; index++) {
            buffer.put((byte) 0);
         }
      } else {
         buffer.put(model, 0, 32);
      }
      buffer.put(data);
      return buffer.array();
   }

   private void releaseAchievements() {
      if(loadedAchievements != null) {
         loadedAchievements.c();
         loadedAchievements = null;
      }
   }

   /**
    * Results land in receivedRequestsCallback and sentRequestsCallback, each replacing its own
    * pair in onRequestsLoaded.
    */
   private void refreshGiftInbox() {
      com.google.android.gms.games.b.r.a(client.getApiClient(), 0, 3, 0).a(receivedRequestsCallback);
      com.google.android.gms.games.b.r.a(client.getApiClient(), 1, 3, 0).a(sentRequestsCallback);
   }

   /**
    * Reloads the inbox so the new recipient counts toward the gift bonus, and records the Gifts
    * event.
    */
   private void onGiftSent() {
      refreshGiftInbox();
      recordEvent("Gifts");
      showToast("Your gift has been sent successfully!");
      Analytics.event("GPGS", "Gift", "Sent");
   }

   private void onGiftFailed() {
      showToast("Sorry but we've been unable to send your gift. Please try again later.");
      Analytics.event("GPGS", "Gift", "Failed");
   }

   private void onWishSent() {
      refreshGiftInbox();
      recordEvent("Wishes");
      showToast("Your wish has been sent successfully!");
      Analytics.event("GPGS", "Wish", "Sent");
   }

   private void onWishFailed() {
      showToast("Sorry but we've been unable to send your wish. Please try again later.");
      Analytics.event("GPGS", "Wish", "Failed");
   }

   private void releaseReceivedRequests() {
      if(receivedGifts != null) {
         receivedGifts.c();
         receivedGifts = null;
      }
      if(receivedWishes != null) {
         receivedWishes.c();
         receivedWishes = null;
      }
   }

   private void releaseSentRequests() {
      if(sentGifts != null) {
         sentGifts.c();
         sentGifts = null;
      }
      if(sentWishes != null) {
         sentWishes.c();
         sentWishes = null;
      }
   }

   // Bonus from accepted gifts still on cooldown and from distinct gift and wish recipients, capped at 20000.
   private static void updateGiftScore() {
      int cooldownScore = 0;
      int giftScore = 0;
      int wishScore = 0;
      try {
         // Expired blocks are dropped first, so they count neither toward the 1,000 each nor
         // against a wish below.
         Iterator<Map.Entry<String, Long>> iterator = giftCooldowns.entrySet().iterator();
         while(iterator.hasNext()) {
            if(iterator.next().getValue() <= System.currentTimeMillis()) {
               iterator.remove();
            }
         }
         cooldownScore = giftCooldowns.size() * 1000;
         if(sentGifts != null) {
            HashMap<String, GameRequest> recipients = new HashMap<>();
            for(int index = 0; index < sentGifts.a(); index++) {
               GameRequest request = sentGifts.a(index);
               // Keyed by recipient, so repeat gifts to one player count once. f() is the sender.
               for(Player player : request.n()) {
                  recipients.put(player.b(), request);
               }
            }
            giftScore = recipients.size() * 100;
         }
         if(sentWishes != null) {
            HashMap<String, GameRequest> recipients = new HashMap<>();
            for(int index = 0; index < sentWishes.a(); index++) {
               GameRequest request = sentWishes.a(index);
               // A wish counts only when none of its recipients has a live block; the id kept for
               // it is its last recipient's, so several wishes to one player count once.
               boolean eligible = true;
               List<Player> players = request.n();
               String playerId = null;
               for(Player player : players) {
                  playerId = player.b();
                  if(giftCooldowns.containsKey(playerId)) {
                     eligible = false;
                     break;
                  }
               }
               if(eligible) {
                  recipients.put(playerId, request);
               }
            }
            wishScore = recipients.size() * 100;
         }
      } catch (Exception e) {
      }
      // Example: 2 live blocks, gifts to 3 distinct players and wishes to 1 eligible player give
      // 2,000 + 300 + 100 = 2,400. An exception leaves the counts reached before it.
      int total = cooldownScore + giftScore + wishScore;
      if(total > 20000) {
         total = 20000;
      }
      // Stored only on a change, with 672 as the expiry argument of putExpiringInt.
      if(total != giftWishBonus) {
         giftWishBonus = total;
         Prefs.putExpiringInt("GPGSGWB", giftWishBonus, 672);
      }
   }

   private static void updateQuestScore() {
      int completed = 0;
      try {
         if(loadedQuests != null) {
            // Walks the buffer from the end, adding one for each quest whose j() is 4 and taking
            // one off, floored at 0, for each whose j() is 6.
            for(int index = loadedQuests.a() - 1; index >= 0; index--) {
               Quest quest = loadedQuests.a(index);
               if(quest.j() == 4) {
                  completed++;
               } else if(quest.j() == 6) {
                  completed--;
                  if(completed < 0) {
                     completed = 0;
                  }
               }
            }
         }
      } catch (Exception e) {
      }
      // The count pays getTierReward for tiers 1 to count. Example: 3 gives 2,500 + 1,250 + 1,250
      // = 5,000.
      int points = 0;
      for(int tier = 1; tier <= completed; tier++) {
         points += getTierReward(tier);
      }
      if(points > 40000) {
         points = 40000;
      }
      if(points != questPoints) {
         questPoints = points;
         Prefs.putExpiringInt("GPGSQB", questPoints, 672);
      }
      // questsCompleted is set even when the points haven't changed, so a(Quest) counts on from
      // the fresh value.
      questsCompleted = completed;
   }

   private void releaseQuests() {
      if(loadedQuests != null) {
         loadedQuests.c();
         loadedQuests = null;
      }
   }

   /**
    * Shares is recorded at most once per day; iXOnline.setValue(7, 1) runs on every completed
    * share.
    */
   private void onShareRecorded() {
      long now = System.currentTimeMillis();
      if(Utils.isDifferentDay(lastShareMillis, now)) {
         recordEvent("Shares");
         lastShareMillis = now;
         saveLocalState(false);
      }
      iXOnline.setValue(7, 1);
   }

   /**
    * The toast shows consecutiveDays + 1 because today is added to the continuations. Example:
    * after the first continuation the counter is 1, the toast says 2 consecutive days with the
    * reward for 1, and the hint about tomorrow shows only when the reward for 2 is larger.
    */
   private static void onDailyBonusGranted() {
      consecutiveDays++;
      recordProgress("CDays", consecutiveDays);
      String bonus = DailyBonus.getBonusText();
      int reward = DailyRewards.getReward(consecutiveDays);
      int nextReward = DailyRewards.getReward(consecutiveDays + 1);
      showToast("Thanks for playing for " + (consecutiveDays + 1) + " consecutive days. Your Daily Reward is " + PlayerEconomy.formatAmount(reward) + "!");
      if(nextReward > reward) {
         showToast("Play for 5 minutes again tomorrow to boost your Daily Reward to " + PlayerEconomy.formatAmount(nextReward) + ".");
      }
      showToast("And you've collected an extra " + bonus + " bonus!");
   }

   /**
    * A gap of two or more days restarts the streak at 0; the bonus text is still shown.
    */
   private static void onFirstDayReset() {
      consecutiveDays = 0;
      showToast("Thanks for playing! You've collected a " + DailyBonus.getBonusText() + " bonus!");
   }

   /**
    * Builds the dialog on the calling thread; it is reached from the options menu's click handler
    * on the UI thread.
    */
   private static void showSavedGamesInfo() {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(tX.T("About Saved Games"));
      builder.setMessage(tX.T("Saved Games automatically keeps your progress safe across all your supported devices.\n\nYou will need an active network connection and may need to wait a few minutes for the data to be synchronised.\n\nIf there is a conflict, you'll be asked which data set you would like to keep."));
      builder.setIcon(com.jalmelia.sscfree.R.drawable.games_savedgames_green);
      builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      AlertDialog dialog = builder.create();
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      dialog.show();
   }

   /**
    * Everything happens inside a UI-thread runnable, so it can be called from any thread.
    */
   private static void showOptionsDialog() {
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayGamesManager.activity);
            final boolean cloudSave = PlayGamesManager.isCloudSaveAvailable();
            final boolean videoRecording = PlayGamesManager.isVideoRecordingAvailable();
            ButtonItem[] items = {new ButtonItem("Achievements", com.jalmelia.sscfree.R.drawable.games_achievements_green),
                  new ButtonItem("Leaderboards", com.jalmelia.sscfree.R.drawable.games_leaderboards_green),
                  new ButtonItem("Saved Games", com.jalmelia.sscfree.R.drawable.games_savedgames_green),
                  new ButtonItem("Challenges", com.jalmelia.sscfree.R.drawable.games_matches_green),
                  new ButtonItem("Quests", com.jalmelia.sscfree.R.drawable.games_quests_green)};
            ButtonItem[] savedGamesItems = {new ButtonItem("Achievements", com.jalmelia.sscfree.R.drawable.games_achievements_green),
                  new ButtonItem("Leaderboards", com.jalmelia.sscfree.R.drawable.games_leaderboards_green),
                  new ButtonItem("Saved Games", com.jalmelia.sscfree.R.drawable.games_savedgames_green)};
            ButtonItem[] videoItems = {new ButtonItem("Achievements", com.jalmelia.sscfree.R.drawable.games_achievements_green),
                  new ButtonItem("Leaderboards", com.jalmelia.sscfree.R.drawable.games_leaderboards_green),
                  new ButtonItem("Saved Games", com.jalmelia.sscfree.R.drawable.games_savedgames_green),
                  new ButtonItem("Video Recording", com.jalmelia.sscfree.R.drawable.games_video_green)};
            // Which list shows decides what each row index means below. With cloud save on all
            // five rows show; otherwise the video list or the three-row list does. With the base
            // cloudSaveEnabled returning true, the five-row list is used.
            if(!cloudSave) {
               if(videoRecording) {
                  items = videoItems;
               } else {
                  items = savedGamesItems;
               }
            }
            final ButtonItem[] shownItems = items;
            ArrayAdapter<ButtonItem> adapter = new ArrayAdapter<ButtonItem>(PlayGamesManager.activity, android.R.layout.select_dialog_item, android.R.id.text1, items) {
               @Override
               public View getView(int position, View convertView, ViewGroup parent) {
                  View view = super.getView(position, convertView, parent);
                  try {
                     TextView text = view.findViewById(android.R.id.text1);
                     text.setCompoundDrawablesWithIntrinsicBounds(shownItems[position].iconRes, 0, 0, 0);
                     // Padding of 5 dp rounded to pixels: at density 2.0, 5 × 2.0 + 0.5 = 10.5
                     // truncates to 10.
                     text.setCompoundDrawablePadding((int) (5.0F
                           * PlayGamesManager.activity.getResources().getDisplayMetrics().density + 0.5F));
                     text.setGravity(Gravity.CENTER);
                     text.setTextColor(0xFFB1CC3A);
                  } catch (Exception e) {
                  }
                  return view;
               }
            };
            builder.setTitle(tX.T("Google Play Games"));
            builder.setIcon(com.jalmelia.sscfree.R.drawable.games_controller_green);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  // Row 3 is Challenges in the five-row list and Video Recording in the video
                  // list, and doesn't exist in the three-row list. Row 4 exists only in the
                  // five-row list.
                  if(which == 0) {
                     PlayGamesManager.instance.handleScreenRequest(3, -1);
                  } else if(which == 1) {
                     PlayGamesManager.instance.handleScreenRequest(2, -1);
                  } else if(which == 2) {
                     PlayGamesManager.showSavedGamesInfo();
                  } else if(which == 3) {
                     if(cloudSave) {
                        PlayGamesManager.showChallengeDialog();
                     } else if(videoRecording) {
                        PlayGamesManager.instance.handleScreenRequest(1000, -1);
                     }
                  } else if(which == 4) {
                     PlayGamesManager.instance.handleScreenRequest(8, 0);
                  }
               }
            });
            builder.setPositiveButton(tX.T("Back"), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            });
            // isSignedIn includes a client still connecting, so Sign Out shows then too.
            if(PlayGamesManager.isSignedIn()) {
               builder.setNegativeButton(tX.T("Sign Out"), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     PlayGamesManager.signOut();
                  }
               });
            } else {
               builder.setNegativeButton(tX.T("Sign In"), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     try {
                        PlayGamesManager.setOnlineRejected(false);
                        dialog.dismiss();
                        if(PlayGamesManager.client != null) {
                           PlayGamesManager.client.beginUserInitiatedSignIn();
                        }
                     } catch (Exception e) {
                     }
                  }
               });
            }
            AlertDialog dialog = builder.create();
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
            Utils.styleDialog(dialog);
         }
      });
   }

   /**
    * Called right after lastPlayDayMillis is read. An offset of 3600 s moves the last play day by
    * 3,600,000 ms. A result before timeFloorMillis becomes the floor plus the offset. With the
    * skew check on, a last play day earlier than Prefs.getCurrentTime() is raised to it. An
    * offset of 0 leaves the value untouched.
    */
   private static void applyBonusTiming() {
      if(timeOffsetSeconds != 0L) {
         lastPlayDayMillis += timeOffsetSeconds * 1000L;
         if(lastPlayDayMillis < timeFloorMillis) {
            lastPlayDayMillis = timeFloorMillis + timeOffsetSeconds * 1000L;
         }
         if(checkTimeSkew && !Utils.skipsTimeChecks() && lastPlayDayMillis < Prefs.getCurrentTime()) {
            lastPlayDayMillis = Prefs.getCurrentTime();
         }
      }
   }

   // Carries progress of unlocked achievements over to the next achievement of the same series.
   private static void syncIncrementalAchievements() {
      // Runs only while a buffer is loaded and its d() is false; each series entry whose k() is 0
      // can push progress on to the tier after it.
      if(loadedAchievements != null && !loadedAchievements.d()) {
         for(int index = 0; index < incrementalAchievementIds.length; index++) {
            if(incrementalAchievementIds[index] != null) {
               Achievement achievement = findAchievement(incrementalAchievementIds[index]);
               // The last entry of a series has a null successor and is skipped.
               if(achievement != null && achievement.k() == 0) {
                  int next = index + 1;
                  if(next < incrementalAchievementIds.length && incrementalAchievementIds[next] != null) {
                     Achievement nextAchievement = findAchievement(incrementalAchievementIds[next]);
                     if(nextAchievement != null) {
                        if(nextAchievement.k() == 2) {
                           revealAchievement(incrementalAchievementIds[next]);
                        }
                        // Progress is compared in units, steps times units per step, so tiers with
                        // different step sizes line up.
                        int step = getIncrementalStep(achievement.b());
                        int nextStep = getIncrementalStep(nextAchievement.b());
                        try {
                           // When both entries have c() of 1 and the next trails, the next is set
                           // to the current units over its own step. Example: 25 steps of 1 unit
                           // against a next tier of 10 units a step sends 25 × 1 / 10 = 2.
                           if(achievement.c() == 1 && nextAchievement.c() == 1
                                 && nextAchievement.l() * nextStep < achievement.l() * step) {
                              com.google.android.gms.games.b.g.c(client.getApiClient(), nextAchievement.b(),
                                    achievement.l() * step / nextStep);
                           } else if(achievement.c() != 1 && nextAchievement.c() == 1
                                 && nextAchievement.l() * nextStep < step) {
                              // When the current entry's c() isn't 1, it counts as one step's
                              // worth of units. Example: steps of 1 and 1 send 1 / 1 = 1 to a next
                              // tier still at 0 steps.
                              com.google.android.gms.games.b.g.c(client.getApiClient(), nextAchievement.b(), step / nextStep);
                           }
                        } catch (Exception e) {
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Each achievement is worth its o() value, at least 500. One with c() of 0 adds its full worth
    * when k() is 0; any other adds its share of steps unless k() is 2, with steps clamped to 0
    * through h().
    */
   private static void updateAchievementScore() {
      try {
         int total = 0;
         if(loadedAchievements != null) {
            for(int index = 0; index < loadedAchievements.a(); index++) {
               Achievement achievement = loadedAchievements.b(index);
               if(achievement != null) {
                  int points = (int) achievement.o();
                  if(points < 500) {
                     points = 500;
                  }
                  if(achievement.c() == 0) {
                     if(achievement.k() == 0) {
                        total += points;
                     }
                  } else if(achievement.k() != 2) {
                     int steps = achievement.l();
                     int totalSteps = achievement.h();
                     if(steps < 0) {
                        steps = 0;
                     }
                     if(steps > totalSteps) {
                        steps = totalSteps;
                     }
                     // Example: a 1,000-point entry with 5 of 10 steps adds 5 × 1,000 / 10 = 500.
                     if(totalSteps != 0 && steps > 0) {
                        total += steps * points / totalSteps;
                     }
                  }
               }
            }
         }
         // The total over 10, rounded down: three whole 500-point entries plus that half entry
         // give 2,000, so progress is 200 and getAchievementScore reports 800.
         int progress = total * 10000 / 100000;
         if(progress != achievementProgress) {
            achievementProgress = progress;
            Prefs.putExpiringInt("GPGSPC", achievementProgress, 672);
         }
      } catch (Exception e) {
      }
      // Runs even when nothing changed or the loop threw, pushing the current total to
      // submitRecordValue.
      getTotalScore();
   }

   /**
    * A stored last play day in the past restores the counters and checks for a new day. No stored
    * time, or one still in the future, starts the counters over with playDays 1 and sets the last
    * play day to now. The welcome toasts show only when nothing was stored.
    */
   private void loadLocalState() {
      // The timing adjustment runs before the past-or-future test below.
      lastPlayDayMillis = Prefs.getLong("OUGPGSLPT");
      applyBonusTiming();
      long now = System.currentTimeMillis();
      if(lastPlayDayMillis > 0L && lastPlayDayMillis < now) {
         dailyVideoCount = Prefs.getInt("OUGPGSDVC");
         playDays = Prefs.getInt("OUGPGSTD");
         playSeconds = Prefs.getInt("OUGPGST");
         consecutiveDays = Prefs.getInt("OUGPGSCD");
         // The local check grants a new day only if cloud data hasn't loaded when it fires; the
         // counters are saved back straight away.
         scheduleDailyCheck(true);
         saveLocalState(false);
      } else {
         playSeconds = 0;
         dailyVideoCount = 0;
         consecutiveDays = 0;
         playDays = 1;
         // A stored time in the future, such as after the clock moved back, resets the counters
         // but shows no welcome toasts.
         if(lastPlayDayMillis < now) {
            showToast("Thanks for playing! We've given you a welcome bonus of " + DailyBonus.getBonusText() + ".");
            showToast("Every day you play for 5 minutes, you'll earn a bonus of " + DailyBonus.getBonusText() + ".");
            showToast("and you'll also earn " + PlayerEconomy.getCurrencyName() + " for every minute your play, ");
            if(iXActivity.IsGooglePlayBuild()) {
               showToast("as well as achievements and quests you complete when you are signed into Google Play Games.");
            } else {
               showToast("as well as achievements you complete.");
            }
         }
         // The stored day uses Prefs.getCurrentTime, as the grant in scheduleDailyCheck does,
         // while now above comes from System.currentTimeMillis.
         lastPlayDayMillis = Prefs.getCurrentTime();
         saveLocalState(false);
         showDailyBonusNotification(now);
      }
   }

   /**
    * saveLocalState must come first: it writes the slot 3 record into the open snapshot, and
    * saveSnapshotSlot(3) commits it. Game slots commit only if dirty and still open.
    */
   private void flushCloudSaves() {
      try {
         saveLocalState(false);
         saveSnapshotSlot(3);
         for(int index = 0; index < snapshotSlots.length; index++) {
            int slot = snapshotSlots[index];
            if(snapshotDirty[slot] && cloudSnapshots[slot] != null) {
               saveSnapshotSlot(slot);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Slot 3 is always reopened since the flush closed it; game slots reopen only if not still
    * open, so saveToCloud has a target again.
    */
   private void loadCloudSaves() {
      try {
         loadSnapshotSlot(3);
         for(int index = 0; index < snapshotSlots.length; index++) {
            int slot = snapshotSlots[index];
            if(cloudSnapshots[slot] == null) {
               loadSnapshotSlot(slot);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Records CStarts at most once per day and keeps the time in the slot 3 record.
    */
   private void onChallengeStarted() {
      long now = System.currentTimeMillis();
      if(Utils.isDifferentDay(lastChallengeStartMillis, now)) {
         recordEvent("CStarts");
         lastChallengeStartMillis = now;
         saveLocalState(false);
      }
   }

   private void onChallengeWon() {
      recordEvent("CWins");
   }

   private void onChallengeDrawn() {
      recordEvent("CDraws");
   }

   /**
    * Returns 1 even when building or launching throws. imageName is looked up in the public
    * Pictures directory and inserted into MediaStore; if that throws or returns null, the post
    * goes out without an image.
    */
   private int launchShareIntent(String action, String title, String message, String imageName, String tag, int mode, int score, boolean challenge, int requestCode) {
      try {
         ks.a builder = new ks.a(activity);
         if(imageName != null) {
            try {
               String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                     Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + imageName,
                     null, null);
               if(imageUri != null) {
                  Uri uri = Uri.parse(imageUri);
                  builder.a(uri);
                  builder.a(activity.getContentResolver().getType(uri));
               }
            } catch (Exception e) {
            }
         }
         // The store page URI for this package is passed twice, once alone and once with the
         // action and the link data.
         Uri storeUri = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
         builder.b(storeUri);
         String linkData = buildLinkData(mode, score, challenge);
         builder.a(action, storeUri, linkData);
         builder.a(linkData, null, null, null);
         builder.a((CharSequence) message);
         // The result returns to onActivityResult under requestCode, 8230 to 8233 for the share
         // kinds.
         activity.startActivityForResult(builder.a(), requestCode);
      } catch (Exception e) {
         Log.i("iX", "Exception " + e);
      }
      return 1;
   }

   /**
    * Schedules the dailyxp notification for Utils.nextReminderTime(now).
    */
   private static void showDailyBonusNotification(long now) {
      long time = Utils.nextReminderTime(now);
      String bonus = DailyBonus.getBonusText();
      iXActivity.scheduleNotification(time, "dailyxp", "FREE " + bonus + " Bonus!",
            "Play for 5 minutes today to collect your FREE " + bonus + " Bonus!", null);
   }

   /**
    * Null writes only the terminator. maxLength counts chars, not bytes, so text with multi-byte
    * characters can write more bytes than maxLength. Example: a 300-char ASCII id with maxLength
    * 256 writes 256 bytes and the 0.
    */
   private static void writeZeroTerminated(ByteBuffer buffer, String value, int maxLength) {
      if(value != null) {
         if(value.length() > maxLength) {
            buffer.put(value.substring(0, maxLength).getBytes());
         } else {
            buffer.put(value.getBytes());
         }
      }
      buffer.put((byte) 0);
   }

   private void loadFromCloud(byte[] data) {
      try {
         ByteBuffer buffer = ByteBuffer.wrap(Utils.unpack(data));
         // Version is the first short and the second is reserved. Below version 2 reading stops
         // after the last share time, leaving video count, play time, gift and block fields as
         // they were.
         short version = buffer.getShort();
         buffer.getShort();
         playDays = buffer.getInt();
         consecutiveDays = buffer.getInt();
         lastPlayDayMillis = buffer.getLong();
         // Applied right after the last play day is read, before anything else uses it.
         applyBonusTiming();
         lastChallengeStartMillis = buffer.getLong();
         lastShareMillis = buffer.getLong();
         if(version >= 2) {
            dailyVideoCount = buffer.getInt();
            playSeconds = buffer.getInt();
            buffer.getInt();
            giftRewardType = buffer.getInt();
            giftExpiryMillis = buffer.getLong();
            // Eight bytes, matching writeFixedString(buffer, giftName, 8) in saveLocalState.
            giftName = readFixedString(buffer, 8);
            // An expired gift is cleared; an expiry of 0 means no gift and is left as is.
            if(System.currentTimeMillis() >= giftExpiryMillis && giftExpiryMillis != 0L) {
               giftName = null;
               giftExpiryMillis = 0L;
               giftRewardType = 0;
            }
            // Two reserved ints, matching the zeros saveLocalState writes.
            buffer.getInt();
            buffer.getInt();
            int count = buffer.getInt();
            // The block map is replaced outright, so the cloud copy wins over local entries; only
            // live entries with a non-null id are kept.
            giftCooldowns = new HashMap<>();
            for(int index = 0; index < count; index++) {
               long expiry = buffer.getLong();
               // Skips the int saveLocalState writes as 1000 for each entry.
               buffer.getInt();
               String playerId = readZeroTerminated(buffer);
               if(System.currentTimeMillis() < expiry && playerId != null) {
                  giftCooldowns.put(playerId, expiry);
               }
            }
         }
      } catch (Exception e) {
      }
      // These run even after a parse error, with the fields read so far in place: the load counts
      // as done, the cloud daily check is scheduled and the gift bonus is recomputed.
      dataLoaded = true;
      scheduleDailyCheck(false);
      updateGiftScore();
   }

   /**
    * Example: the name Wins and its resource id both return the resource id at that index; an
    * unknown id returns null and a null id throws.
    */
   protected static String resolveAchievementId(String id) {
      int found = -1;
      for(int index = 0; index < achievementIds.length; index++) {
         if(id.equals(achievementIds[index]) || id.equals(achievementResourceIds[index])) {
            found = index;
            break;
         }
      }
      return found >= 0 && found < achievementResourceIds.length ? achievementResourceIds[found] : null;
   }

   /**
    * Unknown ids give 1 and a listed 0 is raised to 1, so the result is at least 1 and callers can
    * divide by it. A null id throws.
    */
   protected static int getIncrementalStep(String id) {
      int step = 1;
      for(int index = 0; index < incrementalAchievementIds.length; index++) {
         if(incrementalAchievementIds[index] != null && id.equals(incrementalAchievementIds[index])) {
            step = incrementalSteps[index];
            break;
         }
      }
      return step < 1 ? 1 : step;
   }

   /**
    * Returns 1 when the request was handled and 0 when refused: screens other than 0, 1 and 7 need
    * instance and an online state, except 999, which skips the online test.
    */
   private static int showScreen(int screen, int param) {
      int shown = 0;
      if(!isScreenNoAuth(screen)) {
         if(PlayGamesManager.instance == null) {
            return shown;
         }
         if(!isOnline() && screen != 999) {
            return shown;
         }
         // isOnline already requires a signed-in client, so this sign-in start is reached only for
         // screen 999.
         if(!PlayGamesManager.instance.isConnected()) {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  PlayGamesManager.client.beginUserInitiatedSignIn();
               }
            });
         }
      }
      // 999 opens nothing and leaves screenOpen alone; with the branch above it only starts
      // sign-in when needed.
      if(screen == 999) {
         shown = 1;
      } else {
         // Set for every other screen, even numbers the switch ignores, so the next onPause is
         // skipped until onResume clears it.
         screenOpen = true;
         switch(screen) {
         case 0:
         case 1:
            try {
               showOptionsDialog();
            } catch (Exception e) {
            }
            break;
         case 2:
            try {
               // PendingScreen records the wanted screen, which onSignInSucceeded reopens when no
               // pending action is queued.
               PendingScreen.set("Leaderboards", "leaderboards");
               // A board index outside leaderboardIds, such as -1, opens the list of all boards.
               if(param >= 0 && param < leaderboardIds.length) {
                  activity.startActivityForResult(com.google.android.gms.games.b.j.a(client.getApiClient(), leaderboardIds[param]), 9002);
               } else {
                  activity.startActivityForResult(com.google.android.gms.games.b.j.a(client.getApiClient()), 9002);
               }
            } catch (Exception e) {
            }
            break;
         case 3:
            try {
               PendingScreen.set("Achievements", "achievements");
               activity.startActivityForResult(com.google.android.gms.games.b.g.a(client.getApiClient()), 9002);
            } catch (Exception e) {
            }
            break;
         case 7:
            try {
               if(economy != null) {
                  economy.open();
               }
            } catch (Exception e) {
            }
            break;
         case 8:
            try {
               PendingScreen.set("Quests", "quests");
               // Request codes 9002 and 0 fall outside 8230 to 8239, so their results go to the
               // client in onActivityResult.
               activity.startActivityForResult(com.google.android.gms.games.b.q.a(client.getApiClient(), questSelectors), 0);
            } catch (Exception e) {
            }
            break;
         case 9:
            try {
               PendingScreen.set("Gifts", "gifts");
               // 8236 brings the chosen requests back to acceptGifts through onActivityResult.
               activity.startActivityForResult(com.google.android.gms.games.b.r.a(client.getApiClient()), 8236);
            } catch (Exception e) {
            }
            break;
         case 1000:
            try {
               if(isVideoRecordingAvailable()) {
                  activity.startActivityForResult(com.google.android.gms.games.b.u.a(client.getApiClient()), 9002);
               }
            } catch (Exception e) {
            }
            break;
         default:
            break;
         }
         // Returns 1 even when the launch threw inside its case.
         shown = 1;
      }
      return shown;
   }

   /**
    * Example: with a best of 500, a total of 700 submits and returns 700; a later 600 submits
    * nothing and returns 700.
    */
   public static int submitRecordValue(int total) {
      if(total > PlayGamesManager.bestTotalScore) {
         PlayGamesManager.bestTotalScore = total;
         if(totalLeaderboardId != null && instance != null) {
            instance.submitScoreNow(totalLeaderboardId, PlayGamesManager.bestTotalScore);
         }
      }
      return PlayGamesManager.bestTotalScore;
   }

   private static void submitLeaderboardScore(final int board, final int score) {
      // Needs instance. The connection is checked on the calling thread; the online state, board
      // bounds and client are checked again on the UI thread.
      if(instance.isConnected()) {
         PlayGamesManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if(PlayGamesManager.isOnline() && board >= 0 && board < PlayGamesManager.leaderboardIds.length && PlayGamesManager.client != null) {
                  try {
                     long value = score;
                     // Boards in scaledLeaderboardIds get the score times 1,000,000, so 42 is sent
                     // as 42,000,000; a long holds the product.
                     if(!PlayGamesManager.legacyScores) {
                        for(int index = 0; index < PlayGamesManager.scaledLeaderboardIds.length; index++) {
                           if(PlayGamesManager.scaledLeaderboardIds[index] != null && PlayGamesManager.scaledLeaderboardIds[index].equals(PlayGamesManager.leaderboardIds[board])) {
                              value *= 1000000L;
                              break;
                           }
                        }
                     }
                     com.google.android.gms.games.b.j.a(PlayGamesManager.client.getApiClient(), PlayGamesManager.leaderboardIds[board], value);
                     // recordProgress acts only on keys in achievementIds, so Score plus the board
                     // index has an effect only when listed there.
                     PlayGamesManager.recordProgress("Score" + board, score);
                  } catch (Exception e) {
                  }
               }
            }
         });
      }
   }

   /**
    * Needs a connected client and activity. The result arrives in onActivityResult under 8234,
    * where 10007 counts as a failure and any other non-cancelled result as sent.
    */
   public static void sendGiftIntent(String message) {
      Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
            com.jalmelia.sscfree.R.drawable.games_controller_green);
      Intent intent = com.google.android.gms.games.b.r.a(client.getApiClient(), 1, "".getBytes(), 7, icon, message);
      activity.startActivityForResult(intent, 8234);
   }

   /**
    * Tier 1 pays 2,500, tiers 2 to 3 pay 1,250, 4 to 8 pay 1,000, 9 to 18 pay 500, and the bands
    * go on down to 10 for 389 to 888. Tiers 1 to 3 together pay 5,000 and each later band adds
    * 5,000, so tiers 1 to 888 sum to exactly 40,000, the cap in updateQuestScore. Tier 0,
    * negatives and anything past 888 pay 0.
    */
   public static int getTierReward(int tier) {
      return tier == 1 ? 2500
            : tier >= 2 && tier < 4 ? 1250
            : tier >= 4 && tier < 9 ? 1000
            : tier >= 9 && tier < 19 ? 500
            : tier >= 19 && tier < 39 ? 250
            : tier >= 39 && tier < 89 ? 100
            : tier >= 89 && tier < 189 ? 50 : tier >= 189 && tier < 389 ? 25 : tier >= 389 && tier < 889 ? 10 : 0;
   }

   /**
    * Same as sendGiftIntent with request type 2 and result code 8235.
    */
   public static void sendWishIntent(String message) {
      Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
            com.jalmelia.sscfree.R.drawable.games_controller_green);
      Intent intent = com.google.android.gms.games.b.r.a(client.getApiClient(), 2, "".getBytes(), 7, icon, message);
      activity.startActivityForResult(intent, 8235);
   }

   /**
    * Screens 0 and 1 open the options dialog and 7 the economy screen, so they need no sign-in.
    */
   private static boolean isScreenNoAuth(int screen) {
      return screen == 1 || screen == 0 || screen == 7;
   }

   /**
    * Commits only a dirty, open slot and then clears it. Until loadSnapshotSlot reopens the slot,
    * saveToCloud drops its data. The description is the best total and a date, or the date alone
    * while bestTotalScore is 0. The played time is playSeconds in milliseconds.
    */
   private static void saveSnapshotSlot(int slot) {
      try {
         if(snapshotDirty[slot] && cloudSnapshots[slot] != null) {
            String date = DateUtils.formatDateTime(PlayGamesManager.activity, System.currentTimeMillis(), 151);
            String description = bestTotalScore != 0 ? PlayerEconomy.formatAmount(bestTotalScore) + " - " + date : date;
            com.google.android.gms.games.snapshot.d change = new com.google.android.gms.games.snapshot.d.a().a(description)
                  .a(playSeconds * 1000L).a();
            // The callback only reads the status; nothing acts on a failed commit.
            com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.a> callback = new com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.a>() {
               @Override
               public void a(com.google.android.gms.games.snapshot.g.a result) {
                  result.a().f();
               }
            };
            com.google.android.gms.games.b.s.a(client.getApiClient(), cloudSnapshots[slot], change).a(callback);
            cloudSnapshots[slot] = null;
            snapshotDirty[slot] = false;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Goes through incrementAchievement, which calls updateAchievement with absolute true, so value
    * is the running total: CDays passes the whole streak, not one day.
    */
   private static void recordProgress(String key, int value) {
      if(instance != null && isKnownAchievement(key)) {
         instance.incrementAchievement(key, value);
      }
   }

   /**
    * Persisted and read back in onStart. Clearing it calls reconnect, which builds a client only
    * when none has been built since the last onDestroy.
    */
   private static void setOnlineRejected(boolean rejected) {
      PlayGamesManager.onlineRejected = rejected;
      Prefs.putBool("OnlineRejected", rejected);
      if(!rejected) {
         reconnectPending = true;
         reconnect();
      }
   }

   /**
    * forceReload applies to achievements and quests; the gift inbox uses its fixed arguments
    * either way.
    */
   private void loadAllData(boolean forceReload) {
      com.google.android.gms.games.b.g.a(client.getApiClient(), forceReload).a(loadAchievementsCallback);
      com.google.android.gms.games.b.q.a(client.getApiClient(), questSelectors, 0, forceReload).a(questCallback);
      refreshGiftInbox();
   }

   /**
    * Example: Wins returns the stat id at index 1; a key not listed returns null and incrementStat
    * sends no stat.
    */
   private static String resolveStatId(String key) {
      int found = -1;
      for(int index = 0; index < statKeys.length; index++) {
         if(key.equals(statKeys[index]) || key.equals(statIds[index])) {
            found = index;
            break;
         }
      }
      return found >= 0 && found < statIds.length ? statIds[found] : null;
   }

   private void scheduleQuestRefresh(boolean immediate) {
      // The immediate path ignores the debounce flag and loads only when connected; the deferred
      // path waits a second and drops calls while a reload is pending.
      if(immediate) {
         if(isConnected()) {
            questsRefreshing = true;
            com.google.android.gms.games.b.q.a(client.getApiClient(), questSelectors, 0, false).a(questCallback);
         }
      } else if(!questsRefreshing) {
         Runnable refresh = new Runnable() {
            @Override
            public void run() {
               if(PlayGamesManager.this.isConnected()) {
                  com.google.android.gms.games.b.q.a(PlayGamesManager.client.getApiClient(), PlayGamesManager.questSelectors, 0, false).a(PlayGamesManager.this.questCallback);
               } else {
                  // Clearing the flag here lets a later call schedule again after a missing
                  // connection.
                  PlayGamesManager.questsRefreshing = false;
               }
            }
         };
         // new Handler() binds to the calling thread's looper, so this must run on a looper thread
         // such as the UI thread.
         new Handler().postDelayed(refresh, 1000L);
         questsRefreshing = true;
      }
   }

   public static int getServiceId() {
      return 1;
   }

   // On a new day, grants the daily bonus after a little under 5 minutes of play.
   private void scheduleDailyCheck(final boolean fromLocal) {
      // The cloud path schedules at most once per process; the local path from loadLocalState
      // isn't counted.
      if(!fromLocal) {
         if(dailyCheckRunning) {
            return;
         }
         dailyCheckRunning = true;
      }
      long now = System.currentTimeMillis();
      // Whole days since the last play day: 1 continues the streak, 2 or more restarts it, and 0
      // grants neither.
      final int days = Utils.daysBetween(lastPlayDayMillis, now);
      // On the same day nothing is granted and only the reminder is rescheduled.
      if(Utils.isDifferentDay(lastPlayDayMillis, now)) {
         // Today's video count restarts as soon as a new day is seen, before the grant fires.
         dailyVideoCount = 0;
         Runnable check = new Runnable() {
            @Override
            public void run() {
               // The local check stands down once cloud data has loaded, leaving the grant to the
               // cloud path, so one day isn't counted by both.
               if(!fromLocal || !PlayGamesManager.dataLoaded) {
                  // Moving the last play day to now means a later check on the same day sees no
                  // new day.
                  PlayGamesManager.lastPlayDayMillis = Prefs.getCurrentTime();
                  PlayGamesManager.playDays++;
                  if(!PlayGamesManager.daysNotified) {
                     PlayGamesManager.daysNotified = true;
                     PlayGamesManager.recordEvent("Days");
                  }
                  // days is taken when the check is scheduled, not when it fires. Example: a last
                  // play yesterday gives 1 and grants the streak bonus; three days ago gives 3 and
                  // restarts the streak.
                  if(days > 0 && days < 2) {
                     PlayGamesManager.onDailyBonusGranted();
                  } else if(days >= 2) {
                     PlayGamesManager.onFirstDayReset();
                  }
                  PlayGamesManager.this.saveLocalState(false);
               }
            }
         };
         // 285,000 ms is 4 minutes 45 seconds after scheduling.
         new Handler().postDelayed(check, 285000L);
      } else {
         showDailyBonusNotification(now);
      }
   }

   /**
    * Exact, case-sensitive match on names only; resource ids don't pass here.
    */
   private static boolean isKnownAchievement(String key) {
      boolean known = false;
      for(int index = 0; index < achievementIds.length; index++) {
         if(key.equals(achievementIds[index])) {
            known = true;
            break;
         }
      }
      return known;
   }

   /**
    * Adds 1 to the stat and the achievement of that name through incrementStat, only for names
    * listed in achievementIds.
    */
   private static void recordEvent(String key) {
      if(instance != null && isKnownAchievement(key)) {
         instance.incrementStat(key, 1);
      }
   }

   /**
    * True when instance exists and its client is signed in, whatever the rejected or failed flags
    * say.
    */
   public static boolean isReady() {
      return instance != null && instance.isConnected();
   }

   /**
    * Returns null for a null id, no loaded buffer, a buffer whose d() is true, or an id
    * resolveAchievementId doesn't know. A match compares the resolved resource id with each
    * entry's b().
    */
   private static Achievement findAchievement(String id) {
      Achievement achievement;
      if(id == null) {
         achievement = null;
      } else {
         if(loadedAchievements != null && !loadedAchievements.d()) {
            String resourceId = resolveAchievementId(id);
            if(resourceId != null) {
               for(int index = 0; index < loadedAchievements.a(); index++) {
                  achievement = loadedAchievements.b(index);
                  if(resourceId.equals(achievement.b())) {
                     return achievement;
                  }
               }
            }
         }
         achievement = null;
      }
      return achievement;
   }

   /**
    * Stricter than isConnected: also false after a rejection or a status 7 failure.
    */
   public static boolean isOnline() {
      return !onlineRejected && !signInFailed && client != null && client.isSignedIn();
   }

   /**
    * Parses the data built by buildLinkData, taken from the launching intent. The four
    * strings are always read; a fifth is consumed only for a challenge that has a score, message
    * and name. Malformed data throws out to the catch in onStart, and any fields read before that
    * stay set.
    */
   private static void readLinkData(String data) {
      if(data != null) {
         // Reverses buildLinkData: decode, then unpack.
         ByteBuffer buffer = ByteBuffer.wrap(Utils.unpack(Utils.decode(data)));
         buffer.getShort();
         buffer.getShort();
         buffer.getInt();
         // Origin and link ids are rebuilt from two longs each, most significant first, matching
         // buildLinkData.
         long originHigh = buffer.getLong();
         long originLow = buffer.getLong();
         challengeOriginId = new UUID(originHigh, originLow);
         long linkHigh = buffer.getLong();
         long linkLow = buffer.getLong();
         challengeLinkId = new UUID(linkHigh, linkLow);
         challengeMode = buffer.getInt();
         challengeScore = buffer.getInt();
         challengeAnsweredScore = buffer.getInt();
         buffer.getInt();
         challengeMessage = readZeroTerminated(buffer);
         challengerName = readZeroTerminated(buffer);
         challengeTag = readZeroTerminated(buffer);
         challengeExtra = readZeroTerminated(buffer);
         // Marks a received challenge. pendingAccept makes onAchievementsLoaded count one
         // "CAccepts", and challengeReady lets a reply reuse challengeOriginId.
         if(challengeScore != 0 && challengeMessage != null && challengerName != null) {
            readZeroTerminated(buffer);
            challengeReady = true;
            pendingAccept = true;
            iXOnline.setValue(3, challengeMode);
            iXOnline.setValue(4, challengeScore);
         }
      }
   }

   /**
    * Returns true, so the prompts always pick the text that mentions the sign-in bonus.
    */
   public static boolean hasBonusOffer() {
      return true;
   }

   private static void revealAchievement(final String id) {
      try {
         Achievement achievement = findAchievement(id);
         // Only a k() of 2 schedules the toast, which rereads the achievement 5.5 s later and
         // shows only if k() is still 2 in the buffer loaded then.
         if(achievement != null && achievement.k() == 2) {
            Runnable notice = new Runnable() {
               @Override
               public void run() {
                  try {
                     Achievement revealed = PlayGamesManager.findAchievement(id);
                     if(revealed.k() == 2) {
                        PlayGamesManager.showToast("Well done! New Achievement Revealed - " + revealed.d() + " ("
                              + revealed.e() + ")");
                     }
                  } catch (Exception e) {
                  }
               }
            };
            new Handler().postDelayed(notice, 5500L);
         }
      } catch (Exception e) {
      }
      // The b.g.a call is issued for every id whatever its k() value, and its errors are
      // swallowed.
      try {
         com.google.android.gms.games.b.g.a(client.getApiClient(), id);
      } catch (Exception e) {
      }
   }

   /**
    * Returns true once the loop finishes; an exception from EventRegistry.register stops the loop
    * and returns false.
    */
   public static boolean registerAnalyticsEvents() {
      boolean registered = false;
      try {
         if(analyticsEvents != null) {
            for(int index = 0; index < analyticsEvents.length; index++) {
               if(analyticsEvents[index] != null) {
                  EventRegistry.register(analyticsEvents[index]);
               }
            }
            registered = true;
         }
      } catch (Exception e) {
      }
      return registered;
   }

   /**
    * Needs instance; connect builds a client only when none exists and online play isn't rejected.
    */
   protected static void reconnect() {
      instance.connect();
   }

   private static void showToast(String message) {
      Messages.show(message, Toast.LENGTH_LONG);
   }

   public static void showAchievements() {
      if(instance != null) {
         instance.handleScreenRequest(3, 0);
      }
   }

   /**
    * Screen 999 opens nothing; showScreen only starts sign-in when the client isn't connected.
    */
   protected static void showFallbackScreen() {
      if(instance != null) {
         instance.handleScreenRequest(999, 0);
      }
   }

   public static void showGifts() {
      if(instance != null) {
         instance.handleScreenRequest(9, 0);
      }
   }

   /**
    * getSessionBonus already submits achievement score plus bonus; this call offers the same sum
    * again and returns the best so far.
    */
   public static int getTotalScore() {
      return submitRecordValue(getAchievementScore() + getSessionBonus());
   }

   /**
    * totalLeaderboardId is a non-null constant, so this returns true.
    */
   public static boolean isGamesConfigured() {
      return totalLeaderboardId != null;
   }

   public static void showTotalLeaderboard() {
      if(totalLeaderboardId != null && instance != null) {
         instance.showLeaderboard(totalLeaderboardId);
      }
   }

   /**
    * Needs a client; results go to onAchievementsLoaded.
    */
   protected void loadAchievements() {
      com.google.android.gms.games.b.g.a(client.getApiClient(), false).a(loadAchievementsCallback);
   }

   /**
    * Overridable hooks; the base versions here return true.
    */
   protected boolean playGamesEnabled() {
      return true;
   }

   protected boolean cloudSaveEnabled() {
      return true;
   }

   /**
    * Returns 0 without instance and 1 once a prompt is shown, otherwise showScreen's result. The
    * screen opens directly when connected, while another prompt is pending, or for screens needing
    * no sign-in; otherwise the prompt's accept runs showScreen after sign-in succeeds.
    */
   @Override
   public int handleScreenRequest(final int screen, final int param) {
      int result = 1;
      if(instance == null) {
         result = 0;
      } else {
         try {
            if(client != null && isConnected() || permissionRequested || screen == 0 || isScreenNoAuth(screen)) {
               result = showScreen(screen, param);
            } else {
               permissionRequested = true;
               permissionPrompting = true;
               iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
               Runnable accept = new Runnable() {
                  @Override
                  public void run() {
                     iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
                     if(PlayGamesManager.client == null) {
                        PlayGamesManager.setOnlineRejected(false);
                     }
                     // Runs from onSignInSucceeded, when isOnline holds unless a failure was
                     // recorded.
                     PlayGamesManager.showScreen(screen, param);
                     PlayGamesManager.permissionPrompting = false;
                     PlayGamesManager.permissionRequested = false;
                  }
               };
               Runnable reject = new Runnable() {
                  @Override
                  public void run() {
                     iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
                     PlayGamesManager.setOnlineRejected(true);
                     PlayGamesManager.permissionPrompting = false;
                     PlayGamesManager.permissionRequested = false;
                  }
               };
               if(hasBonusOffer()) {
                  showSignInPrompt("Sign in to Google Play Games to earn " + PlayerEconomy.getCurrencyName()
                        + " from completing achievements and quests and use cloud save to keep your progress safe across all your devices.\n\nTo get you started, you'll receive a "
                        + PlayerEconomy.formatAmount(Rewards.signInBonus)
                        + " bonus once you are signed in.\n\nThe game will not share any information without your permission and you maintain full control over what you do or don't share with your friends, and you can sign out at any time.",
                        accept, reject);
               } else {
                  showSignInPrompt("Sign in to Google Play Games to track your achievements and share your scores with your friends and use cloud save to keep your progress safe across all your devices.",
                        accept, reject);
               }
            }
         } catch (Exception e) {
         }
      }
      return result;
   }

   /**
    * The low byte of options picks the window. 0 gives timeSpan 2 and collection 0. 1 gives
    * collection 1, 2 gives timeSpan 0, and 3 gives timeSpan 0 with collection 1. 4 gives timeSpan
    * 1, 5 gives timeSpan 1 with collection 1, and any other value gives timeSpan 0. Bit 8 switches
    * to the b(...) query, so options 0x103 is mode 3 on that query. Returns the request id, and
    * results arrive at iXOnline.onScoresLoaded under that id. Returns 0 when offline.
    */
   @Override
   public int loadScores(final int board, final int options, int extra, final int maxResults) {
      // Returns 0 without instance or when offline. The id is taken before the UI-thread post, so
      // the caller has it even if the query throws.
      if(PlayGamesManager.instance != null) {
         if(isOnline()) {
            requestCounter++;
            final int requestId = requestCounter;
            PlayGamesManager.activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  try {
                     int timeSpan = 2;
                     int collection = 0;
                     String leaderboardId = PlayGamesManager.leaderboardIds[board];
                     int mode = options & 0xff;
                     boolean centered = (options >> 8 & 1) != 0;
                     if(mode != 0) {
                        if(mode == 1) {
                           collection = 1;
                        } else if(mode == 2) {
                           timeSpan = 0;
                        } else if(mode == 3) {
                           timeSpan = 0;
                           collection = 1;
                        } else if(mode == 4) {
                           timeSpan = 1;
                        } else if(mode == 5) {
                           collection = 1;
                           timeSpan = 1;
                        } else {
                           timeSpan = 0;
                        }
                     }
                     try {
                        Thread.sleep(100L);
                     } catch (Exception e) {
                     }
                     (centered ? com.google.android.gms.games.b.j.b(PlayGamesManager.client.getApiClient(), leaderboardId, timeSpan, collection, maxResults)
                           : com.google.android.gms.games.b.j.a(PlayGamesManager.client.getApiClient(), leaderboardId, timeSpan, collection, maxResults))
                           .a(new com.google.android.gms.common.api.g<eh.b>() {
                        @Override
                        public void a(eh.b result) {
                           // Status 0 is used, and so is status 3 when data came back; anything
                           // else reports null arrays. Ranks and values are cast from long to int.
                           if(result.a().f() != 0 && (result.a().f() != 3 || result.c() == null)) {
                              iXOnline.onScoresLoaded(requestId, null, null, null);
                           } else {
                              ea scores = result.c();
                              int size = scores.a();
                              String[] names = new String[size];
                              int[] ranks = new int[size];
                              int[] values = new int[size];
                              for(int index = 0; index < size; index++) {
                                 dz entry = scores.b(index);
                                 names[index] = entry.g();
                                 ranks[index] = (int) entry.e();
                                 values[index] = (int) entry.b();
                              }
                              iXOnline.onScoresLoaded(requestId, values, names, ranks);
                           }
                        }
                     });
                  } catch (Exception e) {
                  }
               }
            });
            return requestId;
         }
      }
      return 0;
   }

   /**
    * Returns 1 only when connected and the data was handed to saveToCloud, which still drops it if
    * the slot isn't open. Slots outside 0 to 3 return 0.
    */
   @Override
   public int onCloudStateUpdate(int slot, byte[] data, int immediate) {
      if(Prefs.debugMode && slot != 3) {
         String text = "Updated State of " + data.length + " bytes [" + slot + "]";
         showToast((immediate != 0 ? text + "immediately " : text) + "[" + slot + "]");
      }
      int result;
      if(slot >= 0 && slot <= 3) {
         // A deferred save before the slot's cloud data has arrived is refused, so local data
         // can't replace the cloud copy before it's read; immediate saves go through.
         if(!cloudDataReceived[slot] && immediate == 0) {
            if(Prefs.debugMode && slot != 3) {
               showToast("Data not received from cloud yet. Sync delayed.[" + slot + "]");
            }
            result = 0;
         } else {
            try {
               if(isConnected()) {
                  // Game data is wrapped with packPayload's 64-byte header, then packed.
                  saveToCloud(slot, Utils.pack(packPayload(data)), immediate != 0);
                  return 1;
               }
            } catch (Exception e) {
            }
            result = 0;
         }
      } else {
         result = 0;
      }
      return result;
   }

   /**
    * 1 when the achievement is found and its k() is 0, else 0, including when nothing is loaded.
    */
   @Override
   public int isAchievementUnlocked(String id) {
      Achievement achievement = findAchievement(id);
      return achievement != null && achievement.k() == 0 ? 1 : 0;
   }

   /**
    * Calls updateAchievement with absolute true, so value is taken as the new total.
    */
   @Override
   public int incrementAchievement(String id, int value) {
      return updateAchievement(id, value, true);
   }

   // Sets (absolute) or increments the steps of an achievement and carries the progress on to the next achievement of its series.
   protected int updateAchievement(final String id, final int value, final boolean absolute) {
      if(PlayGamesManager.instance != null) {
         // Zero values and offline or disconnected states do nothing; value is returned in every
         // case.
         if(isOnline() && value != 0 && isConnected()) {
            PlayGamesManager.activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  int index = 0;
                  boolean online;
                  try {
                     online = PlayGamesManager.isOnline();
                  } catch (Exception e) {
                     return;
                  }
                  try {
                     if(online) {
                        String resourceId = PlayGamesManager.resolveAchievementId(id);
                        Achievement achievement = PlayGamesManager.findAchievement(id);
                        // c() of 0 takes the single-call path: while k() isn't 0 the b.g.c call
                        // goes out with the update callback, the next tier gets 1 over its step (1
                        // for a step of 1, 0 for any larger step), and a k() of 2 on that tier
                        // triggers a reveal.
                        if(achievement != null && achievement.c() == 0) {
                           if(achievement.k() != 0) {
                              com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(), resourceId).a(PlayGamesManager.this.updateAchievementCallback);
                              for(; index < PlayGamesManager.incrementalAchievementIds.length; index++) {
                                 if(resourceId.equals(PlayGamesManager.incrementalAchievementIds[index]) && PlayGamesManager.incrementalAchievementIds[index] != null) {
                                    int next = index + 1;
                                    if(next < PlayGamesManager.incrementalAchievementIds.length && PlayGamesManager.incrementalAchievementIds[next] != null) {
                                       Achievement nextAchievement = PlayGamesManager.findAchievement(PlayGamesManager.incrementalAchievementIds[next]);
                                       if(nextAchievement.k() != 0) {
                                          com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(), nextAchievement.b(),
                                                1 / PlayGamesManager.getIncrementalStep(nextAchievement.b()));
                                          if(nextAchievement.k() == 2) {
                                             PlayGamesManager.revealAchievement(nextAchievement.b());
                                          }
                                       }
                                    }
                                 }
                              }
                              PlayGamesManager.this.refreshAchievementsDeferred(false);
                           }
                        } else if(resourceId != null) {
                           if(achievement.k() != 0) {
                              // steps is value in this tier's units. With a step over 1 it's value
                              // / step + 1: 25 with step 10 gives 3, and 5 gives 1.
                              int step = PlayGamesManager.getIncrementalStep(achievement.b());
                              int steps = value;
                              if(step > 1) {
                                 steps = steps / step + 1;
                              }
                              // Absolute compares the new total, relative compares the current l()
                              // plus steps, with h(). Reaching it uses the d or b call with the
                              // update callback, then carries the units to the next tier.
                              if((absolute ? steps : achievement.l() + steps) >= achievement.h()) {
                                 if(absolute) {
                                    com.google.android.gms.games.b.g.d(PlayGamesManager.client.getApiClient(), resourceId, steps).a(PlayGamesManager.this.updateAchievementCallback);
                                 } else {
                                    com.google.android.gms.games.b.g.b(PlayGamesManager.client.getApiClient(), resourceId, steps).a(PlayGamesManager.this.updateAchievementCallback);
                                 }
                                 for(; index < PlayGamesManager.incrementalAchievementIds.length; index++) {
                                    if(resourceId.equals(PlayGamesManager.incrementalAchievementIds[index]) && PlayGamesManager.incrementalAchievementIds[index] != null) {
                                       int next = index + 1;
                                       if(next < PlayGamesManager.incrementalAchievementIds.length && PlayGamesManager.incrementalAchievementIds[next] != null) {
                                          Achievement nextAchievement = PlayGamesManager.findAchievement(PlayGamesManager.incrementalAchievementIds[next]);
                                          if(nextAchievement.k() != 0) {
                                             // Carry to the next tier: absolute sends value over
                                             // its step; relative sends (l() × step + value) over
                                             // its step. Example: l() 8, step 1, value 3 and a
                                             // next step of 10 send 11 / 10 = 1.
                                             if(absolute) {
                                                com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(),
                                                      nextAchievement.b(), value / PlayGamesManager.getIncrementalStep(nextAchievement.b()));
                                             } else {
                                                com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(),
                                                      nextAchievement.b(),
                                                      (achievement.l() * step + value)
                                                      / PlayGamesManager.getIncrementalStep(nextAchievement.b()));
                                             }
                                             if(nextAchievement.k() == 2) {
                                                PlayGamesManager.revealAchievement(nextAchievement.b());
                                             }
                                          }
                                       }
                                    }
                                 }
                              } else if(absolute) {
                                 // Below the target, absolute sends steps through b.g.c and
                                 // relative sends positive steps through b.g.a, without the
                                 // callback; the deferred reload then picks up the new state.
                                 com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(), resourceId, steps);
                              } else if(steps > 0) {
                                 com.google.android.gms.games.b.g.a(PlayGamesManager.client.getApiClient(), resourceId, steps);
                              }
                              PlayGamesManager.this.refreshAchievementsDeferred(false);
                           } else {
                              // The id's own k() is 0 here, so the update moves to the first later
                              // tier in the series whose k() isn't 0, with the same target test on
                              // that tier and a carry to the one after it.
                              for(int position = 0; position < PlayGamesManager.incrementalAchievementIds.length; position++) {
                                 if(resourceId.equals(PlayGamesManager.incrementalAchievementIds[position]) && PlayGamesManager.incrementalAchievementIds[position] != null) {
                                    int next = position + 1;
                                    if(next < PlayGamesManager.incrementalAchievementIds.length) {
                                       // Walks until the null that ends the series; tiers with k()
                                       // of 0 are passed over, and the first other tier ends the
                                       // walk through one of the breaks.
                                       for(; PlayGamesManager.incrementalAchievementIds[next] != null; next++) {
                                          Achievement nextAchievement = PlayGamesManager.findAchievement(PlayGamesManager.incrementalAchievementIds[next]);
                                          if(nextAchievement.k() != 0) {
                                             int nextStep = PlayGamesManager.getIncrementalStep(nextAchievement.b());
                                             int nextSteps = value;
                                             if(nextStep > 1) {
                                                nextSteps = nextSteps / nextStep + 1;
                                             }
                                             if((absolute ? nextSteps : nextAchievement.l() + nextSteps) >= nextAchievement.h()) {
                                                // currentSteps is read before the update so the
                                                // carry to the following tier uses the old progress.
                                                int currentSteps = nextAchievement.l();
                                                if(absolute) {
                                                   com.google.android.gms.games.b.g.d(PlayGamesManager.client.getApiClient(),
                                                         nextAchievement.b(), nextSteps).a(PlayGamesManager.this.updateAchievementCallback);
                                                } else {
                                                   com.google.android.gms.games.b.g.b(PlayGamesManager.client.getApiClient(),
                                                         nextAchievement.b(), nextSteps).a(PlayGamesManager.this.updateAchievementCallback);
                                                }
                                                int following = next + 1;
                                                if(following < PlayGamesManager.incrementalAchievementIds.length && PlayGamesManager.incrementalAchievementIds[following] != null) {
                                                   Achievement followingAchievement = PlayGamesManager.findAchievement(PlayGamesManager.incrementalAchievementIds[following]);
                                                   if(followingAchievement.k() != 0) {
                                                      if(absolute) {
                                                         com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(),
                                                               followingAchievement.b(),
                                                               value / PlayGamesManager.getIncrementalStep(followingAchievement.b()));
                                                      } else {
                                                         com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(),
                                                               followingAchievement.b(),
                                                               (currentSteps * nextStep + value) / PlayGamesManager.getIncrementalStep(followingAchievement.b()));
                                                      }
                                                      if(followingAchievement.k() == 2) {
                                                         PlayGamesManager.revealAchievement(followingAchievement.b());
                                                      }
                                                   }
                                                }
                                                PlayGamesManager.this.refreshAchievementsDeferred(false);
                                                break;
                                             }
                                             if(absolute) {
                                                com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(),
                                                      nextAchievement.b(), nextSteps);
                                             } else {
                                                com.google.android.gms.games.b.g.a(PlayGamesManager.client.getApiClient(),
                                                      nextAchievement.b(), nextSteps);
                                             }
                                             PlayGamesManager.this.refreshAchievementsDeferred(false);
                                             break;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  } catch (Exception e) {
                  }
               }
            });
         }
      }
      return value;
   }

   @Override
   public int getIntValue(String key, String value) {
      return 0;
   }

   /**
    * A score of 0 becomes the best for mode, or 1 when there is none, so the message never quotes
    * 0. The post goes out as a new challenge under request code 8231.
    */
   @Override
   public int issueChallenge(String title, String message, String tag, int mode, int score) {
      if(score == 0) {
         score = ScoreStore.instance.getBestScore(mode);
         if(score == 0) {
            score = 1;
         }
      }
      return shareWithPermission("ACCEPT", title == null ? tX.T("I challenge YOU!") : title,
            message == null ? tX.T("I challenge YOU to beat my score of ") + score + tX.T("! Are you game?") : message, null, tag,
            mode, score, false, 8231);
   }

   /**
    * Type 5 does nothing and returns 1. Type 2 uses 8233, counted as a drawn challenge, and any
    * other type 8232, counted as a win; challenge true lets buildLinkData reuse a received
    * challenge's origin.
    */
   @Override
   public int issueChallengeWithType(String title, String message, String tag, int mode, int score, int type) {
      return type != 5 ? shareWithPermission("CHALLENGE", title, message, null, tag, mode, score, true, type == 2 ? 8233 : 8232) : 1;
   }

   /**
    * Title and message pass through tX.T; imageName names a file in the public Pictures directory.
    * Completion is recorded as a share under 8230.
    */
   @Override
   public int startPlayRequest(String title, String message, String imageName, String tag, int mode, int score) {
      return shareWithPermission("PLAY", tX.T(title), tX.T(message), imageName, tag, mode, score, false, 8230);
   }

   /**
    * Clears the pending action and both prompt flags so a later request can prompt again.
    */
   @Override
   public void onSignInFailed() {
      pendingSignInAction = null;
      permissionPrompting = false;
      permissionRequested = false;
   }

   /**
    * activity, the session start, the economy and the deep link are refreshed on every call; the
    * rest runs only for the first start since onDestroy.
    */
   @Override
   public void onStart(int mode) {
      activity = iXActivity.m_Activity;
      sessionStartMillis = System.currentTimeMillis();
      economy = new PlayerEconomy();
      try {
         String linkData = ks.a(activity.getIntent());
         // An error while reading the link is swallowed, leaving the challenge fields read so far.
         if(linkData != null) {
            readLinkData(linkData);
            Prefs.markDeepLinkHandled();
         }
      } catch (Exception e) {
      }
      if(!started && !starting) {
         starting = true;
         // Both preferences are read before reconnect, so connect sees a stored rejection.
         onlineRejected = Prefs.getBool("OnlineRejected");
         signedIn = Prefs.getBool("GPGSSignedIn");
         PlayGamesManager.startMode = mode;
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               try {
                  // Connecting runs before local state loads; started is set even if either
                  // throws, so startup isn't attempted again.
                  PlayGamesManager.reconnect();
                  PlayGamesManager.this.loadLocalState();
               } catch (Exception e) {
               }
               PlayGamesManager.started = true;
               PlayGamesManager.starting = false;
            }
         });
      }
   }

   /**
    * Request codes 8230–8239 belong to this class and never reach the client. 8230 is a play share
    * and 8231 a challenge issue. 8232 and 8233 are typed challenges, 8234 a gift, 8235 a wish and
    * 8236 the gift inbox. RESULT_CANCELED ends them with no action. Other codes go to the
    * client, except result 10001, which signs out.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      try {
         // These codes never reach the client, even when cancelled.
         if(requestCode >= 8230 && requestCode <= 8239) {
            if(resultCode != Activity.RESULT_CANCELED) {
               if(requestCode == 8230) {
                  onShareRecorded();
               } else if(requestCode == 8231) {
                  onChallengeStarted();
               } else if(requestCode == 8232) {
                  onChallengeWon();
               } else if(requestCode == 8233) {
                  onChallengeDrawn();
               } else if(requestCode == 8234) {
                  // Only 10007 counts as a failed send; any other non-cancelled result is taken as
                  // sent.
                  if(resultCode == 10007) {
                     onGiftFailed();
                  } else {
                     onGiftSent();
                  }
               } else if(requestCode == 8235) {
                  if(resultCode == 10007) {
                     onWishFailed();
                  } else {
                     onWishSent();
                  }
               } else if(requestCode == 8236 && resultCode == Activity.RESULT_OK && data != null) {
                  // Needs RESULT_OK and data; the chosen requests are accepted one by one.
                  acceptGifts(com.google.android.gms.games.b.r.a(data));
               }
            }
         } else if(client != null) {
            // 10001 from any other request signs out instead of going to the client.
            if(resultCode == 10001) {
               signOut();
            } else {
               client.onActivityResult(requestCode, resultCode, data);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Marks the slot received before any other check, so deferred saves for it proceed even when
    * its data is empty or unusable. An empty slot 3 counts as loaded and schedules the cloud daily
    * check.
    */
   protected void onLoadedData(int status, int slot, byte[] data) {
      try {
         if(slot >= 0 && slot <= 3) {
            cloudDataReceived[slot] = true;
         }
         if(data.length == 0 && slot == 3) {
            dataLoaded = true;
            scheduleDailyCheck(false);
         } else if(data != null && data.length > 0 && (status == 0 || cloudLoadEnabled && status == 3)) {
            // Slot 3 is this class's record; game slots carry packPayload's header, read here
            // field by field.
            if(slot == 3) {
               loadFromCloud(data);
            } else {
               byte[] payload = Utils.unpack(data);
               UUID localDevice = UUID.fromString(Prefs.getDeviceId());
               ByteBuffer buffer = ByteBuffer.wrap(payload);
               short headerSize = buffer.getShort();
               buffer.getShort();
               buffer.getInt();
               long savedAt = buffer.getLong();
               UUID savedBy;
               // A header over 48 bytes carries a device id; the 32-byte model follows either way.
               if(headerSize > 48) {
                  long high = buffer.getLong();
                  long low = buffer.getLong();
                  savedBy = new UUID(high, low);
               } else {
                  savedBy = null;
               }
               byte[] modelBytes = new byte[32];
               buffer.get(modelBytes, 0, 32);
               String model = new String(modelBytes, "US-ASCII").trim();
               if(Prefs.debugMode && slot != 3) {
                  String text = "Loaded " + data.length + " bytes from the cloud ";
                  showToast(text + " [" + slot + "]");
               }
               // Payloads over 48 bytes go to iXOnline with the header size, so the receiver can
               // skip the header, and 1 when this device saved them.
               if(payload.length > 48) {
                  iXOnline.onCloudDataLoaded(slot, payload, headerSize, savedBy != null && savedBy.compareTo(localDevice) == 0 ? 1 : 0);
               }
               // Loads from another device show a toast only when the model-and-time stamp differs
               // from the last stored for the slot and a minute has passed since the last toast;
               // debug mode always shows it. Showing it also forces a reload of achievements,
               // quests and requests.
               if(savedBy != null && savedBy.compareTo(localDevice) != 0) {
                  String stamp = model + savedAt;
                  String lastStamp = Prefs.getString("GPGSCSDID" + slot);
                  if((lastStamp == null || !stamp.equals(lastStamp)) && System.currentTimeMillis() - lastLoadToastMillis > DateUtils.MINUTE_IN_MILLIS || Prefs.debugMode) {
                     Prefs.putString("GPGSCSDID" + slot, stamp);
                     Toast toast = Toast.makeText(activity,
                           "Game State Loaded From Cloud (" + model + " - " + DateUtils.formatDateTime(activity, savedAt, 151)
                           + ")", Toast.LENGTH_LONG);
                     // A text toast has no view when targeting API 30 or higher; the text is centred only where one exists.
                     TextView text = toast.getView() != null ? toast.getView().findViewById(android.R.id.message) : null;
                     if(text != null) {
                        text.setGravity(Gravity.CENTER);
                     }
                     toast.show();
                     lastLoadToastMillis = System.currentTimeMillis();
                     if(client != null) {
                        loadAllData(true);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Order matters: the old buffer is released before the new one is stored, scores and series are
    * recomputed from it, and only then is a challenge accept counted.
    */
   public void onAchievementsLoaded(int status, com.google.android.gms.games.achievement.a achievements) {
      achievementsRefreshing = false;
      if(status == 0) {
         releaseAchievements();
         loadedAchievements = achievements;
         updateAchievementScore();
         syncIncrementalAchievements();
         if(pendingAccept && !acceptCounted) {
            recordEvent("CAccepts");
            pendingAccept = false;
            acceptCounted = true;
         }
         // The first successful load in a process replays any configured percents stored as OLA
         // plus the achievement name through onAchievementRequested, then syncs the series again.
         if(!achievementsSynced) {
            achievementsSynced = true;
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  try {
                     if(PlayGamesManager.isOnline()) {
                        for(int index = 0; index < PlayGamesManager.achievementResourceIds.length; index++) {
                           // Reads achievementIds and achievementResourceIds by the same index, so
                           // the arrays must stay parallel.
                           int percent = Prefs.getConfigInt("OLA" + PlayGamesManager.achievementIds[index]);
                           if(percent > 0) {
                              try {
                                 PlayGamesManager.this.onAchievementRequested(PlayGamesManager.achievementResourceIds[index], percent);
                              } catch (Exception e) {
                              }
                           }
                        }
                     }
                  } catch (Exception e) {
                  }
                  PlayGamesManager.syncIncrementalAchievements();
               }
            });
         }
      } else if(status == 7) {
         signInFailed = true;
      }
   }

   /**
    * As in onAchievementsLoaded, the old buffer is released before the new one is stored and
    * scored.
    */
   public void onQuestsLoaded(int status, com.google.android.gms.games.quest.b quests) {
      questsRefreshing = false;
      if(status == 0) {
         releaseQuests();
         loadedQuests = quests;
         updateQuestScore();
      } else if(status == 7) {
         signInFailed = true;
      }
   }

   public void onAchievementUpdated(int status, String id) {
      // Status 0 and 3003 both request an immediate reload, skipped while a reload flag is set; 7
      // marks a failure and other codes are ignored.
      if(status != 0 && status != 3003) {
         if(status == 7) {
            signInFailed = true;
         }
      } else {
         refreshAchievementsDeferred(true);
      }
   }

   // Picks one of two conflicting cloud saves, asking the player when they come from different devices.
   public void resolveConflict(int slot, final String conflictId, final Snapshot snapshot, final Snapshot conflictingSnapshot,
         final com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d> callback) {
      try {
         // Both saves are parsed with packPayload's header layout; a header of at least 48 bytes
         // is taken to carry the device id.
         byte[] data = snapshot.c().d();
         byte[] conflictingData = conflictingSnapshot.c().d();
         ByteBuffer buffer = ByteBuffer.wrap(Utils.unpack(data));
         short headerSize = buffer.getShort();
         short version = buffer.getShort();
         buffer.getInt();
         long savedAt = buffer.getLong();
         UUID savedBy;
         if(headerSize >= 48) {
            long high = buffer.getLong();
            long low = buffer.getLong();
            savedBy = new UUID(high, low);
         } else {
            savedBy = null;
         }
         byte[] modelBytes = new byte[32];
         buffer.get(modelBytes, 0, 32);
         String model = new String(modelBytes, "US-ASCII").trim();
         ByteBuffer conflictingBuffer = ByteBuffer.wrap(Utils.unpack(conflictingData));
         short conflictingHeaderSize = conflictingBuffer.getShort();
         short conflictingVersion = conflictingBuffer.getShort();
         conflictingBuffer.getInt();
         long conflictingSavedAt = conflictingBuffer.getLong();
         UUID conflictingSavedBy = null;
         if(conflictingHeaderSize >= 48) {
            long high = conflictingBuffer.getLong();
            long low = conflictingBuffer.getLong();
            conflictingSavedBy = new UUID(high, low);
         }
         byte[] conflictingModelBytes = new byte[32];
         conflictingBuffer.get(conflictingModelBytes, 0, 32);
         String conflictingModel = new String(conflictingModelBytes, "US-ASCII").trim();
         // When disconnected, neither snapshot is resolved.
         if(isConnected()) {
            // Configs 1 and 2 keep the conflicting save, and 3 keeps the first once its header is
            // valid. Otherwise a save with version < 1 or a header under 48 bytes loses to the
            // other. Two saves from the same device keep the newer savedAt, and the first one on a
            // tie. Saves from different devices go to the player.
            int resolution = Prefs.getConfigInt("CSResolution");
            if(resolution == 1) {
               resolveSnapshot(conflictId, conflictingSnapshot, callback);
            } else if(resolution != 2 && version >= 1 && headerSize >= 48) {
               if(resolution != 3 && conflictingVersion >= 1 && conflictingHeaderSize >= 48) {
                  if(savedBy != null && savedBy.compareTo(conflictingSavedBy) == 0) {
                     if(savedAt >= conflictingSavedAt) {
                        resolveSnapshot(conflictId, snapshot, callback);
                     } else {
                        resolveSnapshot(conflictId, conflictingSnapshot, callback);
                     }
                  } else {
                     Runnable keepFirst = new Runnable() {
                        @Override
                        public void run() {
                           PlayGamesManager.collisionChoice = 1;
                           if(PlayGamesManager.this.isConnected()) {
                              PlayGamesManager.this.resolveSnapshot(conflictId, snapshot, callback);
                           }
                        }
                     };
                     Runnable keepSecond = new Runnable() {
                        @Override
                        public void run() {
                           PlayGamesManager.collisionChoice = 2;
                           if(PlayGamesManager.this.isConnected()) {
                              PlayGamesManager.this.resolveSnapshot(conflictId, conflictingSnapshot, callback);
                           }
                        }
                     };
                     // Example: after an answer at time t, a conflict at t + 10 s reuses it, while
                     // one at t + 20 s resets the choice and asks again.
                     if(System.currentTimeMillis() - collisionPromptMillis > 15000L) {
                        collisionChoice = 0;
                     }
                     if(collisionChoice != 0) {
                        if(collisionChoice == 1) {
                           iXActivity.m_Activity.runOnUiThread(keepFirst);
                        } else if(collisionChoice == 2) {
                           iXActivity.m_Activity.runOnUiThread(keepSecond);
                        }
                     } else {
                        // The prompt time is taken when asking, so the 15-second window runs from
                        // the dialog, not from the answer.
                        collisionPromptMillis = System.currentTimeMillis();
                        iXActivity.showChoiceDialog(tX.T("Saved Games Data Collision"),
                              tX.T("A conflict has been detected between the data stored on your different devices. Would you like to keep the data saved on your ")
                              + model + tX.T(" from ") + DateUtils.formatDateTime(PlayGamesManager.activity, savedAt, 151)
                              + tX.T(" or your ") + conflictingModel + tX.T(" from ")
                              + DateUtils.formatDateTime(PlayGamesManager.activity, conflictingSavedAt, 151) + "?", model, conflictingModel, keepFirst, keepSecond);
                     }
                  }
               } else {
                  resolveSnapshot(conflictId, snapshot, callback);
               }
            } else {
               resolveSnapshot(conflictId, conflictingSnapshot, callback);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * With no open snapshot for the slot the data is dropped. An immediate save commits and reopens
    * at once, so the next write has a target.
    */
   protected void saveToCloud(int slot, byte[] data, boolean immediate) {
      if(Prefs.debugMode && slot != 3) {
         String text = "Saving " + data.length + " bytes to the cloud ";
         showToast((immediate ? text + "immediately " : text) + " [" + slot + " ]");
      }
      try {
         if(cloudSnapshots[slot] != null) {
            cloudSnapshots[slot].c().a(data);
            snapshotDirty[slot] = true;
            if(immediate) {
               saveSnapshotSlot(slot);
               loadSnapshotSlot(slot);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Implements a(Quest) from the d interface; onSignInSucceeded also calls it directly for a
    * quest pending at sign-in. The count rises before the reload, so the toast names the next
    * tier's reward: with 1 done before, tier 2 pays 1,250.
    */
   @Override
   public void a(Quest quest) {
      if(quest != null) {
         try {
            com.google.android.gms.games.b.q.a(client.getApiClient(), quest.b(), quest.g().b());
            new String(quest.g().g(), "UTF-8");
            questsCompleted++;
            int reward = getTierReward(questsCompleted);
            showToast("Well done! Quest Completed - " + quest.c() + " (" + quest.d() + "). Your reward is a boost of "
                  + PlayerEconomy.formatAmount(reward) + "!");
            Analytics.event("GPGS", "Quest", "Completed");
            // The immediate reload then recomputes questsCompleted and questPoints from the loaded
            // list.
            scheduleQuestRefresh(true);
         } catch (Exception e) {
         }
      }
   }

   /**
    * loadSnapshotSlot passes its own open callback, so the resolved result goes through the same
    * handling again, including another conflict.
    */
   protected void resolveSnapshot(String conflictId, Snapshot snapshot,
         com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d> callback) {
      com.google.android.gms.games.b.s.a(client.getApiClient(), conflictId, snapshot).a(callback);
   }

   /**
    * Same debounce as scheduleQuestRefresh, except the immediate path is also skipped while
    * flagged. The flag clears in onAchievementsLoaded or when the deferred run finds no
    * connection.
    */
   protected void refreshAchievementsDeferred(boolean immediate) {
      if(!achievementsRefreshing) {
         if(immediate) {
            if(isConnected()) {
               achievementsRefreshing = true;
               loadAchievements();
            }
         } else {
            Runnable refresh = new Runnable() {
               @Override
               public void run() {
                  if(PlayGamesManager.this.isConnected()) {
                     PlayGamesManager.this.loadAchievements();
                  } else {
                     PlayGamesManager.achievementsRefreshing = false;
                  }
               }
            };
            new Handler().postDelayed(refresh, 1000L);
            achievementsRefreshing = true;
         }
      }
   }

   /**
    * Returns 0; the runnable posted when online is empty.
    */
   @Override
   public int onNoopInt(int value) {
      if(PlayGamesManager.instance != null) {
         if(isOnline()) {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
               }
            });
         }
      }
      return 0;
   }

   /**
    * Prompts only for a full (100% or more) award when disconnected, with no pending prompt and
    * no earlier rejection, and the UI hint isn't 2. The award is then applied on accept; in every
    * other case it's applied directly.
    */
   @Override
   public int onAchievementRequested(final String id, int percent) {
      if(!isConnected() && !permissionRequested && !onlineRejected && iXActivity.getUIHint() != 2 && percent >= 100) {
         permissionRequested = true;
         permissionPrompting = true;
         iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
         final int requestedPercent = percent;
         Runnable accept = new Runnable() {
            @Override
            public void run() {
               iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
               if(PlayGamesManager.client == null) {
                  PlayGamesManager.setOnlineRejected(false);
               }
               PlayGamesManager.instance.applyAchievementPercent(id, requestedPercent);
               PlayGamesManager.permissionPrompting = false;
               PlayGamesManager.permissionRequested = false;
            }
         };
         Runnable reject = new Runnable() {
            @Override
            public void run() {
               iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
               PlayGamesManager.setOnlineRejected(true);
               PlayGamesManager.permissionPrompting = false;
               PlayGamesManager.permissionRequested = false;
            }
         };
         if(hasBonusOffer()) {
            showSignInPrompt("Congratulations - you've been awarded an achievement!\n\nSign in to Google Play Games to earn "
                  + PlayerEconomy.getCurrencyName()
                  + " from completing achievements and quests and use cloud save to keep your progress safe across all your devices.\n\nTo get you started, you'll receive a "
                  + PlayerEconomy.formatAmount(Rewards.signInBonus)
                  + " bonus once you are signed in.\n\nThe game will not share any information without your permission. You maintain full control over what you do or don't share with your friends, and you can sign out at any time.",
                  accept, reject);
         } else {
            showSignInPrompt("Congratulations - you've been awarded an achievement!\n\nSign in to Google Play Games to share your achievements with your friends and use cloud save to keep your progress safe across all your devices.\n\nThe game will not share any information without your permission. You maintain full control over what you do or don't share with your friends, and you can sign out at any time.",
                  accept, reject);
         }
      } else {
         percent = applyAchievementPercent(id, percent);
      }
      return percent;
   }

   /**
    * Only the key challenger, in any case, gives a name: the part before the first space when that
    * space is past index 1. Example: Player One gives Player, while a name with its space at index
    * 1 is returned whole. Other keys or no challenger give an empty string.
    */
   @Override
   public String getChallengerName(String key) {
      String name;
      if(key.toLowerCase(Locale.ENGLISH).equals("challenger") && challengerName != null) {
         int space = challengerName.indexOf(" ");
         name = space > 1 ? challengerName.substring(0, space) : challengerName;
      } else {
         name = "";
      }
      return name;
   }

   @Override
   public void onSignInSucceeded() {
      // Passes this object to b.q.a before handling any quest pending at sign-in.
      com.google.android.gms.games.b.q.a(client.getApiClient(), this);
      if(client.getPendingQuest() != null) {
         a(client.getPendingQuest());
      }
      if(iXActivity.getPopupView() != null) {
         com.google.android.gms.games.b.a(client.getApiClient(), iXActivity.getPopupView());
      }
      // Only a first sign-in, or the first after signOut, sets justSignedIn, which forces the
      // reload below and the cloud use-or-discard prompt.
      if(!signedIn) {
         justSignedIn = true;
         signedIn = true;
         Prefs.putBool("GPGSSignedIn", true);
      }
      // Slot 3 is opened first, then slots 0 to 2.
      loadSnapshotSlot(3);
      for(int index = 0; index < snapshotSlots.length; index++) {
         loadSnapshotSlot(snapshotSlots[index]);
      }
      // A pending prompt action wins over a pending screen; only one of them runs.
      if(pendingSignInAction != null) {
         activity.runOnUiThread(pendingSignInAction);
         pendingSignInAction = null;
      } else if(PendingScreen.isSet()) {
         if(PendingScreen.matches("achievements")) {
            instance.handleScreenRequest(3, -1);
         } else if(PendingScreen.matches("leaderboards")) {
            instance.handleScreenRequest(2, -1);
         } else if(PendingScreen.matches("quests")) {
            instance.handleScreenRequest(8, -1);
         } else if(PendingScreen.matches("gifts")) {
            instance.handleScreenRequest(9, -1);
         }
      }
      if(client != null) {
         // Achievements, quests and requests load, forced only on a first sign-in.
         loadAllData(justSignedIn);
      }
   }

   /**
    * Ignored after a rejection. When disconnected with no pending prompt, a prompt submits on
    * accept; when connected with no pending prompt, it submits now; while another prompt is
    * pending the score is dropped.
    */
   @Override
   public void onScoreSubmitted(final int board, final int score) {
      if(!onlineRejected) {
         if(!isConnected() && !permissionRequested) {
            permissionRequested = true;
            iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "No");
            Runnable accept = new Runnable() {
               @Override
               public void run() {
                  iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "No");
                  PlayGamesManager.permissionPrompting = false;
                  PlayGamesManager.permissionRequested = false;
                  // Runs after sign-in succeeds; submitLeaderboardScore rechecks the connection.
                  PlayGamesManager.submitLeaderboardScore(board, score);
               }
            };
            Runnable reject = new Runnable() {
               @Override
               public void run() {
                  iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "No");
                  PlayGamesManager.setOnlineRejected(true);
                  PlayGamesManager.permissionPrompting = false;
                  PlayGamesManager.permissionRequested = false;
               }
            };
            if(hasBonusOffer()) {
               showSignInPrompt("Sign in now to Google Play Games to upload this score, earn " + PlayerEconomy.getCurrencyName()
                     + " from completing achievements and quests and use cloud save to keep your progress safe across all your devices.\n\nTo get you started, you'll receive a "
                     + PlayerEconomy.formatAmount(Rewards.signInBonus)
                     + " bonus once you are signed in.\n\nThe game will not share any information without your permission and you maintain full control over what you do or don't share with your friends, and you can sign out at any time.",
                     accept, reject);
            } else {
               showSignInPrompt("Sign in now to Google Play Games to upload this score, save your achievements and share your progress with friends and across your devices.",
                     accept, reject);
            }
         } else if(!permissionRequested) {
            submitLeaderboardScore(board, score);
         }
      }
   }

   // Stores the daily bonus state locally and, once cloud data has loaded, in cloud slot 3.
   protected void saveLocalState(boolean immediate) {
      try {
         // The preference writes run later on the UI thread and read the fields then, while the
         // cloud record below is built now.
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               try {
                  Prefs.putLong("OUGPGSLPT", PlayGamesManager.lastPlayDayMillis);
                  Prefs.putInt("OUGPGSDVC", PlayGamesManager.dailyVideoCount);
                  Prefs.putInt("OUGPGST", PlayGamesManager.playSeconds);
                  Prefs.putInt("OUGPGSTD", PlayGamesManager.playDays);
                  Prefs.putInt("OUGPGSCD", PlayGamesManager.consecutiveDays);
               } catch (Exception e) {
               }
            }
         });
         if(isConnected() && dataLoaded) {
            // The cloud record that loadFromCloud reads back, in this exact order: version 2, a
            // reserved short, playDays, consecutiveDays, last play day, last challenge start, last
            // share, video count, playSeconds, a reserved int, gift reward type, gift expiry, an
            // 8-byte gift name, two reserved ints and the cooldown count. Then each cooldown adds
            // an expiry long, an int and a zero-terminated player id. New fields can only be
            // appended with a version bump, since loadFromCloud gates the newer ones on version >=
            // 2.
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            buffer.putShort((short) 2);
            buffer.putShort((short) 0);
            buffer.putInt(playDays);
            buffer.putInt(consecutiveDays);
            buffer.putLong(lastPlayDayMillis);
            buffer.putLong(lastChallengeStartMillis);
            buffer.putLong(lastShareMillis);
            buffer.putInt(dailyVideoCount);
            buffer.putInt(playSeconds);
            buffer.putInt(0);
            buffer.putInt(giftRewardType);
            buffer.putLong(giftExpiryMillis);
            writeFixedString(buffer, giftName, 8);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(giftCooldowns.size());
            Iterator<Map.Entry<String, Long>> iterator = giftCooldowns.entrySet().iterator();
            // size starts at the 80 bytes of fixed fields, 4 + 4 + 4 + 8 + 8 + 8 + 4 + 4 + 4 + 4 +
            // 8 + 8 + 4 + 4 + 4. Each block adds 8 + 4 bytes plus the id and its terminator, so a
            // 21-char id adds 34.
            int size = 80;
            while(iterator.hasNext()) {
               Map.Entry<String, Long> entry = iterator.next();
               String playerId = entry.getKey();
               buffer.putLong(entry.getValue());
               buffer.putInt(1000);
               writeZeroTerminated(buffer, playerId, 256);
               // The id length counts chars, which equals bytes only for single-byte text.
               size += 12 + playerId.length() + 1;
            }
            ((Buffer) buffer).limit(size);
            // Overflowing the 1,024-byte buffer throws, and the catch skips the cloud write.
            saveToCloud(3, Utils.pack(buffer.array()), immediate);
         }
      } catch (Exception e) {
      }
      // Runs after every save, even one that threw.
      getTotalScore();
   }

   @Override
   public int onNoopIntSecond(int value) {
      if(PlayGamesManager.instance != null) {
         if(isOnline()) {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
               }
            });
         }
      }
      return 0;
   }

   /**
    * The stat is sent only for keys found in statKeys or statIds and with a client; the same key
    * then updates its achievement as an increment.
    */
   @Override
   public int incrementStat(String key, int value) {
      String statId = resolveStatId(key);
      if(statId != null && client != null && client.getApiClient() != null) {
         com.google.android.gms.games.b.i.a(client.getApiClient(), statId, value);
      }
      return updateAchievement(key, value, false);
   }

   /**
    * Skipped while a sign-in prompt or a Play Games screen is up, since those also pause the
    * activity. showScreen sets screenOpen and onResume clears it. paused keeps a second onPause
    * from banking the session twice. Its whole seconds go into playSeconds before the flush, so
    * the slot 3 record committed here carries them.
    */
   @Override
   public void onPause() {
      if(!paused && !permissionPrompting && !screenOpen) {
         stopSessionTimer();
         // Example: 2,500 ms banked adds 2 to playSeconds and keeps 500 ms for later.
         playSeconds += sessionMillis / 1000L;
         sessionMillis %= 1000L;
         flushCloudSaves();
         paused = true;
      }
   }

   /**
    * Accepts 1 to 99,999 and ignores other values. Nothing stores it here, and the next
    * achievement load recomputes it.
    */
   @Override
   public int setAchievementPoints(int points) {
      if(points > 0 && points < 100000) {
         PlayGamesManager.achievementProgress = points;
      }
      return PlayGamesManager.achievementProgress;
   }

   @Override
   public String getUnusedString(String key, int value) {
      return null;
   }

   /**
    * screenOpen clears on every resume, so returning from a Play Games screen lets the next pause
    * count. Only a banked pause restarts the timer and reopens snapshots.
    */
   @Override
   public void onResume() {
      screenOpen = false;
      if(paused) {
         paused = false;
         sessionStartMillis = System.currentTimeMillis();
         loadCloudSaves();
      }
   }

   /**
    * Returns 1 when the open was issued, 0 when disconnected or it threw. Snapshot names are sk
    * followed by the slot, such as sk3.
    */
   @Override
   public int loadSnapshotSlot(final int slot) {
      try {
         if(isConnected()) {
            if(Prefs.debugMode && slot != 3) {
               showToast("Requesting data from the cloud  [" + slot + "]");
            }
            com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d> callback = new com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d>() {
               @Override
               public void a(com.google.android.gms.games.snapshot.g.d openResult) {
                  try {
                     final int status = openResult.a().f();
                     final Snapshot snapshot = openResult.c();
                     // Status 4 schedules another open of the same slot after cloudRetryDelayMs,
                     // then doubles that delay.
                     if(status == 4) {
                        Runnable retry = new Runnable() {
                           @Override
                           public void run() {
                              try {
                                 PlayGamesManager.this.loadSnapshotSlot(slot);
                              } catch (Exception e) {
                              }
                           }
                        };
                        new Handler().postDelayed(retry, PlayGamesManager.cloudRetryDelayMs);
                        PlayGamesManager.cloudRetryDelayMs *= 2;
                     } else if(snapshot != null && status == 0) {
                        // The open snapshot is kept so saveToCloud can write into it until
                        // saveSnapshotSlot commits it.
                        PlayGamesManager.cloudSnapshots[slot] = snapshot;
                        // After a first sign-in, data for a game slot needs the player's choice:
                        // the first such slot shows the dialog and later ones follow the recorded
                        // answer. Discard still marks the slot received, so local saves may then
                        // replace it.
                        if(PlayGamesManager.justSignedIn && status == 0 && slot != 3) {
                           final Runnable useData = new Runnable() {
                              @Override
                              public void run() {
                                 PlayGamesManager.cloudDataDiscarded = false;
                                 PlayGamesManager.this.loadSnapshotData(status, slot, snapshot);
                              }
                           };
                           final Runnable discardData = new Runnable() {
                              @Override
                              public void run() {
                                 PlayGamesManager.cloudDataDiscarded = true;
                                 if(slot >= 0 && slot <= 3) {
                                    PlayGamesManager.cloudDataReceived[slot] = true;
                                 }
                              }
                           };
                           PlayGamesManager.activity.runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                 if(!PlayGamesManager.cloudPromptShown) {
                                    PlayGamesManager.cloudPromptShown = true;
                                    iXActivity.showChoiceDialog("Cloud Save Data Found",
                                          "Cloud data either from a previous use of this app or of a related app has been found. Would you like to use it or discard it?",
                                          "Use", "Discard", useData, discardData);
                                 } else if(!PlayGamesManager.cloudDataDiscarded) {
                                    PlayGamesManager.this.loadSnapshotData(status, slot, snapshot);
                                 }
                              }
                           });
                        } else {
                           PlayGamesManager.this.loadSnapshotData(status, slot, snapshot);
                        }
                     } else if(status == 4004) {
                        // Conflict: slot 3 resolves to e() without asking, while game slots go to
                        // resolveConflict with e() and c().
                        String conflictId = openResult.d();
                        if(conflictId != null) {
                           if(slot == 3) {
                              PlayGamesManager.this.resolveSnapshot(conflictId, openResult.e(), this);
                           } else {
                              PlayGamesManager.this.resolveConflict(slot, conflictId, openResult.e(), openResult.c(), this);
                           }
                        }
                     } else if(status == 4002) {
                        // Status 4002 deletes the snapshot by b() and reopens the slot once the
                        // delete reports success.
                        com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.b> deleteCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.b>() {
                           @Override
                           public void a(com.google.android.gms.games.snapshot.g.b deleteResult) {
                              if(deleteResult.a().e()) {
                                 PlayGamesManager.this.loadSnapshotSlot(slot);
                              }
                           }
                        };
                        com.google.android.gms.games.b.s.a(PlayGamesManager.client.getApiClient(), snapshot.b()).a(deleteCallback);
                     }
                  } catch (Exception e) {
                  }
               }
            };
            com.google.android.gms.games.b.s.a(client.getApiClient(), "sk" + slot, true).a(callback);
            return 1;
         }
      } catch (Exception e) {
      }
      return 0;
   }

   @Override
   public int unusedIntResult(String key, int value) {
      return 0;
   }

   /**
    * Order matters: play time is banked first so the records carry it, game slots commit, then
    * saveLocalState writes the slot 3 record that saveSnapshotSlot(3) commits. Buffers are
    * released and the client is disconnected last, on the UI thread, clearing clientCreated so the
    * next start builds a new client.
    */
   @Override
   public void onDestroy() {
      try {
         if(started) {
            started = false;
            stopSessionTimer();
            // The session is folded in as whole seconds: 125,400 ms adds 125.
            playSeconds += sessionMillis / 1000L;
            sessionMillis = 0L;
            for(int index = 0; index < snapshotSlots.length; index++) {
               saveSnapshotSlot(snapshotSlots[index]);
            }
            saveLocalState(false);
            saveSnapshotSlot(3);
            releaseQuests();
            releaseReceivedRequests();
            releaseSentRequests();
            releaseAchievements();
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  try {
                     if(PlayGamesManager.client != null) {
                        PlayGamesManager.client.disconnect();
                        PlayGamesManager.client = null;
                        PlayGamesManager.clientCreated = false;
                     }
                  } catch (Exception e) {
                  }
               }
            });
         }
      } catch (Exception e) {
      }
   }

   /**
    * Needs a connection; a null id opens the list of all boards. Results go to the client under
    * 9002.
    */
   protected void showLeaderboard(String leaderboardId) {
      if(isConnected()) {
         if(leaderboardId != null) {
            activity.startActivityForResult(com.google.android.gms.games.b.j.a(client.getApiClient(), leaderboardId), 9002);
         } else {
            activity.startActivityForResult(com.google.android.gms.games.b.j.a(client.getApiClient()), 9002);
         }
      }
   }

   @Override
   public int noopResult(String key, int value) {
      return 0;
   }

   @Override
   public boolean isSupported() {
      return true;
   }

   @Override
   public int getStatus() {
      return isConnected() ? 1 : 0;
   }

   /**
    * Sends the score as is, without the scaling submitLeaderboardScore applies; errors are
    * swallowed.
    */
   protected void submitScoreNow(String leaderboardId, int score) {
      try {
         if(isConnected()) {
            com.google.android.gms.games.b.j.a(client.getApiClient(), leaderboardId, score);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Returns percent unchanged. With c() of 0 only 100 or more acts: a k() of 2 is revealed, and
    * while k() isn't 0 the b.g.c call goes out with the update callback.
    */
   public int applyAchievementPercent(final String id, final int percent) {
      if(PlayGamesManager.instance != null) {
         if(isOnline() && percent != 0 && isConnected()) {
            PlayGamesManager.activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  boolean online;
                  try {
                     online = PlayGamesManager.isOnline();
                  } catch (Exception e) {
                     return;
                  }
                  try {
                     if(online) {
                        String resourceId = PlayGamesManager.resolveAchievementId(id);
                        Achievement achievement = PlayGamesManager.findAchievement(id);
                        if(achievement != null) {
                           if(achievement.c() == 0) {
                              if(percent >= 100) {
                                 if(achievement.k() == 2) {
                                    PlayGamesManager.revealAchievement(resourceId);
                                 }
                                 if(achievement.k() != 0) {
                                    com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(), resourceId).a(PlayGamesManager.this.updateAchievementCallback);
                                    PlayGamesManager.this.refreshAchievementsDeferred(false);
                                 }
                              }
                           } else {
                              // Other entries get h() × percent / 100 steps, sent only when above
                              // the current l(). Example: h() 50 at 30 percent gives 15.
                              int steps = achievement.h() * percent / 100;
                              if(achievement.k() != 0 && steps > achievement.l()) {
                                 com.google.android.gms.games.b.g.c(PlayGamesManager.client.getApiClient(), resourceId, steps);
                                 PlayGamesManager.this.refreshAchievementsDeferred(false);
                              }
                           }
                        } else if(percent >= 100) {
                           // With no loaded entry, 100 or more still sends the b.g.b call for the
                           // resolved id.
                           com.google.android.gms.games.b.g.b(PlayGamesManager.client.getApiClient(), resourceId);
                        }
                     }
                  } catch (Exception e) {
                  }
               }
            });
         }
      }
      return percent;
   }

   @Override
   public String getAccountName() {
      return "";
   }

   @Override
   public int getAchievementProgress() {
      return achievementProgress;
   }

   @Override
   public void onBackPressed() {
   }

   @Override
   public int getAccountId() {
      return 0;
   }

   /**
    * Ignores the rejected and failed flags that isOnline also checks.
    */
   protected boolean isConnected() {
      return client != null && client.isSignedIn();
   }

   /**
    * clientCreated keeps a second client from being built. onDestroy drops the client and clears
    * it, so the next start builds a new one. A rejected state skips building entirely.
    */
   protected void connect() {
      if(!onlineRejected && !clientCreated) {
         clientCreated = true;
         // setListener hands results to instance, which is this object when reached through
         // reconnect.
         client = new GamesClient(activity, 1);
         client.setListener(instance);
         client.setup(activity);
         reconnectPending = false;
      }
   }

   /**
    * Stretches over 12 hours (43,200,000 ms) are dropped entirely, so a 13-hour stretch adds 0.
    */
   protected void stopSessionTimer() {
      if(sessionStartMillis > 0L) {
         long elapsed = System.currentTimeMillis() - sessionStartMillis;
         sessionMillis += elapsed > 43200000L ? 0L : elapsed;
         sessionStartMillis = 0L;
      }
   }

   /**
    * Menu row for the options dialog: toString gives the translated label the ArrayAdapter shows,
    * and iconRes is drawn beside it in getView.
    */
   private static class ButtonItem {
      public final String label;
      public final int iconRes;

      public ButtonItem(String label, int iconRes) {
         this.label = label;
         this.iconRes = iconRes;
      }

      @Override
      public String toString() {
         return tX.T(label);
      }
   }
}
