/*
 * Supplies the list of servers, of a ServerInfo subtype, for selection.
 */
package com.alvovia.common.server;

import com.alvovia.common.storage.ServerInfo;

import java.util.List;

public interface ServerListProvider<T extends ServerInfo> {

    List<T> getServers();

}
