package com.zero.adx.net.listener;

/**
 * Listener for an image request. Its callers declare it with no callbacks of their own.
 */
public class ImageRequestListener {
}
