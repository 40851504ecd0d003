// Stand-in for the AppLovin MAX ads SDK.
package com.applovin.sdk;

/**
 * Empty here; the SDK's configuration reports values such as the country code.
 */
public class AppLovinSdkConfiguration {
}
