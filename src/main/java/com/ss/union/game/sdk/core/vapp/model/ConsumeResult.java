package com.ss.union.game.sdk.core.vapp.model;

/**
 * Answer to a consume request: the consumed type and how many of it are left.
 */
public class ConsumeResult {
    public int type;
    public int remainCount;
}
