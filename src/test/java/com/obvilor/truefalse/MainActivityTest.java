/*
 * Each test starts MainActivity through Player, which runs the main Looper until the main menu is
 * up. Any state the start must see is set first: the stored commonObj, a requester that records
 * URLs instead of sending them, or a lost network. Results are read off menu labels, dialogs,
 * started intents and toasts.
 */
package com.obvilor.truefalse;

import static com.obvilor.truefalse.Player.idle;
import static com.obvilor.truefalse.Player.tap;
import static com.obvilor.truefalse.Player.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvovia.common.server.RequestCallback;
import com.alvovia.movie.Movie2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startReachesMainMenuShowingStoredBestResult() throws Exception {
        // Written before the start so the menu reads it at startup; the stored 42 shows as "42%".
        Player.commonPrefs().edit()
                .putString("commonObj", "{\"bestResult\":42,\"soundOn\":true}").commit();

        Player player = Player.start();

        assertEquals("42%", text(Launcher.root(player.menu), "mm_best_result_txt"));
    }

    @Test
    public void mainMenuShowsPlaceFromTheBestTopAnswer() throws Exception {
        final Map<String, RequestCallback> requests = new HashMap<String, RequestCallback>();
        // The replacement requester keeps each URL with its callback and sends nothing, so the
        // test answers the top request itself; it must be set before the start, which makes that
        // request.
        TFAndroidApplication.getInstance().getServices().setRequester((url, callback) -> requests.put(url, callback));
        Player player = Player.start();

        RequestCallback top = requests.get("http://127.0.0.1:18765/top/best?resultBest=-1");
        // When the expected URL is missing, the message lists the ones the game did request.
        assertNotNull(requests.keySet().toString(), top);
        top.onResponse("{\"dayOfPlay\":3,\"result\":80,\"less\":5,\"eq\":3,\"more\":11}");

        // With more 11 the place is 11 + 1 = 12, out of 5 + 3 + 11 = 19 in all.
        assertEquals("# 12 ", text(Launcher.root(player.menu), "mm_today_place_txt"));
        assertEquals("/ 19", text(Launcher.root(player.menu), "mm_today_place_of_txt"));
        // the time left in the server's (UTC) day, read between two clock readings
        String before = leftInTheUtcDay();
        String shown = text(Launcher.root(player.menu).findMovie("server_time"), "mm_server_time_txt");
        String after = leftInTheUtcDay();
        // The minute can change between the two readings, so either one is accepted.
        assertTrue(shown + " not " + before, shown.equals(before) || shown.equals(after));
    }

    /** Whole hours and minutes left until midnight UTC. */
    private static String leftInTheUtcDay() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Counts up to 23:59, so the running minute is left out: at 10:30 UTC, 1440 - 1 - 630 =
        // 809 gives "13:29".
        int minutes = 24 * 60 - 1 - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    public void backPressedOnMainMenuAsksToExitAndNoClosesTheQuestion() throws Exception {
        Player player = Player.start();
        // Back pressed on the device reaches the game, which caught it
        player.pressBack();
        // The single dialog is the exit question.
        assertEquals(1, player.dialogs().size());

        tap(player.dialogButton("confirm_no_bttn"));

        assertTrue(player.dialogs().isEmpty());
        // No only closes the dialog; the activity keeps running.
        assertFalse(player.activity.isFinishing());
    }

    @Test
    public void shareOnTheMainMenuStartsAChooserWithTheBestResult() throws Exception {
        Player player = Player.start();
        tap(Launcher.root(player.menu).findChild("bttn_share"));

        // The share button starts a chooser, read here as the application's next started activity;
        // the SEND intent it offers is its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // No best result is stored in this test, so the shared text holds "0%".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("0%"));
    }

    @Test
    public void connectivityChangeAfterTheStartAsksTheServersAgain() throws Exception {
        Player.networkDown();
        final List<String> requests = new ArrayList<String>();
        TFAndroidApplication.getInstance().getServices().setRequester((url, callback) -> requests.add(url));
        Player.start();
        // Drops the requests made during the start, so only those caused by the network coming
        // back are checked.
        requests.clear();

        Player.networkUp();

        assertTrue(requests.toString(), requests.contains("http://127.0.0.1:18765/top/best?resultBest=-1"));
    }

    @Test
    public void reportErrorShowsAToast() throws Exception {
        // Built and created only, without waiting for the main menu.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.reportError("no connection");
        // One frame of the main Looper runs before the latest toast is read.
        idle(1);
        assertEquals("no connection", ShadowToast.getTextOfLatestToast());
    }
}
