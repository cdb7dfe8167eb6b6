package example;

import android.app.Activity;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.ad.ad_mediation.MediationAdServiceImpl;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.LGSDKDevKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK started as a game's app starts it: Robolectric runs an app with the SDK's manifest, the SDK's
 * init provider is created as the host creates it, a plain Activity stands for the game, and the server
 * stand-in runs on 127.0.0.1. Prints the init result and what the game's calls return.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // Printed before the SDK starts, so the local server's address shows even if start-up
        // fails.
        System.out.println("server stand-in: " + SdkTestHost.server().baseUrl());
        // Every call below reads state that init sets, so each one runs only after this returns
        // the game's Activity.
        Activity game = SdkTestHost.startAndWaitForInit();
        System.out.println("game activity: " + game.getClass().getName());
        // Shows the finished init's outcome. False here means the getters below may see an SDK
        // that did not finish starting.
        System.out.println("isSdkInitSuccess: " + LGSDKCore.isSdkInitSuccess());
        System.out.println("debug service version: " + LGSDKCore.getDebugService().getSdkVersion());
        System.out.println("ad SDK version: " + MediationAdServiceImpl.getInstance().getSDKVersion());
        System.out.println("personalised ads status: " + MediationAdServiceImpl.getInstance().personalizedAdsStatus());
        System.out.println("real-name manager: " + LGSDKDevKit.getRealNameManager().getClass().getSimpleName());
    }
}
