/*
 * Builds File paths for album folders under the public Pictures and Movies directories of external
 * storage, creating the album folder with mkdirs when it is missing. A null from any method means
 * an empty type, a null album name or a folder that could not be created. The file variants only
 * add the file name to the path and create nothing.
 */
package mobi.cylerix.cameraGL.tools;

import android.os.Environment;

import java.io.File;

public class ExternalStorage {

	/**
	 * Returns the album folder itself. Since getPictures has already created it, the parent check
	 * only matters if that parent is missing.
	 */
	public static File getPicturesAndCreateParent(String albumName) {
		File file = getPictures(albumName);
		if(file == null || !file.exists()) return null;

		File directory = file.getParentFile();
		if(directory != null && !directory.exists()) {
			if(!directory.mkdirs()) {
				Console.info(ExternalStorage.class,"failed to create parent directory");
				return null;
			}
		}
		return file;
	}

	public static File getMovies(String albumName) {
		return getPublicDirectory(Environment.DIRECTORY_MOVIES, albumName);
	}

	public static File getMovies(String albumName, String filename) {
		return getPublicDirectoryFile(Environment.DIRECTORY_MOVIES, albumName, filename);
	}

	public static File getPictures(String albumName) {
		return getPublicDirectory(Environment.DIRECTORY_PICTURES, albumName);
	}

	public static File getPictures(String albumName, String filename) {
		return getPublicDirectoryFile(Environment.DIRECTORY_PICTURES, albumName, filename);
	}

	private static File getPublicDirectoryFile(String type, String albumName, String filename) {
		File file = getPublicDirectory(type, albumName);

		if(file == null) return null;
		else return new File(file.getPath()+File.separator+filename);
	}

	private static File getPublicDirectory(String type, String albumName) {
		if(Text.isEmpty(type) || albumName == null) return null;

		File file = new File(Environment.getExternalStoragePublicDirectory(type), albumName);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				file = null;
			}
		}

		return file;
	}

}
