/*
 * Stores text as GZIP-compressed UTF-8 files in an app folder under external storage, reads it
 * back, and checks cache age by file modification time. Cache methods resolve names inside
 * getCacheDirectory and can replace a name with its SecurityUtils.SHA1 result. write always uses
 * the hashed name, so readers must pass encodeFilename true to reach those files.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class FileStorageUtils {

	/**
	 * These durations are in milliseconds: HOUR is 60 * 60000 = 3600000, and CACHE_SESSION is 15 *
	 * 60000 = 900000, which is the default expiry time.
	 */
	public static final long MINUTE = 60 * 1000;
	public static final long HALF_HOUR = 30 * MINUTE;
	public static final long HOUR = 60 * MINUTE;
	public static final long HALF_DAY = 12 * HOUR;
	public static final long DAY = 24 * HOUR;
	public static final long MONTH = 30 * DAY;
	public static final long CACHE_SESSION = 15 * MINUTE;

	private static final String DIR_APP = "InstaPlace";
	private static final String DIR_CACHE = "Cache";
	private static final String UTF_8 = "UTF-8";

	private static Context mContext;

	public static void initializeWithContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns the absolute path of the written file, or null when the hashed name is null or any
	 * step throws; the error is only printed.
	 */
	public static String write(String filename, String text) {
		String path = null;
		String encodedFilename = getEncodedFilename(filename);

		if (encodedFilename != null) {
			FileOutputStream fos = null;
			GZIPOutputStream gzos = null;
			Writer bw = null;

			try {
				File file = new File(getCacheDirectory(), encodedFilename);
				String message = "FileStorageUtils.write(): " + file.getAbsolutePath() + " " + file.exists();
				
				file.setReadable(true);
				file.setWritable(true);
				
				fos = new FileOutputStream(file.getAbsolutePath());
				gzos = new GZIPOutputStream(fos);
				// The writer wraps the GZIP stream, which wraps the file stream, so text is
				// encoded as UTF-8, then compressed, then written. Closing the writer first also
				// finishes the GZIP stream.
				bw = new OutputStreamWriter(gzos, UTF_8);
				bw.write(text);
				bw.close();
				fos.close();
				gzos.close();
				path = file.getAbsolutePath();
			} catch (Exception e) {
				e.toString();
				e.printStackTrace();
			}
		}

		return path;
	}

	/**
	 * With encodeFilename false, the name is used as given inside the cache directory. A missing
	 * file gives an empty string, not null, because read catches the error.
	 */
	public static String readFromCache(String filename, boolean encodeFilename) {
		if (encodeFilename) {
			filename = getEncodedFilename(filename);
			if (filename == null)
				return null;
		}
		String text;
		File file = new File(getCacheDirectory(), filename);
		String message = "FileStorageUtils.readFromCache(): " + file.getAbsolutePath() + " " + file.exists();
		
		text = read(file);
		return text;
	}

	public static String readFromFilesystem(String fullPath) {
		String text;
		File file = new File(fullPath);
		String message = "FileStorageUtils.readFromFilesystem(): " + file.getAbsolutePath() + " " + file.exists();
		text = read(file);
		return text;
	} 

	public static boolean deleteFromCache(String filename, boolean encodeFilename) {
		if (encodeFilename) {
			filename = getEncodedFilename(filename);
			if (filename == null)
				return false;
		}
		boolean isDeleted = false;
		File file = new File(getCacheDirectory(), filename);
		if (file.exists()) {
			isDeleted = file.delete();
		}
		return isDeleted;
	}
	
	public static boolean deleteFromFilesystem(String fullPath){
		File file = new File(fullPath);
		boolean deleted = false;
		if(file.exists()){
			deleted = file.delete();
		}
		return deleted;
	}

	/**
	 * Appends lines without separators, so stored line breaks are lost; for example, "a\nb" reads
	 * back as "ab".
	 */
	private static String read(File file) {
		StringBuilder sb = new StringBuilder();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		GZIPInputStream gzis = null;
		BufferedReader bufferedReader = null;

		try {
			String line;

			fis = new FileInputStream(file.getAbsolutePath());
			gzis = new GZIPInputStream(fis);

			isr = new InputStreamReader(gzis, UTF_8);
			bufferedReader = new BufferedReader(isr);

			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.toString();
			e.printStackTrace();
		}
		finally {
			try {
				if (isr != null)
					isr.close();
				if (gzis != null)
					gzis.close();
				if (fis != null)
					fis.close();
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e) {
				e.toString();
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Creates the app folder before its cache subfolder, because mkdir creates only one level at a
	 * time.
	 */
	private static File getCacheDirectory() {
		File appDir = new File(Environment.getExternalStorageDirectory(), DIR_APP);
		if(!appDir.exists()){
			appDir.mkdir();
		}
		String path = appDir.getAbsolutePath();

		File cacheDir = new File(path, DIR_CACHE);
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}

		return cacheDir;
	}

	private static String getEncodedFilename(String filename) {
		return SecurityUtils.SHA1(filename);
	}

	public static boolean isExistsInCache(String filename, boolean encodeFilename) {
		if (encodeFilename) {
			filename = getEncodedFilename(filename);
			if (filename == null)
				return false;
		}

		File file = new File(getCacheDirectory(), filename);
		return file.exists();
	}
	
	public static boolean isExists(String filename){
		File file = new File(filename);
		return file.exists();
	}

	/**
	 * Returns the milliseconds since the file last changed, or 0 when the file is missing or the
	 * hashed name is null. A file changed 20 minutes ago gives 1200000.
	 */
	public static long lastModifiedSinceNow(String filename, boolean encodeFilename) {
		if (encodeFilename) {
			filename = getEncodedFilename(filename);
			if (filename == null)
				return 0;
		}

		File file = new File(getCacheDirectory(), filename);
		long lastModifiedInMilis = 0;
		if (file.lastModified() != 0) {
			lastModifiedInMilis = System.currentTimeMillis() - file.lastModified();
		}

		return lastModifiedInMilis;
	}

	/**
	 * The cache counts as expired when the age is 0 or above the limit, and a limit of -1 means
	 * CACHE_SESSION. An age of 1200000 with -1 exceeds 900000, so it is expired.
	 */
	public static boolean isCacheSessionExpired(String filename, boolean encodeFilename, long cacheSession) {
		boolean cacheSessionExpired = false;
		long lastModified = lastModifiedSinceNow(filename, encodeFilename);
		if (lastModified == 0) {
			cacheSessionExpired = true;
		} else if (lastModified > (cacheSession == -1 ? CACHE_SESSION : cacheSession)) {
			cacheSessionExpired = true;
		}
		return cacheSessionExpired;
	}
}
