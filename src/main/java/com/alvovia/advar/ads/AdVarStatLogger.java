/*
 * Tracks one pending ad request for a placement. When an ad closes, it reports the outcome as
 * analytics events and, when online, as a closeAd HTTP request. onAdRequested stores the requested
 * vendor, and onAdEvent compares it with the closing vendor before clearing it. A new request that
 * arrives while one is pending is first reported as a SITE close with reason wnc.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.server.HttpSender;
import com.alvovia.common.server.UrlBuilder;
import com.alvovia.logging.AppLogger;

public class AdVarStatLogger implements AdVarAdListener {
    private String placement;
    private HttpSender sender;
    private AdVarServer serverInfo;
    private AdVarEventSink statSink;
    /**
     * Vendor of the pending request, or null when there is none; set by onAdRequested and cleared
     * at the end of each non-null onAdEvent.
     */
    private AdNetwork attemptVendor;
    com.alvovia.common.UrlProvider statConfig;

    public AdVarStatLogger(String placement, HttpSender sender, AdVarServer serverInfo,
                           AdVarEventSink statSink, com.alvovia.common.UrlProvider statConfig) {
        this.placement = placement;
        this.sender = sender;
        this.serverInfo = serverInfo;
        this.statSink = statSink;
        this.attemptVendor = null;
        this.statConfig = statConfig;
    }

    @Override
    public AdNetwork getAttemptVendor(){
        return attemptVendor;
    }

    @Override
    public void onAdRequested(AdNetwork vendor){
        if (vendor != null){
            // The pending request is closed out before the new vendor is stored, because onAdEvent
            // reports attemptVendor and then clears it, which would blame and wipe the new vendor.
            if(this.attemptVendor != null) {
                onAdEvent(AdNetwork.SITE, "wnc", "wnc_" + attemptVendor.getKey());
            }
            this.attemptVendor = vendor;
        }
    }

    private String vendorKey(){
        return attemptVendor != null ? attemptVendor.getKey() : "null";
    }
    @Override
    public void onAdEvent(AdNetwork vendorId, String param1, String param2){
        // A null vendorId is ignored entirely, so attemptVendor stays pending.
        if(vendorId != null) {
            boolean isOnline = false;
            // An exception from isOnline2 is logged and treated as offline, which skips the online
            // event copies and the HTTP report.
            try {
                isOnline = serverInfo.isOnline2();
            } catch (Exception e) {
                AppLogger.getInstance().debug("AdVarStatLogger ex in closed cannot check isOnline vendorId:" + vendorId + " attemptVendor:" + attemptVendor + " param1:" + param1
                        + " param2:" + param2 + " e:" + e);
            }
            if (statSink != null) {
                try {
                    String inVendorKey = vendorKey();
                    logStat("attempt", inVendorKey, isOnline);
                    // Enum identity check; a close by a different vendor than requested, or with
                    // nothing pending ("null"), also counts as a fail. Example: VUNGLE pending and
                    // SITE closes, giving attempt and fail for the VUNGLE key and close for the
                    // SITE key.
                    if(vendorId != this.attemptVendor) {
                        logStat("fail", inVendorKey, isOnline);
                    }
                    logStat("close", vendorId.getKey(), isOnline);

                    // For SITE closes param1 carries the reason, such as wnc from onAdRequested,
                    // and events are also split by reason and by the pending vendor.
                    if(vendorId == AdNetwork.SITE) {
                        logStatEvent("AdVarStat_site", param1, inVendorKey, isOnline);
                        statSink.logEvent("AdVarStat_site_cmn", "why", param1);
                        statSink.logEvent("AdVarStat_site_cmn", "who", inVendorKey);
                        statSink.logEvent("AdVarStat_site_cmn_" + param1, "who", inVendorKey);
                        if(isOnline) {
                            statSink.logEvent("AdVarStat_site_cmn_online", "why", param1);
                            statSink.logEvent("AdVarStat_site_cmn_online", "who", inVendorKey);
                            statSink.logEvent("AdVarStat_site_cmn_" + param1 + "_online", "who", inVendorKey);
                        }
                    }

                    if(vendorId == AdNetwork.SELF_GAME) {
                        statSink.logEvent("AdVarStat_promo_cmn", "whom", param1);
                        if(isOnline) {
                            statSink.logEvent("AdVarStat_promo_cmn_online", "whom", param1);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().debug("AdVarStatLogger ex in closed !statAdVarStat vendorId:" + vendorId + " attemptVendor:" + attemptVendor + " param1:" + param1
                            + " param2:" + param2 + " e:" + e);
                }
            }

            if(isOnline) {
                try {
                    String type = "closeAd";

                    String server = statConfig.getWaitUrl();

                    // vendorKey is read before attemptVendor is cleared below, so ivendorId names
                    // the requested vendor; p1 and p2 are added only when non-null, e.g.
                    // closeAd/<placement>?vendorId=<SITE key>&ivendorId=<VUNGLE key>&p1=wnc.
                    String sendSuffix = type + "/" + placement +  "?vendorId=" + vendorId.getKey() + "&ivendorId=" + vendorKey();

                    sendSuffix += (param1 != null ? "&p1=" + param1 : "");
                    sendSuffix += (param2 != null ? "&p2=" + param2 : "");

                    sender.send(UrlBuilder.buildUrlWithInfo(server, sendSuffix, serverInfo.getServerInfo2(), null), null);
                } catch (Exception e) {
                    AppLogger.getInstance().debug("AdVarStatLogger ex in closed !sendClose vendorId:" + vendorId + " attemptVendor:" + attemptVendor + " param1:" + param1
                            + " param2:" + param2 + " e:" + e);
                }
            }
            // Cleared even when logging or sending failed, so the next close is never matched to
            // this request.
            this.attemptVendor = null;
        }
    }

    private void logStat(String from, String vendorId, boolean isOnline){
        logStatEvent("AdVarStat", from, vendorId, isOnline);
    }

    /**
     * Each event is written as key to value and, reversed, under the _by_vendor name, plus _online
     * copies of both when online; so logStat("fail", k, true) emits four events. Sink exceptions
     * are logged and swallowed.
     */
    private void logStatEvent(String eventName, String key, String value, boolean isOnline){
        try {
            statSink.logEvent(eventName, key, value);
            statSink.logEvent(eventName + "_by_vendor", value, key);
            if (isOnline) {
                statSink.logEvent(eventName + "_online", key, value);
                statSink.logEvent(eventName + "_online_by_vendor", value, key);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug("AdVarStatLogger ex in statAdVarStat eventName: " + eventName + " key:" + key + " value:" + value + " e:" + e);
        }
    }
}
