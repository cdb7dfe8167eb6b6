/*
 * Splits a GIF into separately decoded frames. read loads the whole stream, then walks its blocks
 * from the screen descriptor to the trailer. For each image it builds a one-frame GIF that
 * BitmapFactory can decode, draws the result over the previous composed frame and stores it with
 * its delay in milliseconds. The fields position, delay, pendingDisposal, previousDisposal,
 * graphicControl and lastFrame carry state between loop steps, so read must finish before getFrame
 * or getFrameCount mean anything.
 */
package gif;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifDecoder {
    protected int delay = 0;
    protected int frameCount;
    protected ArrayList<Frame> frames;
    protected int height;
    /**
     * Disposal from the latest graphic control extension; it moves to previousDisposal once its
     * frame is added.
     */
    protected int pendingDisposal = 0;
    protected int previousDisposal = 0;
    /**
     * 0 after a successful read, 1 when the signature is not GIF, 2 for a null stream.
     */
    protected int status;
    protected int width;
    private ScreenDescriptor screenDescriptor;
    private ImageBlock imageDescriptor;
    private GraphicControlBlock graphicControl;
    private int position = 0;
    /**
     * Composed previous frame, used as the background for the next one; null before the first
     * frame.
     */
    protected Bitmap lastFrame;
    protected Bitmap currentFrame;

    static final class Frame {
        public Bitmap bitmap;
        public int delay;

        public Frame(Bitmap bitmap, int delay) {
            this.bitmap = bitmap;
            this.delay = delay;
        }
    }

    /**
     * Writes the screen descriptor with its global colour table, the latest graphic control block
     * if one was seen, the image block and trailer 59 into one buffer. The decoded image is drawn
     * over lastFrame on a new width-by-height bitmap; with no lastFrame it is returned as is, and
     * if decoding fails the previous composed frame is reused.
     */
    @SuppressLint("NewApi")
    private Bitmap decodeFrame() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(this.screenDescriptor.data);
            if (this.graphicControl != null) {
                // Image width sits at bytes 5-6 and height at 7-8, little-endian, compared with
                // the logical screen size.
                if (!((this.width == (this.imageDescriptor.data[5] & 255) + ((this.imageDescriptor.data[6] & 255) << 8)) && this.height == (this.imageDescriptor.data[7] & 255) + ((this.imageDescriptor.data[8] & 255) << 8))) {
                    // frame does not cover the whole screen: force the transparency flag on
                    if ((this.graphicControl.data[3] & 1) == 0) {
                        this.graphicControl.data[3] = (byte) Integer.parseInt(toHexByte((this.graphicControl.getDisposal() | ((this.graphicControl.data[3] & 224) >> 5) | ((this.graphicControl.data[3] & 2) >> 1)) | 1), 16);
                    }
                }
                byteArrayOutputStream.write(this.graphicControl.data);
            }
            byteArrayOutputStream.write(this.imageDescriptor.data);
            byteArrayOutputStream.write(59);
            byteArrayOutputStream.flush();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap decoded = BitmapFactory.decodeStream(new BufferedInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())), null, options);
            if (decoded != null) {
                if (this.lastFrame == null) {
                    return decoded;
                }
                Bitmap composed = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(composed);
                canvas.drawBitmap(this.lastFrame, 0.0f, 0.0f, null);
                canvas.drawBitmap(decoded, 0.0f, 0.0f, null);
                return composed;
            } else if (this.lastFrame == null) {
                return null;
            } else {
                return this.lastFrame;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the 6-byte signature and version plus the 7-byte logical screen descriptor, then the
     * global colour table if bit 7 of byte 10 is set. Example: packed byte 0xF7 gives 768 table
     * bytes, so blockSize is 781.
     */
    final class ScreenDescriptor {
        public int blockSize;
        public byte[] data;

        public ScreenDescriptor(byte[] bytes, int offset) {
            boolean hasColorTable = true;
            if ((bytes[offset + 10] & 128) == 0) {
                hasColorTable = false;
            }
            // global colour table: 3 bytes per entry, 2^(n+1) entries
            int colorTableSize = (int) (Math.pow(2.0d, 1 + (bytes[offset + 10] & 7)) * 3.0d);
            this.blockSize = 13;
            if (hasColorTable) {
                this.blockSize += colorTableSize;
            }
            this.data = new byte[this.blockSize];
            System.arraycopy(bytes, offset, this.data, 0, this.blockSize);
        }
    }

    final class ImageBlock {
        public int blockSize;
        public byte[] data;

        /**
         * Covers the 10-byte descriptor, an optional local table, the one-byte LZW code size and
         * the sub-blocks. Example with no local table and one 3-byte sub-block: 10 + 1 + (1 + 3) +
         * 1 terminator = 16 bytes.
         */
        public ImageBlock(byte[] bytes, int offset) {
            boolean hasColorTable = true;
            if ((bytes[offset + 9] & 128) == 0) {
                hasColorTable = false;
            }
            // local colour table: 3 bytes per entry, 2^(n+1) entries
            int colorTableSize = (int) (Math.pow(2.0d, 1 + (bytes[offset + 9] & 7)) * 3.0d);
            this.blockSize = 10;
            if (hasColorTable) {
                this.blockSize += colorTableSize;
            }
            this.blockSize++;
            // skip the data sub-blocks up to the zero-length terminator
            int size = bytes[offset + this.blockSize] & 255;
            while (true) {
                this.blockSize++;
                if (size == 0) {
                    break;
                }
                this.blockSize += size;
                size = bytes[offset + this.blockSize] & 255;
            }
            this.data = new byte[this.blockSize];
            System.arraycopy(bytes, offset, this.data, 0, this.blockSize);
        }
    }

    /**
     * Fixed 8 bytes: introducer, label, size, packed byte, two little-endian delay bytes,
     * transparent index and terminator.
     */
    final class GraphicControlBlock {
        public int blockSize = 8;
        public byte[] data;

        public GraphicControlBlock(byte[] bytes, int offset) {
            this.data = new byte[this.blockSize];
            System.arraycopy(bytes, offset, this.data, 0, this.blockSize);
        }

        public final int getDisposal() {
            // Bits 2 to 4 of the packed byte; 0x08 gives 2.
            return (this.data[3] & 28) >> 2;
        }
    }

    final class CommentBlock {
        public int blockSize = 2;
        public byte[] data;

        public CommentBlock(byte[] bytes, int offset) {
            // skip the data sub-blocks up to the zero-length terminator
            int size = bytes[offset + this.blockSize] & 255;
            while (true) {
                this.blockSize++;
                if (size == 0) {
                    break;
                }
                this.blockSize += size;
                size = bytes[offset + this.blockSize] & 255;
            }
            this.data = new byte[this.blockSize];
            System.arraycopy(bytes, offset, this.data, 0, this.blockSize);
        }
    }

    /**
     * A 15-byte fixed part (introducer, label, size byte and 12 bytes) comes before the
     * sub-blocks; read uses it for extension label 1.
     */
    final class ApplicationBlock {
        public int blockSize = 15;
        public byte[] data;

        public ApplicationBlock(byte[] bytes, int offset) {
            // skip the data sub-blocks up to the zero-length terminator
            int size = bytes[offset + this.blockSize] & 255;
            while (true) {
                this.blockSize++;
                if (size == 0) {
                    break;
                }
                this.blockSize += size;
                size = bytes[offset + this.blockSize] & 255;
            }
            this.data = new byte[this.blockSize];
            System.arraycopy(bytes, offset, this.data, 0, this.blockSize);
        }
    }

    final class ApplicationExtension {
        /**
         * Introducer, label, size byte and 11-byte identifier come to 14 bytes before the
         * sub-blocks.
         */
        public int blockSize = 14;
        public byte[] data;

        public ApplicationExtension(byte[] bytes, int offset) {
            // skip the data sub-blocks up to the zero-length terminator
            int size = bytes[offset + this.blockSize] & 255;
            while (true) {
                this.blockSize++;
                if (size == 0) {
                    break;
                }
                this.blockSize += size;
                size = bytes[offset + this.blockSize] & 255;
            }
            this.data = new byte[this.blockSize];
            System.arraycopy(bytes, offset, this.data, 0, this.blockSize);
        }
    }

    /**
     * Last two uppercase hex digits, zero-padded: 5 gives "05", 0x1A3 gives "A3", -1 gives "FF".
     */
    private static String toHexByte(int value) {
        String hexString = Integer.toHexString(value).toUpperCase();
        if (hexString.length() < 2) {
            int length = 2 - hexString.length();
            String padded = hexString;
            for (int i = 0; i < length; i++) {
                padded = "0".concat(padded);
            }
            return padded;
        } else if (hexString.length() > 2) {
            return hexString.substring(hexString.length() - 2);
        } else {
            return hexString;
        }
    }

    private static byte byteAt(byte[] data, int index) throws IOException {
        if (index < 0 || index >= data.length) {
            throw new IOException();
        }
        return data[index];
    }

    /**
     * Comparing offset with data.length - length keeps offset + length from overflowing.
     */
    private static void ensureAvailable(byte[] data, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > data.length - length) {
            throw new IOException();
        }
    }

    /**
     * 0 when bit 7 is clear, otherwise 3 * 2^(n+1) for the low three bits n; n = 1 gives 12.
     */
    private static int colourTableSize(byte flags) {
        return (flags & 128) == 0 ? 0 : 3 * (2 << (flags & 7));
    }

    /**
     * Walks a sub-block chain with checked reads only, so the block constructors, which walk it
     * unchecked, stay inside the buffer; a chain that runs off the end throws IOException.
     */
    private static void checkSubBlocks(byte[] data, int offset) throws IOException {
        int p = offset;
        while (true) {
            int size = byteAt(data, p) & 255;
            p++;
            if (size == 0) {
                return;
            }
            p += size;
        }
    }

    /**
     * Reads 1024-byte chunks; the stream is closed both at end of stream and on a read error,
     * which is rethrown.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int read;
            try {
                read = inputStream.read(buffer);
            } catch (IOException e) {
                inputStream.close();
                throw e;
            }
            if (read != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            } else {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return byteArrayOutputStream.toByteArray();
            }
        }
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Resets all per-read state first. Truncated data, a missing trailer or an unknown block
     * throws IOException rather than setting a status.
     */
    public final int read(InputStream inputStream) throws IOException {
        this.status = 0;
        this.frameCount = 0;
        this.frames = new ArrayList<>();
        this.position = 0;
        this.lastFrame = null;
        if (inputStream != null) {
            byte[] readAll = readAll(inputStream);
            // The fixed 13 bytes are checked first so that the packed byte at offset 10 exists
            // before the table size is read.
            ensureAvailable(readAll, this.position, 13);
            ensureAvailable(readAll, this.position, 13 + colourTableSize(readAll[this.position + 10]));
            this.screenDescriptor = new ScreenDescriptor(readAll, this.position);
            this.position += this.screenDescriptor.blockSize;
            this.width = (this.screenDescriptor.data[6] & 255) + ((this.screenDescriptor.data[7] & 255) << 8);
            this.height = (this.screenDescriptor.data[8] & 255) + ((this.screenDescriptor.data[9] & 255) << 8);
            if (!new String(this.screenDescriptor.data, 0, 3).equals("GIF")) {
                return 1;
            } else {
                // Block types: 44 starts an image, 33 an extension whose label follows.
                while (byteAt(readAll, this.position) != 59) {
                    if (readAll[this.position] == 44) {
                        ensureAvailable(readAll, this.position, 10);
                        checkSubBlocks(readAll, this.position + 11 + colourTableSize(readAll[this.position + 9]));
                        this.imageDescriptor = new ImageBlock(readAll, this.position);
                        this.position += this.imageDescriptor.blockSize;
                        this.frameCount++;
                        // Disposal 3 on the previous frame restores what came before it. Example:
                        // at the 4th image frameCount is 4, the previous frame is index 2, so
                        // index 1 becomes the base; for the first two frames the base is null.
                        if (this.previousDisposal > 0 && this.previousDisposal == 3) {
                            this.lastFrame = this.frameCount - 2 > 0 ? getFrame(this.frameCount - 3) : null;
                        }
                        this.currentFrame = decodeFrame();
                        this.frames.add(new Frame(this.currentFrame, this.delay));
                        // Disposal read before this image applies after it, so it is handed to the
                        // next frame.
                        this.previousDisposal = this.pendingDisposal;
                        this.lastFrame = this.currentFrame;
                        this.pendingDisposal = 0;
                        this.delay = 0;
                    } else if (readAll[this.position] != 33) {
                        throw new IOException();
                    } else if (byteAt(readAll, this.position + 1) == -7) {
                        ensureAvailable(readAll, this.position, 8);
                        this.graphicControl = new GraphicControlBlock(readAll, this.position);
                        this.position += this.graphicControl.blockSize;
                        this.pendingDisposal = this.graphicControl.getDisposal();
                        // 0 is stored as 1, so every frame that had a control block leaves a
                        // non-zero previousDisposal.
                        if (this.pendingDisposal == 0) {
                            this.pendingDisposal = 1;
                        }
                        // Delay is in hundredths of a second; bytes 0x0A 0x00 give 10, stored as
                        // 100 ms.
                        this.delay = ((this.graphicControl.data[4] & 255) + ((this.graphicControl.data[5] & 255) << 8)) * 10;
                    } else if (readAll[this.position + 1] == -1) {
                        checkSubBlocks(readAll, this.position + 14);
                        this.position = new ApplicationExtension(readAll, this.position).blockSize + this.position;
                    } else if (readAll[this.position + 1] == -2) {
                        checkSubBlocks(readAll, this.position + 2);
                        this.position = new CommentBlock(readAll, this.position).blockSize + this.position;
                    } else if (readAll[this.position + 1] != 1) {
                        throw new IOException();
                    } else {
                        checkSubBlocks(readAll, this.position + 15);
                        this.position = new ApplicationBlock(readAll, this.position).blockSize + this.position;
                    }
                }
            }
        } else {
            this.status = 2;
        }
        return this.status;
    }

    /**
     * The index wraps modulo the frame count: with 5 frames, getFrame(7) returns frame 2.
     */
    public final Bitmap getFrame(int i) {
        if (this.frameCount <= 0) {
            return null;
        }
        return this.frames.get(i % this.frameCount).bitmap;
    }
}
