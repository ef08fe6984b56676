package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants.AdNetwork;

/**
 * Tracks the vendor being tried and reports ad closes for it.
 */
public interface VendorTracker {
    AdNetwork currentVendor();

    void setVendor(AdNetwork vendor);

    void logClose(AdNetwork vendor, String from, String to);
}
