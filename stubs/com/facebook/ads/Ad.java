package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): an ad unit as
 * its listeners see it.
 */
public interface Ad {
}
