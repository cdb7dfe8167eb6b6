/*
 * Starts the SDK over a stored app-id string it cannot decode. Every app id and the AppLog scheme
 * must stay empty, and the failure must be logged as an error.
 */
package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ss.union.game.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void encodedAppIdsStayEmptyAndTheErrorIsLogged() {
        // an encoded app-id string kept from an earlier launch
        RuntimeEnvironment.getApplication().getSharedPreferences(AppIdManager.SP_NAME_FOR_APP_ID, 0).edit()
                .putString(AppIdManager.KEY_APP_ID_IN_SP, "0x5f3a9c1e77").commit();
        SdkTestHost.startAndWaitForInit();
        // The five values are concatenated, so all of them must be empty for the result to be
        // empty.
        assertEquals("", AppIdManager.secretAppId() + AppIdManager.lgAppID() + AppIdManager.apAppID()
                + AppIdManager.adAppID() + AppIdManager.appLogScheme());
        boolean logged = false;
        // Any one error log with this message and an UnsupportedOperationException is enough; |=
        // keeps a match once found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && "AppIdManager init Error".equals(item.msg)
                    && item.throwable instanceof UnsupportedOperationException;
        }
        assertTrue(logged);
    }
}
