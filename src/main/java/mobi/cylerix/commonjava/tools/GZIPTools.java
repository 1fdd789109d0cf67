/*
 * Gzips or gunzips a whole InputStream into a byte array, reading 16 bytes per pass into a
 * ByteArrayOutputStream. On an IOException the trace is printed and whatever bytes were collected
 * so far are returned instead of throwing.
 */
package mobi.cylerix.commonjava.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPTools {

	public static byte[] decompress(InputStream is) {
		GZIPInputStream gZIPInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			gZIPInputStream = new GZIPInputStream(is);
			byte[] bs = new byte[16];
			for (int j = gZIPInputStream.read(bs); j != -1; j = gZIPInputStream.read(bs))
				byteArrayOutputStream.write(bs, 0, j);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOTools.closeOutputStreams(byteArrayOutputStream);
			// Closing the GZIPInputStream also closes the caller's stream.
			IOTools.closeInputStream(gZIPInputStream);
		}
		return byteArrayOutputStream.toByteArray();
	}

	public static byte[] compress(InputStream is) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream gZIPOutputStream = null;
		try {
			gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
			byte[] bs = new byte[16];
			for (int j = is.read(bs); j != -1; j = is.read(bs))
				gZIPOutputStream.write(bs, 0, j);
			gZIPOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOTools.closeInputStream(is);
			// The GZIP stream must close before toByteArray below, since closing it writes the
			// trailer; the byte buffer stays readable after close.
			IOTools.closeOutputStreams(gZIPOutputStream, byteArrayOutputStream);
		}
		return byteArrayOutputStream.toByteArray();
	}
}
