package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;

/**
 * Base of the SDK's V-app pages; a plain Activity.
 */
public class VBaseActivity extends Activity {
}
