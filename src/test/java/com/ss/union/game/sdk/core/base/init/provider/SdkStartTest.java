package com.ss.union.game.sdk.core.base.init.provider;

import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.LGSDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void providerStartRunsTheInitFlowToSuccess() {
        SdkTestHost.startAndWaitForInit();
        assertTrue(LGSDKCore.isSdkInitSuccess());
    }
}
