package com.jalmelia.playgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.games.GamesServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the game's activity as Android would and gives each test a fresh process: Robolectric keeps statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayGamesTest {
   protected ActivityController<iXActivity> controller;
   protected iXActivity activity;

   @Before
   public void newProcess() throws Exception {
      resetStatics();
      GamesServer.reset();
      iXActivity.uiHint = 0;
   }

   /**
    * The manager's, PendingScreen's and iXOnline's statics back to their initial values, as in a new process.
    */
   protected static void resetStatics() throws Exception {
      for(Class<?> type : new Class<?>[] {PlayGamesManager.class, PendingScreen.class}) {
         for(Field field : type.getDeclaredFields()) {
            if(Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
               field.setAccessible(true);
               Class<?> kind = field.getType();
               Object value = field.get(null);
               field.set(null, kind == boolean.class ? false : kind == int.class ? 0 : kind == long.class ? 0L
                     : kind.isArray() ? Array.newInstance(kind.getComponentType(), Array.getLength(value))
                     : kind == HashMap.class ? new HashMap<>() : null);
            }
         }
      }
      set("cloudLoadEnabled", true);
      set("cloudRetryDelayMs", 15000);
      iXOnline.values.clear();
      iXOnline.scores.clear();
      Arrays.fill(iXOnline.cloudData, null);
   }

   protected static void set(String name, Object value) throws Exception {
      Field field = PlayGamesManager.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
   }

   protected static Object get(String name) throws Exception {
      Field field = PlayGamesManager.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(null);
   }

   protected void start() {
      start(new Intent(Intent.ACTION_MAIN));
   }

   protected void start(Intent intent) {
      controller = Robolectric.buildActivity(iXActivity.class, intent).setup();
      activity = controller.get();
      idle();
   }

   /**
    * A player who signed in before: the start signs in silently.
    */
   protected void startSignedIn() {
      GamesServer.signedIn = true;
      start();
   }

   /**
    * A player who signed in on an earlier run: this start signs in silently, with no first sign-in questions.
    */
   protected void startReturningPlayer() throws Exception {
      start();
      Prefs.putBool("GPGSSignedIn", true);
      endRun();
      startSignedIn();
   }

   /**
    * Ends this run as the process would: the activity is destroyed and the statics are gone. Prefs and the server stay.
    */
   protected void endRun() throws Exception {
      controller.pause().stop().destroy();
      idle();
      resetStatics();
      shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
   }

   protected static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   protected static void idleFor(long millis) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
   }

   protected ShadowActivity.IntentForResult nextScreen() {
      return shadowOf(activity).getNextStartedActivityForResult();
   }

   protected static List<String> toasts() {
      List<String> texts = new ArrayList<>();
      for(Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
         texts.add((String) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
      }
      return texts;
   }

   protected static AlertDialog dialog() {
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   protected static CharSequence message(AlertDialog dialog) {
      return shadowOf(dialog).getMessage();
   }

   protected static void click(AlertDialog dialog, int button) {
      dialog.getButton(button).performClick();
      idle();
   }

   /**
    * The result of a screen this activity started for result, as Android hands it back.
    */
   protected void result(ShadowActivity.IntentForResult screen, int resultCode, Intent data) {
      shadowOf(activity).receiveResult(screen.intent, resultCode, data);
      idle();
   }
}
