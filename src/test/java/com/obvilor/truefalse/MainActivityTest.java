package com.obvilor.truefalse;

import static com.obvilor.truefalse.Player.idle;
import static com.obvilor.truefalse.Player.tap;
import static com.obvilor.truefalse.Player.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvovia.common.server.RequestCallback;
import com.alvovia.movie.Movie2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startReachesMainMenuShowingStoredBestResult() throws Exception {
        Player.commonPrefs().edit()
                .putString("commonObj", "{\"bestResult\":42,\"soundOn\":true}").commit();

        Player player = Player.start();

        assertEquals("42%", text(Launcher.root(player.menu), "mm_best_result_txt"));
    }

    @Test
    public void mainMenuShowsPlaceFromTheBestTopAnswer() throws Exception {
        final Map<String, RequestCallback> requests = new HashMap<String, RequestCallback>();
        TFAndroidApplication.getInstance().getServices().setRequester((url, callback) -> requests.put(url, callback));
        Player player = Player.start();

        RequestCallback top = requests.get("http://127.0.0.1:18765/top/best?resultBest=-1");
        assertNotNull(requests.keySet().toString(), top);
        top.onResponse("{\"dayOfPlay\":3,\"result\":80,\"less\":5,\"eq\":3,\"more\":11}");

        assertEquals("# 12 ", text(Launcher.root(player.menu), "mm_today_place_txt"));
        assertEquals("/ 19", text(Launcher.root(player.menu), "mm_today_place_of_txt"));
    }

    @Test
    public void backPressedOnMainMenuAsksToExitAndNoClosesTheQuestion() throws Exception {
        Player player = Player.start();
        // Back pressed on the device reaches the game, which caught it
        player.pressBack();
        assertEquals(1, player.dialogs().size());

        tap(player.dialogButton("confirm_no_bttn"));

        assertTrue(player.dialogs().isEmpty());
        assertFalse(player.activity.isFinishing());
    }

    @Test
    public void shareOnTheMainMenuStartsAChooserWithTheBestResult() throws Exception {
        Player player = Player.start();
        tap(Launcher.root(player.menu).findChild("bttn_share"));

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("0%"));
    }

    @Test
    public void connectivityChangeAfterTheStartAsksTheServersAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final List<String> requests = new ArrayList<String>();
        TFAndroidApplication.getInstance().getServices().setRequester((url, callback) -> requests.add(url));
        Player.start();
        requests.clear();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(5);

        assertTrue(requests.toString(), requests.contains("http://127.0.0.1:18765/top/best?resultBest=-1"));
    }

    @Test
    public void reportErrorShowsAToast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.reportError("no connection");
        idle(1);
        assertEquals("no connection", ShadowToast.getTextOfLatestToast());
    }
}
