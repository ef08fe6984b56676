// Stand-in for the AdBuddiz SDK's AdBuddizError: only the type the game names.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
    NO_MORE_AVAILABLE_ADS
}
