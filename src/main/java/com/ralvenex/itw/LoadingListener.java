package com.ralvenex.itw;

/**
 * The login callbacks of the game client.
 */
public interface LoadingListener {
}
