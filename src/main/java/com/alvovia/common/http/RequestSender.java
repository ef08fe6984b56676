/*
 * Only renames HttpSender: implementers still supply just send(url, callback).
 */
package com.alvovia.common.http;

import com.alvovia.common.server.HttpSender;

public interface RequestSender extends HttpSender {
}
