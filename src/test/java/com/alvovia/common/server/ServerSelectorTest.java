/*
 * Checks ServerSelector's failover over a supplied server list and UrlBuilder's joining of host,
 * port, server path and request into one URL.
 */
package com.alvovia.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alvovia.common.storage.ServerInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ServerSelectorTest {

	@Test
	public void failedServersAreSkippedUntilReset() {
		ServerInfo a = new ServerInfo("127.0.0.1", "18765", "/a/", 5);
		ServerInfo b = new ServerInfo("127.0.0.1", "18765", "/b/", 5);
		// Weight 0, so the selector never picks it even when another server has failed.
		ServerInfo off = new ServerInfo("127.0.0.1", "18765", "/off/", 0);
		ServerSelector<ServerInfo> selector = new ServerSelector<ServerInfo>(() -> Arrays.asList(a, off, b));

		ServerInfo first = selector.getSelected();
		selector.markFailed();
		// The first pick failed, so select moves to the other weighted server; after that one
		// fails too, none is left and select returns false until reset.
		assertTrue(selector.select());
		ServerInfo second = selector.getSelected();
		assertNotSame(first, second);
		assertNotSame(off, second);
		selector.markFailed();
		assertFalse(selector.select());
		selector.reset(true);
		assertTrue(selector.hasSelection());
	}

	@Test
	public void urlsJoinServerPathAndRequest() {
		ServerSelector<ServerInfo> selector = new ServerSelector<ServerInfo>(
				() -> Collections.singletonList(new ServerInfo("127.0.0.1", "18765", "/tf/", 1)));
		// Server path, prefix and request are joined in order, and the extra parameter is added
		// with & because the request already has a query.
		assertEquals("http://127.0.0.1:18765/tf/gameconfig/config/truefalse?zipb64=true&k=1",
				UrlBuilder.buildUrl("gameconfig/", "config/truefalse?zipb64=true", selector, "k=1"));
		// A null extra parameter adds nothing.
		assertEquals("http://127.0.0.1:18765/tf/rest/hello", UrlBuilder.buildUrl("rest/", "hello", selector, null));
	}
}
