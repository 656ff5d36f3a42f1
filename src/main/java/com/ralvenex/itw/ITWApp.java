package com.ralvenex.itw;

import android.app.Application;

/**
 * The application: the state and helpers that every screen shares.
 */
public class ITWApp extends Application {
}
