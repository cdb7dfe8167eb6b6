package com.ss.union.game.sdk.core.vapp.model;

/**
 * One item of the V user's info: its type (1 = ad volume) and how many there are.
 */
public class VUserItem {
    public int type;
    public int count;
}
