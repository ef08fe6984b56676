/*
 * Holds the set of owned product ids and, when the owning lifecycle resumes, may start a purchase
 * refresh. A refresh logs, empties the owned set while holding lock, passes "inapp" through an l_2
 * call chain, then creates a PurchaseRefresher bound to this object.
 */
package com.jalvono.android.impl.billing.v5;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.p_2;

import purchases.PurchaseRefresher;

import java.util.Set;

import m0.c_2;
import m0.l_2;

public class BillingDataSource implements LifecycleObserver, m0.j_2, c_2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String logTag = "TrivialDrive:" + BillingDataSource.class.getSimpleName();

    /**
     * When false, resume never starts a refresh, whatever purchaseState holds.
     */
    private boolean refreshOnResume;
    private Object lock;
    private Set<String> ownedProducts;
    private p_2<Boolean> purchaseState;

    private void clearPurchases() {
        // The set is cleared while holding lock, so other code that synchronizes on the same
        // object does not run in the middle of the clear.
        synchronized (lock) {
            ownedProducts.clear();
        }
    }

    public void refreshPurchases() {
        Log.d(logTag, "Refreshing purchases.");
        clearPurchases();
        l_2.a().b("inapp").a();
        new PurchaseRefresher(this);
        // always ends with a NullPointerException
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log.d(logTag, "ON_RESUME");
        Boolean b = purchaseState.f();
        if (refreshOnResume) {
            // A refresh runs only when refreshOnResume is set and the state value is null or
            // false; a true value skips it.
            if (b == null || b.booleanValue() == false) {
                refreshPurchases();
            }
        }
    }

}
