/*
 * Tests the real-name manager as the game calls it. The game's own request opens a window with a
 * close button and the outer message, although the served popup config says not closable. The
 * device check is then asked twice, once with a normal answer and once with a server error. Both
 * answers reach their callbacks in order, and the device id is sent.
 */
package com.ss.union.game.sdk.core.realName;

import static com.ss.union.game.sdk.SdkTestHost.*;
import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LGRealNameManagerImplTest {
    /**
     * Every callback answer in arrival order, tagged with the listener's name, so one string
     * comparison checks both order and content.
     */
    private final List<String> heard = new ArrayList<>();

    private LGRealNameCallback listener(final String who) {
        return new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean valid, boolean adult) {
                heard.add(who + " ok " + valid + " " + adult);
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add(who + " fail " + code + " " + msg);
            }
        };
    }

    @Test
    public void gameOpensAClosableWindowAndChecksTheDevice() throws Exception {
        // Served as the device anti-addiction options; the window below still shows its close
        // button.
        JSONObject notClosable = new JSONObject("{identify_validate_popup_config:{show:false,closable:false}}");
        Activity activity = start(notClosable);
        LGSDKDevKit.getRealNameManager().realNameAuth(listener("window"));
        RealNameFragment page = await(activity, RealNameFragment.class);
        assertEquals(View.VISIBLE, view(page, "lg_rl_close").getVisibility());
        assertEquals(ResourceUtils.getString("lg_tt_ss_real_name_msg_outer"),
                ((TextView) view(page, "real_name_msg_tv")).getText().toString());

        // The first check gets the server's normal answer: not verified, not adult.
        LGRealNameManagerImpl.getInstance().checkDeviceRealName(listener("check"));
        waitFor(() -> heard.size() == 1);
        // From here the check endpoint answers code 4 with this message, and both reach onFail
        // unchanged.
        SdkTestHost.server().setError(CHECK, 4, "参数错误");
        LGRealNameManagerImpl.getInstance().checkDeviceRealName(listener("check"));
        waitFor(() -> heard.size() == 2);
        assertEquals("[check ok false false, check fail 4 参数错误]", heard.toString());
        // The device id set by prepare is sent as bd_did.
        assertEquals(DID, SdkTestHost.server().lastParams(CHECK).get("bd_did"));
    }
}
