/*
 * Checks that DeviceInfoProvider reads the advertising id from a vendor open-id content provider
 * that the test registers. load calls back before it returns, reports not limited and passes the
 * provider itself as the id source. After the provider's id changes, isTrackingLimited must return
 * true. It also checks that the phone-info reader gives empty device and ICC serial ids, and that
 * resolveId maps a shell command's result to its output or to one of three codes.
 */
package com.velbeno.kuaishou.addfp.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velbeno.kuaishou.addfp.oaid.source.DeviceIdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {

    /** The vendor's open-id provider: one row, column "value". */
    public static class OpenIdProvider extends ContentProvider {
        /**
         * Static, so that the test can set it after Robolectric has created the provider instance;
         * query reads it on each call.
         */
        static String oaid;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            // Only the key "oaid" in the first selection argument gets the id; any other key gets
            // a row holding null.
            cursor.addRow(new Object[]{"oaid".equals(args[0]) ? oaid : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void readsTheVendorIdAndThePhoneIds() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under that authority, so queries to it reach this class.
        Robolectric.buildContentProvider(OpenIdProvider.class).create("com.meizu.flyme.openidsdk");
        OpenIdProvider.oaid = "6f1c2d3e-oaid";
        DeviceInfoProvider provider = new DeviceInfoProvider(app);
        final Object[] got = new Object[2];
        // The assertions follow at once with no wait, so the test expects load to call back
        // synchronously.
        provider.load((limited, source) -> {
            got[0] = limited;
            got[1] = source;
        });
        assertEquals(false, got[0]);
        assertSame(provider, got[1]);
        assertEquals("6f1c2d3e-oaid", ((DeviceIdSource) got[1]).getId());
        OpenIdProvider.oaid = "00000000-0000-0000";
        assertTrue(provider.isTrackingLimited());

        // API 35: the phone-info service no longer gives these ids to apps
        ServiceBridge bridge = ServiceBridge.getInstance(app);
        // Both ids read as empty strings.
        assertEquals("", bridge.reader.getDeviceId());
        assertEquals("", bridge.reader.getIccSerialNumber());
    }

    @Test
    public void resolveIdGivesTheCommandOutputOrOneOfThreeCodes() {
        assertEquals("abc", DeviceInfoProvider.resolveId("echo abc"));
        // The text goes to stderr and stdout stays empty, and that case yields KWE_PN.
        assertEquals("KWE_PN", DeviceInfoProvider.resolveId("echo 'cat: id: Permission denied' >&2"));
        // true prints nothing and exits normally, which yields KWE_N.
        assertEquals("KWE_N", DeviceInfoProvider.resolveId("true"));
        // A null command yields KWE_PE.
        assertEquals("KWE_PE", DeviceInfoProvider.resolveId(null));
    }
}
