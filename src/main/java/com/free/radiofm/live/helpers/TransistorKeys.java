package com.free.radiofm.live.helpers;

/**
 * Marks the adapters and fragments that share the app's keys. Nothing reads a member of it, so it
 * holds none.
 */
public interface TransistorKeys {
}
