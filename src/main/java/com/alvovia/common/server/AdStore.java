/*
 * Adds nothing to NetworkConfig; HttpRequester joins it with RemoteSender.
 */
package com.alvovia.common.server;

public interface AdStore extends NetworkConfig {
}
