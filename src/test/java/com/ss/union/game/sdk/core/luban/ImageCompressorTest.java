/*
 * Checks that ImageCompressor writes a file smaller than its source and applies the source's EXIF
 * orientation. photo builds a red 1800x1200 JPEG at quality 100, optionally tagged as turned 90
 * degrees, and size reads back only the image bounds. The test compresses a turned photo to JPEG
 * and an upright one to PNG, then compares dimensions and format.
 */
package com.ss.union.game.sdk.core.luban;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressorTest {
    /**
     * Files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 1800x1200 photo, best JPEG quality, optionally marked by EXIF as turned 90 degrees. */
    private File photo(String name, boolean turned) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(1800, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        if (turned) {
            ExifInterface exif = new ExifInterface(file.getPath());
            // Only the tag changes; the pixels stay 1800x1200, so any swap of width and height
            // must come from the compressor reading this tag.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        }
        return file;
    }

    private static int[] size(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without decoding pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void writesASmallerImageTurnedByItsExifOrientation() throws Exception {
        final File turned = photo("turned.jpg", true);
        // The supplier opens a fresh stream over the source each time it is called; false as the
        // last argument gives JPEG, true below gives PNG. 1800x1200 halved is 900x600, and the
        // 90-degree turn makes it 600x900.
        File jpeg = new ImageCompressor(() -> new FileInputStream(turned), tmp.newFile("out.jpg"), false).compressToFile();
        // sampled by 2, then turned upright
        assertArrayEquals(new int[]{600, 900}, size(jpeg));
        assertTrue(jpeg.length() < turned.length());

        final File upright = photo("upright.jpg", false);
        File png = new ImageCompressor(() -> new FileInputStream(upright), tmp.newFile("out.png"), true).compressToFile();
        // Without the tag, the halved image keeps its 900x600 shape.
        assertArrayEquals(new int[]{900, 600}, size(png));
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3 name
        // the format.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "US-ASCII"));
    }
}
