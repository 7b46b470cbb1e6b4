package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): the error
 * that every load reports, since this network never has an ad to fill.
 */
public class AdError {
}
