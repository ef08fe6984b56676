/*
 * Abstracts queries for the active NetworkType and whether it counts as online.
 */
package com.alvovia.common.network;

public interface NetworkMonitor {

	enum NetworkType {
		TYPE_NOT_CONNECTED, 
		TYPE_WIFI, 
		TYPE_MOBILE, 
		TYPE_REACHABLE
	}

	boolean isOnline();

	boolean isConnectedType(NetworkType type);

	NetworkType getNetworkType();

}
