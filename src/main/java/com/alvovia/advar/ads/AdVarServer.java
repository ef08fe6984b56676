/*
 * Supplies ServerInfo and online state, which AdVarStatLogger uses for close reports.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.storage.ServerInfo;

public interface AdVarServer {
    ServerInfo getServerInfo2();

    boolean isOnline2();
}
