package com.alvovia.common.server;

/**
 * Receives the answer of an HTTP request; a null string means the request failed.
 */
public interface RequestCallback {

    enum ResponseType {
        STRING,
        BYTES
    }

    ResponseType getResponseType();

    void onResponse(String response);

    void onResponse(byte[] response);
}
