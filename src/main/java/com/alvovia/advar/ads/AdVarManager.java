/*
 * Android ad manager built on AdManager with the prefs name advar_prefs, whose compression flag
 * and response charset come from constructor arguments. It accepts only vendors from a fixed
 * static set. It looks up the Google advertising id on a background thread and afterwards calls
 * statNewInstall if asked. It tests the device API level against optional min and max bounds.
 */
package com.alvovia.advar.ads;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.alvovia.coins.RewardManager;
import com.alvovia.common.AdConstants;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.Settings;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.common.server.NetworkConfig;
import com.alvovia.game.PrefsFactory;
import com.alvovia.logging.AppLogger;

import java.util.HashSet;
import java.util.Set;

public class AdVarManager extends AdManager {

    /**
     * Static and shared by all instances, filled once at class load; isVendorAllowed accepts only
     * these networks for every placement, so a change here affects every placement.
     */
    public static Set<AdNetwork> defaultVendors = new HashSet<AdNetwork>();
    static{
        defaultVendors.add(AdNetwork.SITE);
        defaultVendors.add(AdNetwork.SELF_GAME);
        defaultVendors.add(AdNetwork.ADMOB);
        defaultVendors.add(AdNetwork.VUNGLE);
        defaultVendors.add(AdNetwork.CHARTBOOST);
        defaultVendors.add(AdNetwork.ADBUDDIZ);
        defaultVendors.add(AdNetwork.MYTARGET);
    }

    private Context context;

    boolean compressionEnabled;
    String responseEncoding;

    public AdVarManager(Context context, AdVarHost host, LocaleProvider locale, PrefsFactory prefsFactory,
                        RewardManager coinsStore, NetworkConfig networkConfig, boolean defineAdvertiseIdNow,
                        boolean compressionEnabled, String responseEncoding, UrlProvider urlProvider,
                        Settings settings) {
        // The base gets the fixed prefs name advar_prefs; context is kept here only for the
        // advertising-id lookup.
        super("advar_prefs", host, locale, prefsFactory, coinsStore, networkConfig, defineAdvertiseIdNow, urlProvider, settings);
        this.context = context;
        this.compressionEnabled = compressionEnabled;
        this.responseEncoding = responseEncoding;
    }

    @Override
    public boolean useZipBase64(){
        return compressionEnabled;
    }

    @Override
    public String getCharset() {
        return responseEncoding;
    }
    /**
     * Each call starts a new thread, because AdvertisingIdClient.getAdvertisingIdInfo blocks and
     * may not run on the main thread; a failed lookup is logged, and statNewInstall still runs
     * when ready is true.
     */
    @Override
    public void defineAdvertiseId(final boolean ready) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Counted before the lookup, so attempts that throw are counted too.
                    ++advertiseIdTries;
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (idInfo != null){
                        setAdvertiseId(idInfo.getId());
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().error("AdManager: in defineAdvertiseId e:" + e, e);
                }
                if (ready){
                    statNewInstall();
                }
            }
        })).start();
    }

    /**
     * placementId is ignored; a null vendor is rejected before the set lookup.
     */
    @Override
    public boolean isVendorAllowed(AdConstants.PlacementId placementId, AdConstants.AdNetwork vendor){
        if (vendor == null){
            return false;
        }
        return defaultVendors.contains(vendor);
    }

    /**
     * Bounds of zero or less count as unset, and both bounds are inclusive; e.g. minSdk 21 and
     * maxSdk 0 take the from-minSdk branch, giving true on API 30 and false on API 19.
     */
    @Override
    public boolean isSdkVersionInRange(int minSdk, int maxSdk, boolean defaultValue) {
        boolean res = defaultValue;
        if (minSdk <=0 && maxSdk <=0) {//no conditions
            res = true;
        } else {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt > 0) { // unknown sdk version keeps the default
                if (minSdk > 0 && maxSdk > 0) {//in range
                    res = minSdk <= sdkInt && sdkInt <= maxSdk;
                } else if (minSdk > 0) {// from minSdk
                    res = minSdk <= sdkInt;
                } else if (maxSdk > 0) {// up to maxSdk
                    res = sdkInt <= maxSdk;
                }
            }
        }
        return res;
    }

}
