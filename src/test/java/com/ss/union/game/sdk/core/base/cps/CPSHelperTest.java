package com.ss.union.game.sdk.core.base.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CPSHelperTest {

    @Test
    public void withoutCpsSettingsEverySwitchIsOffAndValuesPassThrough() {
        assertFalse(CPSHelper.isEnable() || CPSHelper.isPushEnable() || CPSHelper.isSimpleCpsChannel());
        assertEquals("channel_{cp}", CPSHelper.replace("channel_{cp}"));
        assertEquals("945001", CPSHelper.getAdCpsCodeId("945001"));
    }
}
