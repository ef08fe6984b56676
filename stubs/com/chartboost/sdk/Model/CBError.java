// Stand-in for the Chartboost SDK's CBError: only the impression error type the game names.
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
