/*
 * Supplies the ServerInfo that reward request URLs are built with.
 */
package com.alvovia.coins;

import com.alvovia.common.storage.ServerInfo;

public interface ServerInfoProvider {
    ServerInfo getServerInfo();
}
