/*
 * Encodes bitmaps into one GIF stream, using the flags for its state. mStarted, set by start() and
 * cleared by finish(), gates addFrame() and finish(), so frames given before start() or after
 * finish() are refused. mFirstFrame makes the first addFrame() write the logical screen, sized by
 * that frame, and the loop extension. Each frame then goes through palette(), indices() and a new
 * LzwWriter, all writing to the shared mOut.
 */
package mobi.cylerix.instaplace.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF (GIF89a) frame by frame: start() with the output stream, addFrame() for each
 * bitmap, finish(). Each frame gets its own 256-colour table, made by median cut from a sample of
 * its pixels (every quality-th pixel), and LZW-compressed indices.
 */
public class AnimatedGifEncoder {

    private OutputStream mOut;
    private boolean mStarted;
    private boolean mFirstFrame;
    private int mDelay;          // between frames, in hundredths of a second
    private int mRepeat = -1;    // -1 plays once, 0 loops forever, n loops n times
    private int mSample = 10;    // every n-th pixel makes the colour table

    public void setFrameRate(float fps) {
        if (fps > 0f) {
            // E.g. 25 fps gives 4 hundredths and 3 fps gives round(33.3) = 33; a rate of zero or
            // less keeps the previous delay, which starts at 0.
            mDelay = Math.round(100f / fps);
        }
    }

    public void setQuality(int quality) {
        // A quality below 1 becomes 1, so every pixel is sampled.
        mSample = Math.max(quality, 1);
    }

    public void setRepeat(int iterations) {
        mRepeat = iterations;
    }

    public boolean start(OutputStream out) {
        if (out == null) {
            return false;
        }
        mOut = out;
        mFirstFrame = true;
        try {
            // Only the header is written here; the logical screen needs the first frame's size.
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        mStarted = true;
        return true;
    }

    public boolean addFrame(Bitmap bitmap) {
        if (bitmap == null || !mStarted) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            if (mFirstFrame) {
                // logical screen: the first frame's size, no global colour table
                writeShort(width);
                writeShort(height);
                // Packed 0x70 is a colour resolution of 8 bits with no global table; the two zeros
                // are the background index and the aspect ratio.
                mOut.write(new byte[] {0x70, 0, 0});
                // The NETSCAPE2.0 loop extension is written only for a repeat of 0 or more;
                // without it viewers play the animation once.
                if (mRepeat >= 0) {
                    mOut.write(new byte[] {0x21, (byte) 0xFF, 11});
                    writeString("NETSCAPE2.0");
                    // A sub-block of 3 bytes, id 1, then the loop count and a terminator.
                    mOut.write(new byte[] {3, 1});
                    writeShort(mRepeat);
                    mOut.write(0);
                }
                mFirstFrame = false;
            }
            int[] palette = palette(pixels);
            byte[] indices = indices(pixels, palette);

            // graphic control extension: no transparency, no disposal, the delay
            mOut.write(new byte[] {0x21, (byte) 0xF9, 4, 0});
            writeShort(mDelay);
            // The transparent index, unused here, and the block terminator.
            mOut.write(new byte[] {0, 0});
            // image descriptor with a local colour table of 256 entries
            mOut.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // The local-table flag 0x80 plus a size field of 7 means 2^(7+1) = 256 entries, so
            // exactly 256 are written, padded with black.
            mOut.write(0x87);
            for (int i = 0; i < 256; i++) {
                int color = i < palette.length ? palette[i] : 0;
                mOut.write(new byte[] {(byte) (color >> 16), (byte) (color >> 8), (byte) color});
            }
            // A new writer for each frame, as the code table starts afresh with each image.
            new LzwWriter(mOut).write(indices);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean finish() {
        if (!mStarted) {
            return false;
        }
        mStarted = false;
        try {
            // The trailer byte; the stream is flushed but not closed.
            mOut.write(0x3B);
            mOut.flush();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Median cut: the box of sampled colours with the widest channel is split at its median along
     * that channel until there are 256 boxes; each box's mean colour is one entry.
     */
    private int[] palette(int[] pixels) {
        // Rounds up: 1000 pixels with a sample of 10 give 100 colours, taken from pixels 0, 10, …,
        // 990.
        int count = (pixels.length + mSample - 1) / mSample;
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // Alpha is dropped; GIF colours have none.
            colors[i] = pixels[i * mSample] & 0xFFFFFF;
        }
        int[] starts = new int[256];
        int[] ends = new int[256];
        ends[0] = count;
        int boxes = 1;
        long[] keys = new long[count];
        while (boxes < 256) {
            int widest = -1, widestShift = 0, widestRange = 0;
            for (int b = 0; b < boxes; b++) {
                // A shift of 0 is blue, 8 green and 16 red.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int min = 255, max = 0;
                    for (int i = starts[b]; i < ends[b]; i++) {
                        int value = (colors[i] >> shift) & 0xFF;
                        min = Math.min(min, value);
                        max = Math.max(max, value);
                    }
                    // The test is strict, so a box of one colour is never split, and a tie keeps
                    // the first box and channel found. A split box holds at least two values, so
                    // both halves are non-empty.
                    if (max - min > widestRange) {
                        widest = b;
                        widestShift = shift;
                        widestRange = max - min;
                    }
                }
            }
            // Stops early once every box is a single colour, leaving fewer than 256 entries. With
            // no pixels, one black entry results.
            if (widest < 0) {
                break;
            }
            int start = starts[widest];
            int end = ends[widest];
            for (int i = start; i < end; i++) {
                // The chosen channel sits above the colour, so the sort orders by that channel and
                // breaks ties by the whole colour.
                keys[i] = ((long) ((colors[i] >> widestShift) & 0xFF) << 24) | colors[i];
            }
            Arrays.sort(keys, start, end);
            for (int i = start; i < end; i++) {
                colors[i] = (int) (keys[i] & 0xFFFFFF);
            }
            // E.g. a box spanning 0..100 becomes 0..50 and a new box 50..100.
            int middle = (start + end) >>> 1;
            ends[widest] = middle;
            starts[boxes] = middle;
            ends[boxes] = end;
            boxes++;
        }
        int[] palette = new int[boxes];
        for (int b = 0; b < boxes; b++) {
            long red = 0, green = 0, blue = 0;
            // The guard keeps an empty box, as with no pixels, from dividing by zero.
            int size = Math.max(ends[b] - starts[b], 1);
            for (int i = starts[b]; i < ends[b]; i++) {
                red += (colors[i] >> 16) & 0xFF;
                green += (colors[i] >> 8) & 0xFF;
                blue += colors[i] & 0xFF;
            }
            palette[b] = (int) (red / size) << 16 | (int) (green / size) << 8 | (int) (blue / size);
        }
        return palette;
    }

    /** Each pixel's nearest entry, looked up once for each colour of 5 bits a channel. */
    private static byte[] indices(int[] pixels, int[] palette) {
        int[] nearest = new int[1 << 15];
        Arrays.fill(nearest, -1);
        byte[] indices = new byte[pixels.length];
        for (int p = 0; p < pixels.length; p++) {
            int color = pixels[p];
            // Keeps the top 5 bits of each channel, with red in bits 14-10, green in 9-5 and blue
            // in 4-0: 32768 buckets.
            int key = (color >> 9 & 0x7C00) | (color >> 6 & 0x3E0) | (color >> 3 & 0x1F);
            // The nearest entry is found for the first pixel of a bucket and reused for its later
            // pixels, even when their exact colour differs.
            if (nearest[key] < 0) {
                int red = (color >> 16) & 0xFF, green = (color >> 8) & 0xFF, blue = color & 0xFF;
                int best = 0, bestDistance = Integer.MAX_VALUE;
                for (int i = 0; i < palette.length; i++) {
                    int dr = red - ((palette[i] >> 16) & 0xFF);
                    int dg = green - ((palette[i] >> 8) & 0xFF);
                    int db = blue - (palette[i] & 0xFF);
                    int distance = dr * dr + dg * dg + db * db;
                    if (distance < bestDistance) {
                        best = i;
                        bestDistance = distance;
                    }
                }
                nearest[key] = best;
            }
            // The palette has at most 256 entries, so the index fits in a byte; the LZW writer
            // reads it back with & 0xFF.
            indices[p] = (byte) nearest[key];
        }
        return indices;
    }

    private void writeShort(int value) throws IOException {
        // GIF numbers are little-endian: low byte first.
        mOut.write(value & 0xFF);
        mOut.write((value >> 8) & 0xFF);
    }

    private void writeString(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            // Only the low byte of each char is written; the strings here are ASCII.
            mOut.write((byte) text.charAt(i));
        }
    }

    /**
     * GIF's variable-length LZW of 8-bit indices, codes of up to 12 bits packed from the low bit,
     * in data sub-blocks of up to 255 bytes; the code table (an open hash) starts again when full.
     */
    private static final class LzwWriter {
        private static final int MIN_CODE_SIZE = 8;
        private static final int HASH_SIZE = 5003;
        private static final int MAX_CODES = 4096;
        /**
         * CLEAR is 256 and END 257, so the first free string code is 258.
         */
        private static final int CLEAR = 1 << MIN_CODE_SIZE;
        private static final int END = CLEAR + 1;

        private final OutputStream mOut;
        private final int[] mHashKeys = new int[HASH_SIZE];
        private final int[] mHashCodes = new int[HASH_SIZE];
        private final byte[] mBlock = new byte[255];
        private int mBlockSize;
        private int mBits;
        private int mBitCount;
        private int mCodeSize;
        private int mNextCode;

        LzwWriter(OutputStream out) {
            mOut = out;
        }

        void write(byte[] indices) throws IOException {
            // The minimum code size byte that opens the image data.
            mOut.write(MIN_CODE_SIZE);
            clearTable();
            writeCode(CLEAR);
            // prefix is the code of the longest string matched so far; a single index is its own
            // code.
            int prefix = indices.length > 0 ? indices[0] & 0xFF : 0;
            next:
            for (int p = 1; p < indices.length; p++) {
                int c = indices[p] & 0xFF;
                // Puts c above the prefix's 12 bits; a prefix is always below 4096, so the key is
                // unique.
                int key = (c << 12) + prefix;
                // The index is at most 4095, below 5003. The table has more slots than codes, so
                // an empty slot always ends the probe.
                int i = (c << 4) ^ prefix;
                int step = i == 0 ? 1 : HASH_SIZE - i;
                while (mHashKeys[i] >= 0) {
                    if (mHashKeys[i] == key) {
                        prefix = mHashCodes[i];
                        continue next;
                    }
                    i -= step;
                    if (i < 0) {
                        i += HASH_SIZE;
                    }
                }
                // Emits the longest match; the next string starts with c.
                writeCode(prefix);
                prefix = c;
                if (mNextCode < MAX_CODES) {
                    // Widens the code before it is assigned: code 512 at 9 bits makes the size 10,
                    // and code 2048 makes it 12.
                    if (mNextCode == (1 << mCodeSize)) {
                        mCodeSize++;
                    }
                    mHashCodes[i] = mNextCode++;
                    mHashKeys[i] = key;
                } else {
                    // At 4096 codes, CLEAR is written at the current 12 bits, then the table and
                    // the size go back to 9 bits.
                    writeCode(CLEAR);
                    clearTable();
                }
            }
            writeCode(prefix);
            writeCode(END);
            // Leftover bits go out as one byte, padded with zeros.
            if (mBitCount > 0) {
                writeByte(mBits);
            }
            if (mBlockSize > 0) {
                flushBlock();
            }
            // A zero-length sub-block ends the image data.
            mOut.write(0);
        }

        private void clearTable() {
            Arrays.fill(mHashKeys, -1);
            mCodeSize = MIN_CODE_SIZE + 1;
            mNextCode = END + 1;
        }

        private void writeCode(int code) throws IOException {
            // Codes are packed from the low bit. Fewer than 8 bits remain before each call, so a
            // 12-bit code fits in the int.
            mBits |= code << mBitCount;
            mBitCount += mCodeSize;
            while (mBitCount >= 8) {
                writeByte(mBits);
                mBits >>>= 8;
                mBitCount -= 8;
            }
        }

        private void writeByte(int value) throws IOException {
            mBlock[mBlockSize++] = (byte) value;
            // A data sub-block holds at most 255 bytes.
            if (mBlockSize == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            // Each sub-block is its length byte followed by its data.
            mOut.write(mBlockSize);
            mOut.write(mBlock, 0, mBlockSize);
            mBlockSize = 0;
        }
    }
}
