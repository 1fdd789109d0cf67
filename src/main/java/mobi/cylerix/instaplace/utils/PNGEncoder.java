/*
 * Builds the whole PNG in memory, in three steps. First it writes the header fields. Then it
 * deflates the rows one at a time into a single buffer. Last it wraps the signature and the IHDR,
 * IDAT and IEND chunks around them.
 */
package mobi.cylerix.instaplace.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a bitmap as a PNG file in memory: 8 bits a channel, RGB or, with alpha, RGBA; each row
 * unfiltered, the image data deflated.
 */
public class PNGEncoder {

    /**
     * Every PNG file opens with this fixed signature.
     */
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final Bitmap mBitmap;
    private final boolean mEncodeAlpha;

    public PNGEncoder(Bitmap bitmap, boolean encodeAlpha) {
        mBitmap = bitmap;
        mEncodeAlpha = encodeAlpha;
    }

    public byte[] pngEncode() throws IOException {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int channels = mEncodeAlpha ? 4 : 3;

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        // DataOutputStream writes big-endian ints, which is the byte order PNG uses.
        headerData.writeInt(width);
        headerData.writeInt(height);
        // bit depth 8; colour type 6 (RGBA) or 2 (RGB); deflate; no filter method; not interlaced
        headerData.write(new byte[] {8, (byte) (mEncodeAlpha ? 6 : 2), 0, 0, 0});

        ByteArrayOutputStream image = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(image);
        int[] pixels = new int[width];
        // Byte 0 is the row's filter type. It is never written, so it stays 0, which means no
        // filter. For a width of 100 with alpha, each row takes 401 bytes.
        byte[] row = new byte[1 + width * channels];
        for (int y = 0; y < height; y++) {
            // Reads a single row of ARGB ints, so only one row of pixels is held at a time.
            mBitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0, i = 1; x < width; x++) {
                int pixel = pixels[x];
                // Each cast keeps the low 8 bits, which picks out red, green and blue in turn.
                row[i++] = (byte) (pixel >> 16);
                row[i++] = (byte) (pixel >> 8);
                row[i++] = (byte) pixel;
                if (mEncodeAlpha) {
                    // The unsigned shift takes the top byte, alpha, which PNG places after blue.
                    row[i++] = (byte) (pixel >>> 24);
                }
            }
            deflater.write(row);
        }
        // Closing finishes the deflate stream. Without it the last compressed bytes would be
        // missing from image.
        deflater.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(SIGNATURE);
        writeChunk(out, "IHDR", header.toByteArray());
        writeChunk(out, "IDAT", image.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * A chunk is its length, its type, its data, and then a CRC32 over the type and data. The cast
     * to int keeps all 32 bits of the CRC.
     */
    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
