package com.alvovia.common.server;

/**
 * The sender under all the names its callers use.
 */
public interface HttpRequester extends AdStore, RemoteSender {
}
