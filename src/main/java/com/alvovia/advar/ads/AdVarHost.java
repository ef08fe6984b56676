/*
 * Bundles the checker, sink, data, settings and network roles, and adds nonce-based key building,
 * key validation and readiness.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.game.GameSettings;

public interface AdVarHost extends AdVarChecker, AdVarEventSink, AdVarDataProvider, GameSettings, NetworkMonitor {
    String buildKey(long nonce);

    boolean isKeyValid(String key);

    boolean isReady();
}
