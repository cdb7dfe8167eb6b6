package com.ss.union.game.sdk.core.luban;

import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF orientation of an image. Each call closes the stream it is given.
 */
enum ExifHelper {
    /**
     * This is a single-element enum used as the one shared instance.
     */
    SINGLE;

    boolean needRotate(InputStream in) throws IOException {
        // Any of 90, 180 or 270 counts. The stream is closed either way.
        return getOrientation(in) != 0;
    }

    /**
     * Rotation in degrees (90, 180 or 270), 0 when none. Reading EXIF from a stream needs API
     * 24; older systems report no rotation.
     */
    int getOrientation(InputStream in) throws IOException {
        try {
            // This return still passes through finally, so the stream is closed on old systems
            // too.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return 0;
            }
            // A missing tag reads as normal and gives 0. Flipped and transposed orientations also
            // fall to default and give 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } finally {
            in.close();
        }
    }
}
