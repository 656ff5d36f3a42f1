package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Stand-in for the ironSource SDK's ad description (an ad service that can't be had here): the
 * listeners get one with each answer; the helper reads nothing of it.
 */
public class AdInfo {
}
