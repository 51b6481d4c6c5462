// Stand-in for the ad service's SDK, which is not rebuilt here: an ad as its listeners see it.
package com.facebook.ads;

/**
 * Declares no members, unlike the SDK's Ad interface.
 */
public interface Ad {
}
