package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.base.config.ConfigManager.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void settingsComeFromResourcesAndEncodedAppIdsStayEmpty() {
        // an encoded app-id string kept from an earlier launch
        RuntimeEnvironment.getApplication().getSharedPreferences(AppIdManager.SP_NAME_FOR_APP_ID, 0).edit()
                .putString(AppIdManager.KEY_APP_ID_IN_SP, "0x5f3a9c1e77").commit();
        SdkTestHost.startAndWaitForInit();
        assertEquals("Demo Game/default/Demo Company/Demo Address/2021-01-01/2021-01-01/LG_LOGGER",
                String.join("/", AppConfig.appName(), AppConfig.appChannel(), AppConfig.appCompanyName(),
                        AppConfig.appCompanyRegisterAddress(), AppConfig.appPrivacyUpdateTime(),
                        AppConfig.appPrivacyValidTime(), AppConfig.loggerPrefix()));
        assertFalse(AppConfig.isDebug() || AppConfig.needRequestNickSystem() || AppConfig.appIsOhayooProduct());
        assertTrue(AppConfig.isOpenAdFunction() && AppConfig.isOpenEnvCheck());
        assertTrue(ConfigManager.LoginConfig.isNoUserLogin());

        assertEquals("", AppIdManager.secretAppId() + AppIdManager.lgAppID() + AppIdManager.apAppID()
                + AppIdManager.adAppID() + AppIdManager.appLogScheme());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && "AppIdManager init Error".equals(item.msg)
                    && item.throwable instanceof UnsupportedOperationException;
        }
        assertTrue(logged);
    }
}
