// Stand-in for the Vungle SDK's AdConfig: the play options the game sets; the stand-in ignores them.
package com.vungle.publisher;

public class AdConfig {

    public void setIncentivized(boolean incentivized) {
    }

    public void setSoundEnabled(boolean soundEnabled) {
    }
}
