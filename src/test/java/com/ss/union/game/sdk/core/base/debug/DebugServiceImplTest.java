/*
 * Checks the debug service in three ways. showSdkVersion opens the version panel only once init
 * has finished, and its close button removes the panel. getSdkVersion joins the SDK's own number
 * with the ad SDK version. Background music plays on one track, which is torn down on stop.
 */
package com.ss.union.game.sdk.core.base.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugServiceImplTest {

    @Test
    public void showSdkVersionOpensThePanelOnlyAfterInit() {
        SdkTestHost.startSdk();
        Activity game = SdkTestHost.gameActivity();
        LGSDKCore.getDebugService().showSdkVersion();
        // Fragment transactions run on the main looper, so it is idled before the panel is looked
        // up by its OperationBuilder tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("OperationBuilder"));

        game = SdkTestHost.startAndWaitForInit();
        LGSDKCore.getDebugService().showSdkVersion();
        shadowOf(Looper.getMainLooper()).idle();
        MainDialog dialog = (MainDialog) game.getFragmentManager().findFragmentByTag("OperationBuilder");
        // The panel's first fragment is the version page, and its text opens with the SDK name and
        // version line.
        SdkVersionFragment page = (SdkVersionFragment) dialog.findAllFragments().get(0);
        TextView content = page.getView().findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_content"));
        assertTrue(content.getText().toString().startsWith("LightGameSDK：2.0.1.2\n"));
        page.getView().findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("OperationBuilder"));
    }

    @Test
    public void versionAndBackgroundMusic() {
        IDebugService debug = LGSDKCore.getDebugService();
        assertEquals("2012 - " + TTAdSdk.getAdManager().getSDKVersion(), debug.getSdkVersion());
        final List<AudioTrack> tracks = new ArrayList<>();
        // Each audio write reports its track, so the list shows how many writes reached which
        // tracks.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format) {
                tracks.add(track);
            }
        });
        debug.playBackgroundMusic();
        debug.playBackgroundMusic();
        // Two play calls still give a single write callback, on a track left playing.
        assertEquals(1, tracks.size());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());
        debug.stopBackgroundMusic();
        // Stop leaves the track uninitialized, not merely paused.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
    }
}
