/*
 * Sends a RequestActivityForResult through a Parcel and runs the restored request on a fragment
 * attached to a plain Activity. Robolectric's activity shadow then shows what was asked to start.
 * The intent's action and extra, the options bundle and the request code must all survive the
 * parcel and reach the start-for-result call.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityForResultTest {

    @Test
    public void aParcelledRequestStartsItsIntentForAResultFromTheFragment() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has its host Activity before execute
        // runs.
        host.getFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        Bundle options = new Bundle();
        options.putString("anim", "fade");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new RequestActivityForResult(new Intent("lg.PICK").putExtra("n", 7), options), 0);
        // Rewinds the parcel so the read starts at the written request.
        parcel.setDataPosition(0);
        Request request = parcel.readParcelable(RequestActivityForResult.class.getClassLoader());
        parcel.recycle();

        request.execute(fragment, 42);

        // The fragment's start goes through its host Activity, whose shadow records the intent,
        // options and request code.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("lg.PICK", started.intent.getAction());
        assertEquals(7, started.intent.getIntExtra("n", 0));
        assertEquals("fade", started.options.getString("anim"));
        assertEquals(42, started.requestCode);
    }
}
