// Stand-in for the Tapjoy SDK (com.tapjoy.TapjoyConnect): only the connect call the game makes; it connects to nothing.
package com.tapjoy;

import android.content.Context;

public final class TapjoyConnect {

    private TapjoyConnect() {
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    }
}
