package com.alvovia.common.server;

/**
 * Sends a GET request and hands the answer to the callback, which may be null.
 */
public interface HttpSender {
    void send(String url, RequestCallback callback);
}
