package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): an ad request.
 */
public class AdRequest {
}
