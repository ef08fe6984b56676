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
		final List<String> answers = new ArrayList<String>();
		RequestCallback callback = new RequestCallback() {
			@Override
			public ResponseType getResponseType() {
				return ResponseType.STRING;
			}

			@Override
			public void onResponse(String response) {
				answers.add(response);
			}

			@Override
			public void onResponse(byte[] response) {
			}
		};
		try {
			String base = "http://127.0.0.1:" + server.getPort() + "/top/best";
			ServerRegistry.getInstance().send(base + "?resultBest=5", callback);
			awaitAnswers(answers, 1);
			assertEquals(5, com.google.gson.JsonParser.parseString(answers.get(0)).getAsJsonObject().get("result").getAsInt());
			ServerRegistry.getInstance().send(base + "/unknown", callback);
			awaitAnswers(answers, 2);
			assertNull(answers.get(1));
		} finally {
			server.stop();
		}
	}

	private static void awaitAnswers(List<String> answers, int count) throws InterruptedException {
		for (int i = 0; i < 200 && answers.size() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, answers.size());
	}
}
