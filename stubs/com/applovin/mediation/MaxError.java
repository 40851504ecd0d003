// Stand-in for the AppLovin MAX ads SDK.
package com.applovin.mediation;

public interface MaxError {
    /**
     * Only a message here; the SDK's MaxError also gives a numeric code.
     */
    String getMessage();
}
