/*
 * Shows interstitial ads for one placement by rotating across several ad SDKs: AdMob, Vungle,
 * Chartboost, AdBuddiz and myTarget. The constructor schedules init on the UI thread. init sets up
 * each network the config allows, picks a weighted unit where there are several, and starts
 * caching. show resets the retry state and, after a random delay, calls loadAndShow. loadAndShow
 * asks the config for a part: it handles SITE and SELF_GAME picks itself and sends SDK picks to
 * addInterstitialAd, which shows a ready ad or calls handleLoadFailure to retry with failed
 * networks forbidden. SDK listener callbacks share lastShowTime and lastDismissTime, which gate
 * later shows, and they also report to the listener and request the next cache. onDestroy sets
 * destroyed, which stops init, show, loadAndShow, addInterstitialAd and any retries.
 */
package com.alvovia.advar.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.alvovia.advar.AdvarDelegate;
import com.alvovia.advar.ExitDialogAd;
import com.alvovia.advar.LocaleAware;
import com.alvovia.advar.ads.AdVarAdListener;
import com.alvovia.advar.ads.AdVarBackHandler;
import com.alvovia.advar.ads.AdManagerListener;
import com.alvovia.advar.ads.AdVarEventListener;
import com.alvovia.advar.ads.AdVarEventSink;
import com.alvovia.advar.ads.AdVarId;
import com.alvovia.advar.ads.AdVarInterstitialHost;
import com.alvovia.advar.ads.AdVarLifecycle;
import com.alvovia.advar.ads.AdVarListener;
import com.alvovia.advar.ads.AdVarPromo;
import com.alvovia.advar.ads.AdVarSource;
import com.alvovia.advar.ads.RewardedVideoManager;
import com.alvovia.coins.RewardManager.RewardType;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.ads.storage.data.IPackgeable;
import com.alvovia.common.ads.storage.v2.AdAppKey;
import com.alvovia.common.ads.storage.v2.AdBlock;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdRewardedVideoPart;
import com.alvovia.common.ads.storage.v2.AdSelfPromoInterstitialToDialogPart;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.game.AdBlockFactory;
import com.alvovia.locale.LocaleStrings;
import com.alvovia.logging.AppLogger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One instance serves the single placement given to the constructor. It owns the AdMob, Vungle and
 * myTarget objects it creates and calls the static Chartboost and AdBuddiz APIs for that
 * placement.
 */
public class InterstitialAutoCache implements AdVarInterstitialHost, AdVarBackHandler, AdVarLifecycle, AdManagerListener, LocaleAware {
    /**
     * Seeded from the clock in the constructor; used both by the weighted part pick and by the
     * random delay in show.
     */
    protected Random random;
    protected Handler handler;
    /**
     * Not assigned in this class, so it may be null, and every use checks for null. When present
     * it takes Chartboost rewarded-video callbacks and holds the Vungle block flag shared with
     * interstitial plays.
     */
    protected RewardedVideoManager rewardTracker;
    protected AdBlockFactory adBlockFactory;
    protected UrlProvider urlProvider;
    protected LocaleStrings locale;
    protected boolean monetaryFlag;
    protected String promoPath;
    protected SplitMode adMode;
    protected AdVarAdListener listener;
    protected AdVarEventSink rewardListener;
    /**
     * Time in milliseconds of the last cache request per network; canCache reads it to allow at
     * most one request per network every 15 seconds.
     */
    protected Map<AdNetwork, Long> lastCacheTime;
    /**
     * Null until the first pick of a show call, then whether that first picked network is
     * rewardable; on retries it selects which coefficients loadAndShow passes to createPart.
     */
    protected Boolean initialAttemptWasMonetary;
    protected AdvarDelegate delegate;
    protected AdVarListener adVarListener;

    private PlacementId placement;
    private Activity activity;
    private AdVarSource adConfig;
    /**
     * Filled lazily by getDialogManager, keyed by the dialog's placement, and each entry is
     * destroyed in onDestroy.
     */
    private Map<PlacementId, AdVarPromo> dialogManagers;
    public AdVarSource getAdConfig() {
        return adConfig;
    }

    @Override
    public void setLocaleStrings(LocaleStrings locale) {
        this.locale = locale;
    }

    /**
     * Returns the cached promo dialog for the placement or builds an ExitDialogAd from this
     * instance's settings on first use. The locale is applied only at creation, so a dialog built
     * before a later setLocaleStrings call keeps the strings it was given. A null placement
     * returns null, which loadAndShow treats as a missing dialog and retries.
     */
    protected AdVarPromo getDialogManager(PlacementId placement) {
        if (placement == null) {
            return null;
        }
        AdVarPromo dialogManager = dialogManagers.get(placement);
        if (dialogManager == null) {
            ExitDialogAd dialogManagerImpl = new ExitDialogAd(placement, adConfig, RewardType.COINS,
                    adBlockFactory, promoPath, delegate, urlProvider, monetaryFlag, adVarListener, adMode);
            dialogManager = dialogManagerImpl;
            dialogManagerImpl.setLocaleStrings(locale);
            dialogManagers.put(placement, dialogManager);
        }
        return dialogManager;
    }

    /**
     * Networks that failed during the current show call; it is passed to loadAndShow as the
     * forbidden set so retries pick something else, and show and the depth limit clear it.
     */
    private Set<AdNetwork> failedTypes;
    /**
     * Networks that init finished setting up; addInterstitialAd refuses to show a network not in
     * this set.
     */
    private Set<AdNetwork> initedTypes;
    @Override
    public boolean isAdTypeInited(AdNetwork adType) {
        // Null gives false; SITE and SELF_GAME need no SDK setup and always count as inited; any
        // other network must have been marked by init.
        return adType == null
                ? false
                : adType == AdNetwork.SITE || adType == AdNetwork.SELF_GAME
                ? true
                : initedTypes.contains(adType);
    }
    /**
     * Called only after a network's setup completes, so a later init run (from
     * onServerDataChanged) skips it while still retrying networks that failed before being marked.
     */
    public void markAdTypeInited(AdNetwork adType) {
        initedTypes.add(adType);
    }

    /**
     * Created once in init with the weighted-picked unit id; addInterstitialAd uses it only after
     * isAdTypeInited confirms the ADMOB setup ran.
     */
    protected InterstitialAd adMobInterstitial;
    private VunglePub vunglePub;
    private com.my.target.ads.InterstitialAd myTargetAd;
    /**
     * The part chosen by the latest loadAndShow call; listener failure callbacks compare against
     * it through isCurrentAd so a stale event from another network does not start a retry.
     */
    private AdPart lastInterstitialAdData;

    /**
     * Reset to false on every show call and read by isAllowedNow together with the premium check.
     */
    private boolean initialized = false;
    /**
     * Read and cleared by consumeReadyFlag.
     */
    private boolean readyFlag = false;
    private boolean destroyed;
    private boolean paused;
    /**
     * Retry count for the current show call; show resets it to 0 and handleLoadFailure increments
     * it before each retry.
     */
    private int depth = 0;

    private void recordCacheTime(AdNetwork adType) {
        lastCacheTime.put(adType, System.currentTimeMillis());
    }
    /**
     * True when the network was never requested or the last request was more than 15000 ms ago.
     * For example, a request at t=0 blocks calls at t=10000 and at exactly t=15000, and allows one
     * at t=15001.
     */
    private boolean canCache(AdNetwork adType) {
        Long millis = lastCacheTime.get(adType);
        return millis != null ? System.currentTimeMillis() - millis > 15000 : true;
    }

    /**
     * Requests a new ad from the network's SDK, subject to the 15-second throttle; a throttled
     * call returns without any log or event.
     */
    private void cacheAd(final AdNetwork adType) {
        if(adType == null) {
            AppLogger.getInstance().debug("IMANAutocache: cacheAttempt adType==null");
            return;
        }
        try {
            if(canCache(adType)) {
                // The time is stored before the SDK call, so a request that throws still starts
                // the 15-second window.
                recordCacheTime(adType);

                switch (adType) {
                    // A fresh AdRequest is built per load; nothing happens if init never created
                    // the AdMob object.
                    case ADMOB:
                        if (adMobInterstitial != null) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adMobInterstitial.loadAd(adRequest);
                        }
                        break;
                    case CHARTBOOST:
                        // Chartboost caches by the placement key, the same key addInterstitialAd
                        // later checks and shows.
                        Chartboost.cacheInterstitial(this.placement.getKey());
                        break;
                    case ADBUDDIZ:
                        // AdBuddiz caching needs the current activity, which onDestroy sets to
                        // null.
                        AdBuddiz.cacheAds(activity);
                        break;
                    case MYTARGET:
                        if(myTargetAd != null)
                            myTargetAd.load();
                        break;
                    default:
                        AppLogger.getInstance().debug("IMANAutocache: !cacheAttempt unknown type: adType:" + adType);
                }
            }
        } catch (Exception e){
            // SDK exceptions are logged and swallowed so init and the listener callbacks that call
            // this keep running.
            AppLogger.getInstance().error("IMANAutocache: !cacheAttempt e:" + e + " adType: " + adType, e);
        }
    }

    /**
     * Chooses one part with probability proportional to its weight, skipping null entries; a
     * weight sum of zero or less returns null. For example, weights 2, 0 and 3 sum to 5: a random
     * value of 0 or 1 picks the first part, 2 to 4 picks the third, and the zero-weight part is
     * never chosen.
     */
    private AdPart pickWeightedPart(List<AdPart> parts) {
        int weightSum = 0;

        for(AdPart part: parts) {
            if(part == null) continue;
            weightSum += part.getWeight();
        }

        if(weightSum > 0) {
            // The remainder maps the random int into 0 to weightSum-1, and the loop below returns
            // the first part whose running weight total exceeds it.
            int weightRandom = Math.abs(random.nextInt()) % weightSum;
            int offset = 0;

            for(AdPart part: parts) {
                if(part == null) continue;
                offset += part.getWeight();
                if(weightRandom < offset)
                    return part;
            }
            return null;
        }
        else {
            return null;
        }
    }

    /**
     * Set by the SDK callbacks through recordShowTime and recordDismissTime; isRunning compares
     * the two, and isAllowedNow measures the 30 s and 20 s gaps from them.
     */
    long lastShowTime = 0;
    long lastDismissTime = 0;
    /**
     * Carries the network it was built for so the shared helper methods report events under that
     * network.
     */
    class AdMobListener extends AdListener {
        AdNetwork adType;
        public AdMobListener(final AdNetwork adType)
        {
            this.adType = adType;
        }
        AdNetwork getAdType(){
            return adType;
        }
        @Override
        public void onAdLoaded() {
        }
        @Override
        public void onAdOpened() {
            // Opening starts the 30-second gap that isAllowedNow enforces before the next show.
            recordShowTime(getAdType());
        }
        @Override
        public void onAdClosed() {
            // Close requests the next ad first (subject to the throttle), then tells the listener
            // with no values, then records the dismiss time that starts the 20-second gap.
            cacheAd(getAdType());
            listener.onAdEvent(getAdType(), null, null);
            recordDismissTime(getAdType());
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
        @Override
        public void onAdLeftApplication() {
        }
    }

    /**
     * True only while myTarget has a loaded ad that has not been displayed, dismissed or reported
     * as no-ad.
     */
    private boolean myTargetLoaded = false;
    /**
     * Keeps myTargetLoaded in step with the SDK so addInterstitialAd can tell whether show would
     * have an ad.
     */
    class MyTargetListener implements com.my.target.ads.InterstitialAd.InterstitialAdListener {
        AdNetwork adType;
        public MyTargetListener(final AdNetwork adType)
        {
            this.adType = adType;
        }
        AdNetwork getAdType(){
            return adType;
        }
        @Override
        public void onLoad(com.my.target.ads.InterstitialAd interstitialAd) {
            markMyTargetLoaded();
        }
        @Override
        public void onNoAd(String s, com.my.target.ads.InterstitialAd interstitialAd) {
            // A no-ad result clears the flag, so the next addInterstitialAd call requests again
            // and counts a failure.
            clearMyTargetLoaded();
        }
        @Override
        public void onClick(com.my.target.ads.InterstitialAd interstitialAd) {
        }
        @Override
        public void onDismiss(com.my.target.ads.InterstitialAd interstitialAd) {
            // The flag is cleared before the new load so a show cannot start before onLoad fires
            // again.
            clearMyTargetLoaded();
            cacheAd(getAdType());
            listener.onAdEvent(getAdType(), null, null);
            recordDismissTime(getAdType());
        }
        @Override
        public void onDisplay(com.my.target.ads.InterstitialAd interstitialAd) {
            // Cleared on display so the same ad is not offered to show a second time.
            clearMyTargetLoaded();
            recordShowTime(getAdType());
        }
        @Override
        public void onVideoCompleted(com.my.target.ads.InterstitialAd interstitialAd) {
        }
    }

    private boolean isMyTargetLoaded() {
        return myTargetLoaded;
    }
    private void markMyTargetLoaded() {
        myTargetLoaded = true;
    }
    private void clearMyTargetLoaded() {
        myTargetLoaded = false;
    }

    /**
     * Handles Vungle plays started by addInterstitialAd; the rewardTracker block flag tells
     * interstitial plays apart from rewarded ones.
     */
    class VungleListener implements EventListener {
        AdNetwork adType;
        public VungleListener(final AdNetwork adType)
        {
            this.adType = adType;
        }
        AdNetwork getAdType(){
            return adType;
        }

        @Override
        public void onAdStart() {
            // Starting a play records the shared show time used by isRunning and isAllowedNow.
            recordShowTime(getAdType());
        }
        @Override
        public void onAdEnd(boolean wasSuccessfulView) {
            // without a reward tracker every end counts; with one only ends of blocked (interstitial) plays count
            boolean handled = true;
            // The block is set in addInterstitialAd's Vungle case just before playAd, so finding
            // it here marks this end as an interstitial play and clears it.
            if(rewardTracker != null) {
                if(rewardTracker.isAdTypeBlocked(AdNetwork.VUNGLE)) {
                    rewardTracker.unblockAdType(AdNetwork.VUNGLE);
                } else {
                    handled = false;
                }
            }
            if(handled) {
                // The listener gets the view result as the string "true" or "false", and only when
                // it has an attempt vendor; the dismiss time is recorded either way.
                if(listener.getAttemptVendor() != null) {
                    listener.onAdEvent(getAdType(), wasSuccessfulView + "", null);
                }
                recordDismissTime(getAdType());
            }
        }
        @Override
        public void onAdPlayableChanged(boolean arg0) {
        }
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        }
        @Override
        public void onAdUnavailable(String state) {
            // Any pending block is cleared so a failed interstitial play does not leave Vungle
            // blocked in the tracker.
            if(rewardTracker != null) {
                if(rewardTracker.isAdTypeBlocked(AdNetwork.VUNGLE)) {
                    rewardTracker.unblockAdType(AdNetwork.VUNGLE);
                }
            }
            // Only a failure of the current pick starts a retry; an unavailable event while
            // another network is current is ignored.
            if(isCurrentAd(getAdType())) {
                handleLoadFailure(getAdType());
            }
        }
    }

    /**
     * The single delegate registered in init; it takes interstitial events for this placement and
     * also rewarded-video events, which it forwards to rewardTracker when one is set.
     */
    class ChartboostListener extends ChartboostDelegate {
        AdNetwork adType;
        public ChartboostListener(final AdNetwork adType)
        {
            this.adType = adType;
        }
        AdNetwork getAdType(){
            return adType;
        }
        @Override
        public void didCacheInterstitial(String arg0) {
        }
        @Override
        public void didDisplayInterstitial(String arg0) {
            recordShowTime(getAdType());
        }
        @Override
        public void didFailToLoadInterstitial(String arg0,
                                              CBError.CBImpressionError arg1) {
        }
        @Override
        public void didDismissInterstitial(String arg0) {
            // The Chartboost location string is passed to the listener as the event value.
            listener.onAdEvent(getAdType(), arg0, null);
            recordDismissTime(getAdType());
        }
        @Override
        public void didCloseInterstitial(String arg0) {
        }
        @Override
        public void didClickInterstitial(String arg0) {
        }

        @Override
        public boolean shouldRequestInterstitial(String arg0) {
            // Both hooks always allow the SDK to request and display.
            return true;
        }
        @Override
        public boolean shouldDisplayInterstitial(String arg0) {
            return true;
        }
        @Override
        public void didFailToLoadRewardedVideo(String arg0,
                                               CBError.CBImpressionError arg1) {
            // Rewarded failures go only to the tracker; the interstitial retry chain is not
            // involved.
            if(rewardTracker != null) {
                rewardTracker.onLoadFailed(AdNetwork.CHARTBOOST);
            }
        }
        @Override
        public void didCompleteRewardedVideo(String arg0, int arg1) {
            // The reward comes from the tracker's last rewarded part, or -1 when it has none; the
            // close is reported as completed with true, and a new video is preloaded whether or
            // not a config exists.
            if(rewardTracker != null) {
                AdVarEventListener config = rewardTracker.getRewardConfig();
                if(config != null) {
                    PlacementId placement = rewardTracker.getPlacement();
                    AdRewardedVideoPart rewardedVideo = rewardTracker.getLastAd();
                    int reward = rewardedVideo != null
                            ? rewardedVideo.getReward()
                            : -1;
                    config.onAdClosed(placement, AdNetwork.CHARTBOOST, reward, true);
                }
                rewardTracker.preload();
            }
        }
        @Override
        public void didDismissRewardedVideo(String arg0) {
            // Same report as completion but with false, then the next video is preloaded.
            if(rewardTracker != null) {
                AdVarEventListener config = rewardTracker.getRewardConfig();
                if(config != null) {
                    PlacementId placement = rewardTracker.getPlacement();
                    AdRewardedVideoPart rewardedVideo = rewardTracker.getLastAd();
                    int reward = rewardedVideo != null
                            ? rewardedVideo.getReward()
                            : -1;
                    config.onAdClosed(placement, AdNetwork.CHARTBOOST, reward, false);
                }
                rewardTracker.preload();
            }
        }
    }

    /**
     * AdBuddiz callbacks; its delegate is set once in init through the static API.
     */
    class AdBuddizListener implements AdBuddizDelegate {
        AdNetwork adType;
        public AdBuddizListener(final AdNetwork adType)
        {
            this.adType = adType;
        }
        AdNetwork getAdType(){
            return adType;
        }
        @Override
        public void didCacheAd() {
        }
        @Override
        public void didShowAd() {
            recordShowTime(getAdType());
        }
        @Override
        public void didClick() {
        }
        @Override
        public void didHideAd() {
            // Hiding reports to the listener and records the dismiss time; unlike AdMob and
            // myTarget no cache request is made here.
            listener.onAdEvent(getAdType(), null, null);
            recordDismissTime(getAdType());
        }
        @Override
        public void didFailToShowAd(AdBuddizError arg0) {
            // A show failure retries only when AdBuddiz is still the current pick.
            if(isCurrentAd(getAdType())) {
                handleLoadFailure(getAdType());
            }
        }
    }

    /**
     * With no current part only null matches; otherwise the network types are compared. For
     * example, while the current part is VUNGLE an ADBUDDIZ event returns false.
     */
    private boolean isCurrentAd(AdNetwork adType) {
        if(lastInterstitialAdData == null) {
            return adType == null;
        }
        if(adType == null) {
            return lastInterstitialAdData == null;
        }
        return lastInterstitialAdData.getAdType() == adType;
    }

    /**
     * Stores the shared configuration and callbacks, creates the empty collections, and defers SDK
     * setup to the UI thread, so init has not run yet when the constructor returns.
     */
    public InterstitialAutoCache(final PlacementId placement,
                                 Activity activity,
                                 AdVarSource adConfig,
                                 UrlProvider urlProvider,
                                 AdBlockFactory adBlockFactory,
                                 AdVarAdListener listener,
                                 AdVarEventSink rewardListener,
                                 String promoPath,
                                 AdvarDelegate delegate,
                                 boolean monetaryFlag,
                                 AdVarListener adVarListener,
                                 SplitMode adMode) {
        this.placement = placement;
        this.activity = activity;
        this.adConfig = adConfig;
        this.adBlockFactory = adBlockFactory;

        this.urlProvider = urlProvider;
        this.promoPath = promoPath;
        this.delegate = delegate;
        this.monetaryFlag = monetaryFlag;
        this.adVarListener = adVarListener;
        this.adMode = adMode;
        this.listener = listener;
        this.rewardListener = rewardListener;

        this.destroyed = false;
        // The clock seed gives each instance a different sequence for weighted picks and show
        // delays.
        this.random = new Random(System.currentTimeMillis());
        this.failedTypes = new HashSet<AdNetwork>();
        this.dialogManagers = new HashMap<PlacementId, AdVarPromo>();
        this.lastCacheTime = new HashMap<AdNetwork, Long>();
        this.initialAttemptWasMonetary = null;
        this.initedTypes = new HashSet<AdNetwork>();

        // the handler and the ad SDKs are set up on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Handler is created inside the UI runnable so it binds to the UI thread's
                    // looper, and the delayed attempts posted in show run there; exceptions
                    // escaping init are dropped here.
                    handler = new Handler();
                    init();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * One timestamp serves every network, so a show on any network gates the next attempt on all
     * of them.
     */
    private void recordShowTime(AdNetwork adType){
        lastShowTime = System.currentTimeMillis();
    }

    private void recordDismissTime(AdNetwork adType){
        lastDismissTime = System.currentTimeMillis();
    }

    /**
     * Each network is set up in its own try block so one SDK failure does not stop the others. A
     * network is skipped if it is already marked or the config does not allow it for this
     * placement. The method can run again through onServerDataChanged and then only touches
     * networks not yet marked.
     */
    public void init() {
        if(destroyed){
            return;
        }
        try {
            // ADMOB
            AdNetwork adType = AdNetwork.ADMOB;
            if (!isAdTypeInited(adType) && getAdConfig().isVendorAllowed(placement, adType)) {
                AdBlock block = adConfig.getBlock(placement);
                if(block != null) {
                    // The parts come from this placement's block for ADMOB; a missing block or
                    // empty list leaves AdMob unmarked so a later init can try again.
                    List<AdPart> parts = block.getAdParts(adType, null, 1);
                    if(parts != null && !parts.isEmpty()) {
                        List<AdPart> parts2 = new ArrayList<AdPart>();
                        for(AdPart part: parts) {
                            // Keeps only parts whose min and max SDK range includes this device.
                            if(adConfig.isSdkVersionInRange(part.getMinSdk(), part.getMaxSdk(), true)) {
                                parts2.add(part);
                            }
                        }
                        if(parts2 != null && !parts2.isEmpty()) {
                            AdPart part = pickWeightedPart(parts2);
                            if(part != null) {
                                // The AdMob object is built only once, so the unit id and listener
                                // from the first successful pick stay in place.
                                if(adMobInterstitial == null) {
                                    adMobInterstitial = new InterstitialAd(activity);
                                    adMobInterstitial.setAdUnitId(part.getId());
                                    adMobInterstitial.setAdListener(new AdMobListener(adType));
                                }
                                cacheAd(adType);
                                markAdTypeInited(adType);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: init cannot AdMob e:" + e, e);
        }

        try {
            // VUNGLE
            AdNetwork adType = AdNetwork.VUNGLE;
            if (!isAdTypeInited(adType) && getAdConfig().isVendorAllowed(placement, adType)) {
                AdAppKey key = adConfig.getAppKey(adType);
                // The app key must exist and its SDK range must include this device before Vungle
                // is started.
                if(key != null && adConfig.isSdkVersionInRange(key.getMinSdk(), key.getMaxSdk(), true)) {
                    vunglePub = VunglePub.getInstance();
                    boolean inited = vunglePub.init(activity, key.getKey());
                    // A false init result is only logged; Vungle is still given its listener and
                    // marked inited, and addInterstitialAd then depends on isAdPlayable.
                    if (!inited) {
                        AppLogger.getInstance().debug("IMANAutocache: init Vungle !inited");
                    }
                    vunglePub.setEventListeners(new VungleListener(adType));
                    markAdTypeInited(adType);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: init cannot Vungle.init e:" + e, e);
        }

        try {
            // CHARTBOOST
            AdNetwork adType = AdNetwork.CHARTBOOST;
            if (!isAdTypeInited(adType) && getAdConfig().isVendorAllowed(placement, adType)) {
                AdAppKey key = adConfig.getAppKey(adType);
                if(key != null && adConfig.isSdkVersionInRange(key.getMinSdk(), key.getMaxSdk(), true)) {
                    // Chartboost takes both key fields and gets the shared delegate before the
                    // optional flags, onCreate and the first cache request.
                    Chartboost.startWithAppId(activity, key.getKey(), key.getKey2());
                    Chartboost.setDelegate(new ChartboostListener(adType));
                    // optional settings; failures are ignored
                    try {
                        Chartboost.setShouldPrefetchVideoContent(true);
                    } catch (Throwable t) {
                    }
                    try {
                        Chartboost.setShouldRequestInterstitialsInFirstSession(true);
                    } catch (Throwable t) {
                    }
                    try {
                        Chartboost.setAutoCacheAds(true);
                    } catch (Throwable t) {
                    }
                    // onCreate comes after the settings and before the first cache request.
                    Chartboost.onCreate(activity);
                    cacheAd(adType);
                    markAdTypeInited(adType);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: init cannot Chartboost e:" + e, e);
        }

        try {
            // ADBUDDIZ
            AdNetwork adType = AdNetwork.ADBUDDIZ;
            if (!isAdTypeInited(adType) && getAdConfig().isVendorAllowed(placement, adType)) {
                AdAppKey key = adConfig.getAppKey(adType);
                if(key != null && adConfig.isSdkVersionInRange(key.getMinSdk(), key.getMaxSdk(), true)) {
                    // The publisher key and delegate are set before the first cache request.
                    AdBuddiz.setPublisherKey(key.getKey());
                    AdBuddiz.setDelegate(new AdBuddizListener(adType));
                    cacheAd(adType);
                    markAdTypeInited(adType);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: init cannot AdBuddiz e:" + e, e);
        }

        try {
            // MYTARGET
            AdNetwork adType = AdNetwork.MYTARGET;
            if (!isAdTypeInited(adType) && getAdConfig().isVendorAllowed(placement, adType)) {
                AdBlock block = adConfig.getBlock(placement);
                if(block != null) {
                    List<AdPart> parts = block.getAdParts(adType, null, 1);
                    if(parts != null && !parts.isEmpty()) {
                        List<AdPart> parts2 = new ArrayList<AdPart>();
                        for(AdPart part: parts) {
                            if(adConfig.isSdkVersionInRange(part.getMinSdk(), part.getMaxSdk(), true)) {
                                parts2.add(part);
                            }
                        }
                        if(parts2 != null && !parts2.isEmpty()) {
                            AdPart part = pickWeightedPart(parts2);
                            if(part != null) {
                                if(myTargetAd == null) {
                                    // The part id must parse as an int; a non-numeric id throws,
                                    // the outer catch logs it, and myTarget stays unmarked.
                                    myTargetAd = new com.my.target.ads.InterstitialAd(Integer.parseInt(part.getId()), activity);
                                    myTargetAd.setListener(new MyTargetListener(adType));
                                }
                                cacheAd(adType);
                                markAdTypeInited(adType);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: init cannot MyTarget e:" + e, e);
        }
    }

    /**
     * Starts a new interstitial request with a fresh retry state; it returns at once and any show
     * happens later through the handler or the UI thread.
     */
    @Override
    public void show() {
        if(destroyed){
            return;
        }
        try {
            // Clearing these makes the next loadAndShow run a depth-0 pick with neutral
            // coefficients and a new initialAttemptWasMonetary.
            initialized = false;
            depth = 0;
            initialAttemptWasMonetary = null;

            // Networks that failed in the previous request become allowed again.
            failedTypes.clear();

            // The first attempt is delayed by a random time between getPausePreloadMin() and
            // getPausePreloadMax(), both used as milliseconds here. For example, 1000 and 3000 give a
            // delay from 1000 up to just under 3000 ms. A delay of zero or less runs the attempt
            // at once.
            int delay = adConfig.getPausePreloadMin() + (int)(random.nextFloat() * (adConfig.getPausePreloadMax() - adConfig.getPausePreloadMin()));
            // The runnable reads the depth field when it runs, so a value changed before then is
            // the one passed.
            if(delay > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        loadAndShow(null, depth);
                    }
                };
                handler.postDelayed(runnable, delay);
            }
            else {
                loadAndShow(null, depth);
            }
        } catch(Exception ex) {
            AppLogger.getInstance().error("IMANAutocache: callInterstitial cannot call interstitial e:" + ex, ex);
        }
    }

    /**
     * Forwards the activity start to Chartboost; errors are logged and not rethrown.
     */
    @Override
    public void onStart() {
        try {
            Chartboost.onStart(activity);
        } catch (Exception e){
            AppLogger.getInstance().error("IMANAutocache: cannot Chartboost in onStart e:" + e, e);
        }
    }

    /**
     * Forwards the activity stop to Chartboost, logging any error with the current part.
     */
    public void onStop() {
        try {
            Chartboost.onStop(activity);
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onStop Chartboost lastInterstitialAdData: " + lastInterstitialAdData + " e:" + e, e);
        }
    }

    /**
     * Sets destroyed first so queued attempts, retries and init return early, then releases SDK
     * listeners and dialogs and clears the activity last. Chartboost and AdBuddiz are told to
     * destroy even if init never set them up, with errors logged.
     */
    public void onDestroy() {
        destroyed = true;

        if(vunglePub != null) {
            try {
                vunglePub.clearEventListeners();
            } catch (Exception e) {
                AppLogger.getInstance().error("IMANAutocache: onDestroy Vungle lastInterstitialAdData: " + lastInterstitialAdData + " e:" + e, e);
            }
        }

        try {
            // All dialogs sit in one try, so an exception from one dialog skips the rest of the
            // loop.
            for(AdVarPromo dialogManager: dialogManagers.values()){
                dialogManager.destroy();
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onStop !dialogManager.onDestroy lastInterstitialAdData: " + lastInterstitialAdData + " e:" + e, e);
        }
        try {
            Chartboost.onDestroy(activity);
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onDestroy Chartboost lastInterstitialAdData: " + lastInterstitialAdData + " e:" + e, e);
        }
        try {
            AdBuddiz.onDestroy();
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onDestroy AdBuddiz lastInterstitialAdData: " + lastInterstitialAdData + " e:" + e, e);
        }

        this.activity = null;
    }

    public void onPause() {
        // The flag is set before the SDK calls so isPaused reports true even if they throw.
        paused = true;
        try {
            // Vungle is paused only if init marked it; Chartboost is always told.
            if (vunglePub != null && isAdTypeInited(AdNetwork.VUNGLE)) {
                vunglePub.onPause();
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onPause vu e:" + e, e);
        }
        try {
            Chartboost.onPause(activity);
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onPause cb e:" + e, e);
        }
    }
    public void onResume() {
        // Mirror of onPause: the flag clears first, then Vungle (if inited) and Chartboost resume.
        paused = false;
        try {
            if (vunglePub != null && isAdTypeInited(AdNetwork.VUNGLE)) {
                vunglePub.onResume();
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onResume vu e:" + e, e);
        }
        try {
            Chartboost.onResume(activity);
        } catch (Exception e) {
            AppLogger.getInstance().error("IMANAutocache: onResume cb e:" + e, e);
        }
    }

    /**
     * True while a shown ad has not been dismissed yet.
     */
    @Override
    public boolean isRunning() {
        // Both times start at 0, so this is false until an ad opens; for example, a show at 5000
        // with the last dismiss at 0 gives true until a dismiss after 5000 is recorded.
        return lastShowTime > lastDismissTime;
    }

    /**
     * True between onPause and onResume.
     */
    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean consumeReadyFlag() {
        // Returns true at most once for each time the flag is set, clearing it as it reads.
        if(readyFlag) {
            readyFlag = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        return checkBackPressed();
    }

    /**
     * Only Chartboost can consume the back press; an SDK exception counts as not handled.
     */
    private boolean checkBackPressed() {
        boolean backHandled = false;
        try {
            backHandled = Chartboost.onBackPressed();
        } catch (Exception e) {
        }
        return backHandled;
    }

    /**
     * Picks a network for this placement through createPart and either handles it here (SITE,
     * SELF_GAME) or hands it to addInterstitialAd. The depth parameter comes from the caller and
     * hides the field. At depth 0 both coefficients are 1.0. On retries after a rewardable first
     * pick they come from the data, with absolute values taken, so a configured -2.0 becomes 2.0.
     */
    private void loadAndShow(Set<AdNetwork> forbiddenTypes, int depth) {
        if(destroyed) {
            return;
        }
        // createPart writes its reason into this holder; the SITE case reports it.
        AdVarId reason = new AdVarId("unk");
        if(depth == 0){
            // The forbidden set excludes networks that already failed; this instance is passed
            // along as the host.
            lastInterstitialAdData = adConfig.createPart(placement, forbiddenTypes, SplitMode.DEVIDE, true, 1.0f, 1.0f, this, reason);
        } else {
            float monetaryCoefficient = 1.0f;
            float nonmonetaryCoefficient = 1.0f;
            if(initialAttemptWasMonetary != null) {
                if(initialAttemptWasMonetary) {
                    monetaryCoefficient = Math.abs(getAdConfig().getAdVarData().getMonetaryCoeffIfWasMonetary());
                    nonmonetaryCoefficient = Math.abs(getAdConfig().getAdVarData().getNonmonetaryCoeffIfWasMonetary());
                    if(monetaryCoefficient < 1.0f || nonmonetaryCoefficient < 1.0f) {
                        AppLogger.getInstance().debug("IMANAutocache: loadAndShowInterstitial is it normal ??? monetaryCoeff < default monetaryCoeff:" + monetaryCoefficient + " default:" + 1.0f
                                + " nonmonetaryCoeff:" + nonmonetaryCoefficient + " default:" + 1.0f
                        );
                    } else if(monetaryCoefficient > 1.0f || nonmonetaryCoefficient > 1.0f) {
                        AppLogger.getInstance().debug("IMANAutocache: loadAndShowInterstitial use coeff monetaryCoeff > default monetaryCoeff:" + monetaryCoefficient + " default:" + 1.0f
                                + " nonmonetaryCoeff:" + nonmonetaryCoefficient + " default:" + 1.0f
                        );
                    }
                } else {
                    // remain 1.0f
                }
            } else {
                // A retry without a recorded first pick keeps both coefficients at 1.0.
                AppLogger.getInstance().debug("IMANAutocache: loadAndShowInterstitial initialAttemptWasMonetary==null but depth:" + depth);
            }
            lastInterstitialAdData = adConfig.createPart(placement, forbiddenTypes, SplitMode.DEVIDE, true, monetaryCoefficient, nonmonetaryCoefficient, this, reason);
        }
        // A part with no network ends the attempt with only a debug log and no listener event.
        AdNetwork adType = lastInterstitialAdData.getAdType();
        if(adType == null) {
            AppLogger.getInstance().debug("IMANAutocache: loadAndShowInterstitial adType==null" +
                    " lastInterstitialAdData:" + lastInterstitialAdData);
            return;
        }

        // Only the first pick of a show call is reported as requested and decides
        // initialAttemptWasMonetary, so retries do not change it.
        if(depth == 0)
        {
            listener.onAdRequested(lastInterstitialAdData.getAdType());
            initialAttemptWasMonetary = lastInterstitialAdData.getAdType().isRewardable();
        }

        switch(adType) {
            case SITE:
                // SITE ends the attempt at once and reports the createPart reason with the same
                // prefix attached.
                listener.onAdEvent(AdNetwork.SITE, "ntc", "ntc_" + reason.getValue());
                return;

            case SELF_GAME:
                // SELF_GAME can only be shown as a promo dialog; any other part of that type is
                // forbidden and the pick is retried.
                if (lastInterstitialAdData instanceof AdSelfPromoInterstitialToDialogPart) {
                    AdVarId adReason = new AdVarId("ncs");
                    // The same show and dismiss gaps apply to dialogs; a blocked one reports the
                    // reason code as a SITE event.
                    if(!isAllowedNow(adType, adReason)) {
                        listener.onAdEvent(AdNetwork.SITE, adReason.getValue(), null);
                        return;
                    }

                    PlacementId dialogWhereTyped = ((AdSelfPromoInterstitialToDialogPart) lastInterstitialAdData).getWhere();
                    AdVarPromo dialogManager = getDialogManager(dialogWhereTyped);
                    if (dialogManager == null) {
                        AppLogger.getInstance().debug("IMANAutocache: loadAndShowInterstitial no such dialogManager" +
                                " lastInterstitialAdData:" + lastInterstitialAdData +
                                " dialogWhere:" + dialogWhereTyped);
                        // These retries pass depth+1 directly and skip handleLoadFailure, so the
                        // depth field and its limit of 5 are not applied on this path.
                        loadAndShow(withAdType(forbiddenTypes, adType), depth +1);
                    } else {
                        AdPart part = dialogManager.show(true, null, null);
                        // A SITE result from the dialog means it showed nothing, so the pick is
                        // retried with SELF_GAME forbidden.
                        if(part.getAdType() == AdNetwork.SITE) {
                            loadAndShow(withAdType(forbiddenTypes, adType), depth +1);
                        } else if(part.getAdType() == AdNetwork.SELF_GAME) {
                            // The listener gets the promoted package id, or the string "null" when
                            // the part has none.
                            String selfPromoPackageId =
                                    part instanceof IPackgeable
                                            ? ((IPackgeable)part).getPackageId()
                                            : null;
                            listener.onAdEvent(AdNetwork.SELF_GAME,
                                    selfPromoPackageId == null
                                            ? "null"
                                            : selfPromoPackageId, null);
                            // The show time is recorded here because no SDK callback exists for
                            // dialogs.
                            recordShowTime(AdNetwork.SELF_GAME);
                        }
                    }
                } else {
                    AppLogger.getInstance().debug("IMANAutocache: loadAndShowInterstitial no implementation" +
                            " lastInterstitialAdData:" + lastInterstitialAdData);
                    loadAndShow(withAdType(forbiddenTypes, adType), depth +1);
                }
                return;
        }
        // Any other network is shown through its SDK on the UI thread.
        addInterstitialAd(lastInterstitialAdData);
    }

    /**
     * Adds the type to the given set, creating one when it is null, and returns it; the caller's
     * set is modified in place.
     */
    private Set<AdNetwork> withAdType(Set<AdNetwork> forbiddenTypes, AdNetwork type) {
        if(forbiddenTypes == null) {
            forbiddenTypes = new HashSet<AdNetwork>();
        }
        forbiddenTypes.add(type);
        return forbiddenTypes;
    }

    /**
     * Shows the part's network on the UI thread if its ad is ready. A part with no network, a
     * disallowed time or an unknown network ends in a SITE event. An uninited or unready network
     * goes to handleLoadFailure.
     */
    private void addInterstitialAd(final AdPart ad) {
        if(destroyed) {
            return;
        }
        if(ad == null) {
            AppLogger.getInstance().debug("IMANAutocache: cannot addInterstitialAd with null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdNetwork adType = ad.getAdType();
                    if (adType == null) {
                        AppLogger.getInstance().debug("IMANAutocache: cannot addInterstitialAd null interstitialAdData:" + String.valueOf(ad));
                        // The code "er1" tells the listener the part had no network.
                        listener.onAdEvent(AdNetwork.SITE, "er1", null);
                        return;
                    }

                    AdVarId adReason = new AdVarId("ncs");
                    // The timing gates run on the UI thread just before showing, using the same
                    // shared timestamps as the listeners.
                    if(!isAllowedNow(adType, adReason)) {
                        listener.onAdEvent(AdNetwork.SITE, adReason.getValue(), null);
                        return;
                    }
                    // A network whose init did not finish counts as a failed load and starts a
                    // retry.
                    if(!isAdTypeInited(adType)) {
                        AppLogger.getInstance().debug("IMANAutocache: addInterstitialAd !isInited adType:" + adType);
                        handleLoadFailure(adType);
                        return;
                    }

                    switch(adType) {

                        case ADMOB: {
                            // A loaded ad is shown. Otherwise a load is requested when none is in
                            // progress, or when a load has been running for more than 90000 ms
                            // across attempts. For example, a first unready call at t=0 with a
                            // load in progress stores t=0, and a call at t=95000 requests again.
                            // Every unready path then retries through handleLoadFailure.
                            if (adMobInterstitial.isLoaded()) {
                                adMobInterstitial.show();
                                adMobLoadStart = null;
                            } else {
                                if(!adMobInterstitial.isLoading()) {
                                    cacheAd(adType);
                                    adMobLoadStart = null;
                                } else {
                                    if(adMobLoadStart == null) {
                                        adMobLoadStart = System.currentTimeMillis();
                                    } else {
                                        if(System.currentTimeMillis() - adMobLoadStart > 90000) {
                                            cacheAd(adType);
                                            adMobLoadStart = null;
                                        }
                                    }
                                }
                                handleLoadFailure(adType);
                            }
                            return;
                        }

                        case VUNGLE: {
                            // Non-incentivized and muted, unlike a rewarded play.
                            AdConfig globalAdConfig = new AdConfig();
                            globalAdConfig.setIncentivized(false);
                            globalAdConfig.setSoundEnabled(false);
                            if(vunglePub.isAdPlayable()) {
                                if(rewardTracker != null) {
                                    // Blocking before playAd lets onAdEnd and onAdUnavailable tell
                                    // this play came from here.
                                    rewardTracker.blockAdType(adType);
                                }
                                vunglePub.playAd(globalAdConfig);
                            }
                            else {
                                handleLoadFailure(adType);
                            }
                            return;
                        }

                        case MYTARGET: {
                            // myTargetLoaded is set by onLoad and cleared on no-ad, display and
                            // dismiss, so here it means a loaded ad is waiting to be shown.
                            if(isMyTargetLoaded()) {
                                // Cleared before show so a second attempt does not reuse the same
                                // loaded ad.
                                clearMyTargetLoaded();
                                myTargetAd.show();
                            }
                            else {
                                // A load is requested first and then the failure is counted, so a
                                // later attempt may find myTarget ready.
                                cacheAd(adType);
                                handleLoadFailure(adType);
                            }
                            return;
                        }

                        case ADBUDDIZ: {
                            // AdBuddiz readiness is checked against the activity.
                            if (AdBuddiz.isReadyToShowAd(activity)) {
                                AdBuddiz.showAd(activity);
                            } else {
                                cacheAd(adType);
                                handleLoadFailure(adType);
                            }
                            return;
                        }

                        case CHARTBOOST: {
                            // Only the "interstitial" subtype is supported; another subtype only
                            // logs, with no listener event and no retry.
                            if("interstitial".equals(ad.getSubTypeId()))
                            {
                                // Availability and show both use this placement's key, the same
                                // key cacheAd requests.
                                if (Chartboost.hasInterstitial(placement.getKey())) {
                                    Chartboost.showInterstitial(placement.getKey());
                                }
                                else {
                                    cacheAd(adType);
                                    handleLoadFailure(adType);
                                }
                            }
                            else {
                                AppLogger.getInstance().debug("IMANAutocache: Chartboost not impl subtypeId:" + ad.getSubTypeId());
                            }
                            return;
                        }

                        default: {
                            // A network with no case here reports "uat" and does not retry.
                            listener.onAdEvent(AdNetwork.SITE, "uat", null);
                            AppLogger.getInstance().debug("IMANAutocache: cannot addInterstitialAd unknown interstitialAdData:" + String.valueOf(ad));
                            return;
                        }
                    }
                }
                catch(Throwable ex) {
                    // Any throwable from the SDKs ends the attempt with the code "ex1" instead of
                    // crashing the UI thread.
                    listener.onAdEvent(AdNetwork.SITE, "ex1", null);
                    AppLogger.getInstance().debug("IMANAutocache: cannot addInterstitialAd:" + String.valueOf(ad) + "e:" + ex);
                }
            }
        });
    }

    /**
     * Writes the blocking reason into outReason and returns false. The checks run in order:
     * premium with the initialized flag set, then under 30000 ms since the last show, then under
     * 20000 ms since the last dismiss. For example, a show at t, a dismiss at t+10000 and a call
     * at t+28000 fail on the show gap; at t+35000 both gaps have passed.
     */
    private boolean isAllowedNow(AdNetwork adType, AdVarId outReason) {
        if(adConfig.isPremium() && initialized) {
            outReason.setValue("pig");
            return false;
        } else {
            if(System.currentTimeMillis() - lastShowTime < 30000){
                outReason.setValue("lrt");
                return false;
            } else if(System.currentTimeMillis() - lastDismissTime < 20000){
                outReason.setValue("lop");
                return false;
            }
            return true;
        }
    }

    /**
     * The time an AdMob load was first found still in progress, or null while none is being timed;
     * addInterstitialAd uses it for the 90-second reload.
     */
    private Long adMobLoadStart = null;

    @Override
    public void onServerDataChanged(AdVarSource source) {
        // Only a change to this instance's own config source reruns init, which sets up only
        // networks not yet marked.
        if(adConfig == source) {
            init();
        }
    }

    /**
     * Retry driver after a failed or unready network. While isLoadAnotherAdIfFail is true, each
     * failure bumps depth, adds the network to failedTypes and asks loadAndShow for another pick
     * with those networks forbidden. Depths 1 to 5 retry, and the sixth failure resets the state
     * and reports "mxd" instead. When it is false, it reports "dnl" and does not
     * retry.
     */
    private void handleLoadFailure(AdNetwork lastAttemptedAdType) {
        if(destroyed) {
            return;
        }
        try {
            if (adConfig.isLoadAnotherAdIfFail()) {
                // For example, with retries on, the first failure sets depth 1 and forbids that
                // network; after five retries, a sixth failure makes depth 6, which resets it to 0
                // and reports "mxd".
                depth++;
                failedTypes.add(lastAttemptedAdType);
                if (depth > 5) {
                    depth = 0;
                    failedTypes.clear();
                    listener.onAdEvent(AdNetwork.SITE, "mxd", null);
                } else {
                    // failedTypes is passed by reference, so SELF_GAME retries inside loadAndShow
                    // add to the same set.
                    loadAndShow(failedTypes, depth);
                }
            } else {
                listener.onAdEvent(AdNetwork.SITE, "dnl", null);
            }
        } catch (Exception e) {
            // Errors from the config or listener are logged with the depth and network, and the
            // retry chain stops.
            AppLogger.getInstance().error("IMANAutocache: error in failLoad adType:" + lastAttemptedAdType + " depth:" + depth + " e:" + e, e);
        }
    }
}
