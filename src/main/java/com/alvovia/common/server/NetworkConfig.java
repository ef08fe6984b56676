/*
 * Adds nothing to RequestSender, so implementers supply only send(url, callback).
 */
package com.alvovia.common.server;

import com.alvovia.common.http.RequestSender;

public interface NetworkConfig extends RequestSender {
}
