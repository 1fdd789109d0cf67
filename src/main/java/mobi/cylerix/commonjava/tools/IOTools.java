/*
 * Stream helpers that copy through an 8 KB buffer and then close the streams they were given, so
 * callers hand over both ends; failures are printed rather than thrown except in read. The close
 * helpers skip null entries and report each close failure without stopping, so later streams still
 * get closed.
 */
package mobi.cylerix.commonjava.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOTools {

	/**
	 * 8 << 10 is 8192 bytes.
	 */
	private static final int BUFFER_SIZE = 8 << 10;

	public static void copy(InputStream is, OutputStream os) {
		try {
			byte[] bs = new byte[BUFFER_SIZE];
			for (int j = is.read(bs); j != -1; j = is.read(bs))
				os.write(bs, 0, j);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOTools.closeOutputStreams(os);
			IOTools.closeInputStream(is);
		}
	}

	public static byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] bs = new byte[BUFFER_SIZE];
			for (int j = is.read(bs); j != -1; j = is.read(bs))
				byteArrayOutputStream.write(bs, 0, j);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing, so the return below runs only after a clean read to end of
			// stream.
			throw e;
		} finally {
			IOTools.closeOutputStreams(byteArrayOutputStream);
			IOTools.closeInputStream(is);
		}
		return byteArrayOutputStream.toByteArray();
	}

	public static void write(OutputStream os, byte[] data) {
		ByteArrayInputStream byteArrayInputStream = null;
		try {
			// A null data array throws NullPointerException here, which escapes the catch but
			// still closes os.
			byteArrayInputStream = new ByteArrayInputStream(data);
			byte[] buffer = new byte[BUFFER_SIZE];
			for (int i = byteArrayInputStream.read(buffer); i != -1; i = byteArrayInputStream.read(buffer))
				os.write(buffer, 0, i);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOTools.closeInputStream(byteArrayInputStream);
			IOTools.closeOutputStreams(os);
		}
	}

	public static void closeInputStream(InputStream... isArray) {
		for (InputStream is : isArray) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void closeOutputStreams(OutputStream... osArray) {
		for (OutputStream os : osArray) {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean delete(String path) {
		if (path != null) {
			File file = new File(path);
			// Only existing regular files are deleted; directories, missing paths and null give
			// false.
			if (file.exists() && file.isFile())
				return file.delete();
		}
		return false;
	}
}
