/*
 * Callbacks about ad requests per network: the network tried, each request made, and two-string
 * events.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants.AdNetwork;

public interface AdVarAdListener {
    AdNetwork getAttemptVendor();

    void onAdRequested(AdNetwork vendor);

    void onAdEvent(AdNetwork vendor, String param1, String param2);
}
