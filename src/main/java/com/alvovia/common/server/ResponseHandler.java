/*
 * Gives the two onResponse overloads distinct names, onStringResponse and onBytesResponse;
 * getResponseType stays abstract.
 */
package com.alvovia.common.server;

public interface ResponseHandler extends RequestCallback {

    void onStringResponse(String response);

    void onBytesResponse(byte[] response);

    default void onResponse(String response) {
        onStringResponse(response);
    }

    default void onResponse(byte[] response) {
        onBytesResponse(response);
    }
}
