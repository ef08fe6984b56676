/*
 * Sends real HTTP requests through the ServerRegistry singleton to a local StandInServer and
 * checks what reaches the callbacks: a parsed JSON string, null for a path the server does not
 * know, and raw bytes when the callback asks for BYTES. Answers arrive asynchronously, so each
 * send is followed by awaitAnswers, which drives Robolectric's main Looper until the expected
 * count is reached.
 */
package com.alvovia.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerRegistryTest {

	@Test
	public void answerOrNullReachesTheCallback() throws Exception {
		StandInServer server = new StandInServer(0, new File("stubs/standin"));
		server.start();
		final List<Object> answers = new ArrayList<Object>();
		try {
			// The port is read back from the server rather than assumed.
			String base = "http://127.0.0.1:" + server.getPort();
			ServerRegistry.getInstance().send(base + "/top/best?resultBest=5", callback(RequestCallback.ResponseType.STRING, answers));
			awaitAnswers(answers, 1);
			assertEquals(5, com.google.gson.JsonParser.parseString((String) answers.get(0)).getAsJsonObject().get("result").getAsInt());
			ServerRegistry.getInstance().send(base + "/top/best/unknown", callback(RequestCallback.ResponseType.STRING, answers));
			awaitAnswers(answers, 2);
			// An unknown path reaches the callback as null instead of leaving it uncalled.
			assertNull(answers.get(1));
			// a promo icon comes as bytes (a PNG)
			ServerRegistry.getInstance().send(base + "/advar/rest/resource/truefalse?resId=icon.png", callback(RequestCallback.ResponseType.BYTES, answers));
			awaitAnswers(answers, 3);
			// 0x89 is the first byte of the PNG signature.
			assertEquals((byte) 0x89, ((byte[]) answers.get(2))[0]);
		} finally {
			server.stop();
		}
	}

	/**
	 * The response type decides which onResponse overload is called; both append to the same list,
	 * so answer order matches send order.
	 */
	private static RequestCallback callback(final RequestCallback.ResponseType type, final List<Object> answers) {
		return new RequestCallback() {
			@Override
			public ResponseType getResponseType() {
				return type;
			}

			@Override
			public void onResponse(String response) {
				answers.add(response);
			}

			@Override
			public void onResponse(byte[] response) {
				answers.add(response);
			}
		};
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 s, idling the main Looper each round so callbacks
	 * posted to it run; fails if the count is still short.
	 */
	private static void awaitAnswers(List<Object> answers, int count) throws InterruptedException {
		for (int i = 0; i < 200 && answers.size() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, answers.size());
	}
}
