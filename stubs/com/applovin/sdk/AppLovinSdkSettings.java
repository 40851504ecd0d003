// Stand-in for the AppLovin MAX ads SDK.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * Does nothing here; the SDK mutes ad audio.
     */
    public void setMuted(boolean muted) {
    }
}
