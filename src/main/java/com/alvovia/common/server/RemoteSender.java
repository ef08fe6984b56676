/*
 * Empty alias of HttpSender; HttpRequester joins it with AdStore.
 */
package com.alvovia.common.server;

public interface RemoteSender extends HttpSender {
}
