/*
 * Adapts RequestCallback for byte answers: onResponse(byte[]) forwards to onBytes and
 * getResponseType to getType, while the String overload stays abstract.
 */
package com.alvovia.common.http;

import com.alvovia.common.server.RequestCallback;

public interface ResponseHandler extends RequestCallback {

    void onBytes(byte[] response);

    ResponseType getType();

    default void onResponse(byte[] response) {
        onBytes(response);
    }

    default ResponseType getResponseType() {
        return getType();
    }
}
