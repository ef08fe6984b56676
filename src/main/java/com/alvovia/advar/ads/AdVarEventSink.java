/*
 * Takes named events with one key/value pair or with parallel key and value arrays, and supplies
 * ServerInfo.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.storage.ServerInfo;

public interface AdVarEventSink {
    void logEvent(String eventName, String key, String value);

    void logEventWithParams(String eventName, String[] keys, String[] values);

    ServerInfo getServerInfo();
}
