package com.ironsource.mediationsdk.sdk;

/** Stand-in for the ironSource SDK's init listener (an ad service that can't be had here). */
public interface InitializationListener {
    void onInitializationComplete();
}
