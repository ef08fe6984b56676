/*
 * Robolectric tests of how the game provider loads its config from servers and keeps it. startApp
 * runs the application's onCreate and replaces the provider's requester with one that only records
 * each URL and its callback, so no network is used. Each test then answers requests by calling the
 * recorded callbacks itself. One test walks through failing config servers; the other feeds a game
 * version JSON and checks parsing, reload listeners and persistence.
 */
package com.obvilor.truefalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvovia.common.server.RequestCallback;
import com.obvilor.truefalse.persistence.GameData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrueFalseGameProviderTest {

	/**
	 * Kept across startApp calls within one test, so index i in urls and index i in callbacks
	 * belong to the same request.
	 */
	private final List<String> urls = new ArrayList<String>();
	private final List<RequestCallback> callbacks = new ArrayList<RequestCallback>();

	private TrueFalseGameProvider startApp() {
		TFAndroidApplication app = (TFAndroidApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		TrueFalseGameProvider provider = app.getServices();
		provider.setRequester((url, callback) -> {
			urls.add(url);
			callbacks.add(callback);
		});
		return provider;
	}

	@Test
	public void failedConfigServerIsLeftForTheOtherUntilAllFailed() {
		TrueFalseGameProvider provider = startApp();
		provider.load();
		assertEquals(1, urls.size());
		// A null response makes the request count as failed, and the provider should then move on
		// to a different config server.
		callbacks.get(0).onResponse((String) null);
		assertEquals(2, urls.size());
		assertNotEquals(urls.get(0), urls.get(1));
		// The regex accepts both truefalse and truefalse2 in the path, on loopback port 18765.
		assertTrue(urls.get(1), urls.get(1).matches("http://127\\.0\\.0\\.1:18765/truefalse2?/gameconfig/hello"));
		callbacks.get(1).onResponse((String) null);
		// Both servers have failed, so no third request may be made.
		assertEquals(2, urls.size());
	}

	@Test
	public void gameConfigIsParsedStoredAndReloadedFromPreferences() {
		TrueFalseGameProvider provider = startApp();
		// a fresh install has the default game data and its stat server
		assertEquals("/stat/", provider.getStatServers().get(0).getName());

		final int[] reloads = {0};
		// Counts how many times the provider notifies its reloadables; exactly one call is
		// expected per accepted config.
		provider.addReloadable(() -> reloads[0]++);
		provider.createVersionCallback().onResponse("{\"serverVersion\":2,\"gameData\":{\"questionsPerLevel\":15,"
				+ "\"statServers\":[{\"ip\":\"127.0.0.1\",\"port\":\"18765\",\"name\":\"/s/\",\"weight\":1}],"
				+ "\"promoMessages\":[{\"packageId\":\"p\",\"weight\":3,\"text\":{\"en\":\"Hi\"},"
				+ "\"loc\":{\"locType\":\"in\",\"locs\":[\"en\"]}}]}}");
		assertEquals(1, reloads[0]);
		GameData data = provider.getGameVersion().getGameData();
		assertEquals(15, data.getQuestionsPerLevel());
		assertEquals("Hi", data.getPromoMessages().get(0).getText().get("en"));
		assertEquals("in", data.getPromoMessages().get(0).getLoc().getLocType());
		assertEquals("/s/", provider.getStatServers().get(0).getName());

		// the next start reads the stored data; data stored without the SRBI settings gets their defaults
		TrueFalseGameProvider restarted = startApp();
		assertEquals(15, restarted.getGameVersion().getGameData().getQuestionsPerLevel());
		assertEquals(101, restarted.getGameVersion().getGameData().getStartSRBIAfterQuestion());
		// The stored game data is JSON under the key gd in the provider's own shared preferences
		// file.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(restarted.getPrefsName(),
				Context.MODE_PRIVATE).getString("gd", "").contains("\"questionsPerLevel\":15"));
	}
}
