package gif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

    /**
     * A 2x1 GIF89a, colours red, blue, green: frame 0 red|red; frame 1 blue|blue with disposal 3
     * (restore to previous); frame 2 green on the first pixel only.
     */
    private static byte[] gif() {
        int[][] frames = {{-1, 0, 0}, {3, 1, 1}, {1, 2}}; // {disposal or -1 = no control block, colour indexes}
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        put(o, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, 0xF1, 0, 0, 255, 0, 0, 0, 0, 255, 0, 255, 0, 0, 0, 0);
        for (int[] f : frames) {
            if (f[0] >= 0) {
                // In this block's packed byte, the disposal method sits in bits 2 to 4, hence the
                // shift by 2.
                put(o, 0x21, 0xF9, 4, f[0] << 2, 0, 0, 3, 0);
            }
            // LZW, 3-bit codes: clear (4), one code per pixel, end (5)
            int n = f.length - 1, bits = 4, shift = 3;
            for (int i = 1; i <= n; i++, shift += 3) {
                bits |= f[i] << shift;
            }
            bits |= 5 << shift;
            // The frame is n pixels wide, so frame 2, with one code, covers only the first pixel.
            put(o, 0x2C, 0, 0, 0, 0, n, 0, 1, 0, 0, 2, 2, bits & 0xFF, bits >> 8, 0);
        }
        put(o, 0x3B);
        return o.toByteArray();
    }

    private static void put(ByteArrayOutputStream o, int... bytes) {
        for (int b : bytes) {
            o.write(b);
        }
    }

    private static void assertPixels(Bitmap frame, int left, int right) {
        // Alpha is masked off, and hex strings make a failure show the two colours.
        assertEquals(Integer.toHexString(left), Integer.toHexString(frame.getPixel(0, 0) & 0xFFFFFF));
        assertEquals(Integer.toHexString(right), Integer.toHexString(frame.getPixel(1, 0) & 0xFFFFFF));
    }

    @Test
    public void framesAfterARestoreToPreviousFrameDoNotKeepItsPixels() throws Exception {
        GifDecoder decoder = new GifDecoder();
        // 0 is the status read returns when decoding succeeded.
        assertEquals(0, decoder.read(new ByteArrayInputStream(gif())));
        assertEquals(3, decoder.getFrameCount());
        assertPixels(decoder.getFrame(0), RED, RED);
        assertPixels(decoder.getFrame(1), BLUE, BLUE);
        // frame 1 is undone before frame 2 is drawn: its second pixel shows frame 0 again
        assertPixels(decoder.getFrame(2), GREEN, RED);
    }
}
