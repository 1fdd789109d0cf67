/*
 * Stores and reads files in the shared external Pictures directory: it resolves subfolders, lists
 * their contents, writes byte arrays or streams to files, reads files into memory, deletes trees
 * and asks the media scanner to index a file. Each Pictures lookup goes through
 * getPublicDirectory, which places the subpath under Environment.getExternalStoragePublicDirectory
 * and creates it with mkdirs, so just asking for a folder creates it. A null result there flows up
 * as an empty list, a null file or an empty path. Most I/O errors are caught, logged through
 * Console and returned as null, false or an empty value instead of being thrown.
 */
package mobi.cylerix.photoplace.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ExternalStorage
{
  /**
   * Returns the resolved subfolder only when it exists. getPictures has already run mkdirs on the
   * full path, which creates all ancestors, so the parent check usually returns at once. Null
   * means the folder could not be resolved or a missing parent could not be created.
   */
  public static File getPicturesAndCreateParent(String name)
  {
    File picture = getPictures(name);

    if (picture == null)
    {
      return null;
    }

    if (picture.exists() == false)
    {
      return null;
    }

    File parent = picture.getParentFile();

    if (parent == null)
    {
      return picture;
    }

    if (parent.exists() == true)
    {
      return picture;
    }

    boolean directoryCreated = parent.mkdirs();

    if (directoryCreated == false)
    {
      Console.info(ExternalStorage.class, "failed to create parent directory");
      return null;
    }

    return picture;
  }

  /**
   * Lists the entries directly inside the Pictures subfolder, subfolders included, in whatever
   * order listFiles gives. The list is empty when the folder cannot be resolved, is not a
   * directory, or cannot be read (listFiles returns null).
   */
  public static ArrayList<File> getPictureFiles(String name)
  {
    ArrayList<File> files = new ArrayList<>();

    File picture = getPictures(name);

    if (picture == null)
    {
      return files;
    }

    if (picture.isDirectory() == false)
    {
      return files;
    }

    File[] foundFiles = picture.listFiles();

    if (foundFiles == null)
    {
      return files;
    }

    if (foundFiles.length <= 0)
    {
      return files;
    }

    for (File file : foundFiles)
    {
      files.add(file);
    }

    return files;
  }

  /**
   * Same listing as getPictureFiles, but for any path and as path strings; it creates nothing, so
   * a missing path simply yields an empty list.
   */
  public static ArrayList<String> getFilesPaths(final String path)
  {
    ArrayList<String> paths = new ArrayList<>();

    File directory = new File(path);
    if (directory.isDirectory() == false)
    {
      return paths;
    }

    File[] files = directory.listFiles();

    if (files == null)
    {
      return paths;
    }

    if (files.length <= 0)
    {
      return paths;
    }

    for (File file : files)
    {
      paths.add(file.getPath());
    }

    return paths;
  }

  /**
   * Path-string variant of getPictureFiles, with the same empty-list cases.
   */
  public static ArrayList<String> getPictureFilesPaths(String name)
  {
    ArrayList<String> paths = new ArrayList<>();

    File picture = getPictures(name);

    if (picture == null)
    {
      return paths;
    }

    if (picture.isDirectory() == false)
    {
      return paths;
    }

    File[] files = picture.listFiles();

    if (files == null)
    {
      return paths;
    }

    if (files.length <= 0)
    {
      return paths;
    }

    for (File file : files)
    {
      paths.add(file.getPath());
    }

    return paths;
  }

  public static File getPictures()
  {
    return getPictures("");
  }

  public static File getPictures(String pathInsidePictures)
  {
    return getPublicDirectory(Environment.DIRECTORY_PICTURES, pathInsidePictures);
  }

  /**
   * Example: getPictures("album", "a.jpg") creates <Pictures>/album if needed and returns the File
   * for <Pictures>/album/a.jpg, without creating that file.
   */
  public static File getPictures(String pathInsidePictures, String fileName)
  {
    return getPublicDirectoryFile(Environment.DIRECTORY_PICTURES, pathInsidePictures, fileName);
  }

  /**
   * Deletes depth-first, removing children before their directory, because File.delete does not
   * remove a non-empty directory.
   */
  public static void deleteRecursive(File fileOrDirectory)
  {
    if (fileOrDirectory.isDirectory())
    {
      for (File child : fileOrDirectory.listFiles())
      {
        deleteRecursive(child);
      }
    }

    delete(fileOrDirectory);
  }

  /**
   * The boolean from File.delete is ignored, so a failed deletion goes unreported.
   */
  public static void delete(File file)
  {
    if (file.exists() == false)
    {
      return;
    }

    file.delete();
  }

  /**
   * Returns the written file's path, or an empty string when the folder cannot be resolved or save
   * fails, including for null or zero-length data.
   */
  public static String saveInPictures(String pathInsidePictures, String fileName, byte[] data)
  {
    File pictureFile = getPictures(pathInsidePictures, fileName);
    File file = save(pictureFile, data);

    if (file == null)
    {
      return "";
    }

    return file.getPath();
  }

  private static File getPublicDirectoryFile(String type, String pathInsideType, String fileName)
  {
    File publicDirectory = getPublicDirectory(type, pathInsideType);

    if (publicDirectory == null)
    {
      return null;
    }

    return new File(publicDirectory.getPath() + File.separator + fileName);
  }

  private static File getPublicDirectory(String type, String pathInsideType)
  {
    if (Text.isEmpty(type))
    {
      return null;
    }

    if (pathInsideType == null)
    {
      return null;
    }

    File path = new File(Environment.getExternalStoragePublicDirectory(type), pathInsideType);

    // exists() is also true for a plain file, so an existing non-directory path is returned as is.
    if (path.exists() == true)
    {
      return path;
    }

    if (path.mkdirs() == true)
    {
      return path;
    }

    return null;
  }

  // saved file, or null when file or data is missing and on error
  public static File save(File file, byte[] data)
  {
    if (file == null)
    {
      return null;
    }

    if (data == null)
    {
      return null;
    }

    if (data.length == 0)
    {
      return null;
    }

    // Collects the outcome of write, flush and close; a failure in any of them makes the method
    // return null. FileOutputStream truncates an existing file before writing.
    boolean success = true;

    FileOutputStream outputStream = null;
    BufferedOutputStream bufferedOutputStream = null;

    try
    {
      outputStream = new FileOutputStream(file);
      bufferedOutputStream = new BufferedOutputStream(outputStream);
      bufferedOutputStream.write(data);
    }
    catch (IOException exception)
    {
      Console.exception(ExternalStorage.class, exception);
      success = false;
    }
    finally
    {
      // Flush and close run even after a write error so the descriptor is released; if the
      // FileOutputStream could not be opened, the buffered stream is still null and nothing is
      // closed.
      if (bufferedOutputStream != null)
      {
        try
        {
          bufferedOutputStream.flush();
        }
        catch (IOException exception)
        {
          Console.exception(ExternalStorage.class, exception);
          success = false;
        }

        try
        {
          bufferedOutputStream.close();
        }
        catch (IOException exception)
        {
          Console.exception(ExternalStorage.class, exception);
          success = false;
        }
      }
    }

    if (success == false)
    {
      return null;
    }

    return file;
  }

  /**
   * Copies the stream into savePath in 2048-byte chunks and returns true only if opening, copying,
   * flushing and both closes succeed. Once the output opens, this method also closes the input
   * stream; if opening fails, the input is left open for the caller.
   */
  public static boolean save(InputStream inputStream, String savePath)
  {
    if (Text.isEmpty(savePath))
    {
      return false;
    }

    boolean success = true;

    FileOutputStream outputStream = null;

    try
    {
      outputStream = new FileOutputStream(savePath);
    }
    catch (FileNotFoundException | SecurityException exception)
    {
      Console.exception(ExternalStorage.class, exception);
      return false;
    }

    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

    byte buffer[] = new byte[2048];

    try
    {
      int count;
      while ((count = bufferedInputStream.read(buffer)) > 0)
      {
        bufferedOutputStream.write(buffer, 0, count);
      }
    }
    catch (IOException exception)
    {
      Console.exception(ExternalStorage.class, exception);
      success = false;
    }
    finally
    {
      try
      {
        bufferedInputStream.close();
      }
      catch (IOException exception)
      {
        Console.exception(ExternalStorage.class, exception);
        success = false;
      }

      try
      {
        bufferedOutputStream.flush();
      }
      catch (IOException exception)
      {
        Console.exception(ExternalStorage.class, exception);
        success = false;
      }

      try
      {
        bufferedOutputStream.close();
      }
      catch (IOException exception)
      {
        Console.exception(ExternalStorage.class, exception);
        success = false;
      }
    }

    return success;
  }

  /**
   * Reads the whole file into memory in 8192-byte chunks. It returns null when the file cannot be
   * opened or read, since FileNotFoundException is an IOException and is caught with the rest.
   */
  public static byte[] getBytes(File file)
  {
    byte[] bytes = null;

    InputStream inputStream = null;
    ByteArrayOutputStream byteArrayOutputStream = null;

    try
    {
      inputStream = new FileInputStream(file);
      byteArrayOutputStream = new ByteArrayOutputStream();
      byte[] streamBuffer = new byte[8192];
      int bytesRead;

      while ((bytesRead = inputStream.read(streamBuffer)) != -1)
      {
        byteArrayOutputStream.write(streamBuffer, 0, bytesRead);
      }

      bytes = byteArrayOutputStream.toByteArray();
    }
    catch (IOException exception)
    {
      Console.exception(ExternalStorage.class, exception);
    }
    finally
    {
      try
      {
        if (inputStream != null)
        {
          inputStream.close();
        }

        if (byteArrayOutputStream != null)
        {
          byteArrayOutputStream.close();
        }
      }
      catch (IOException exception)
      {
        Console.exception(ExternalStorage.class, exception);
      }
    }

    return bytes;
  }

  /**
   * Broadcasts a media-scanner request for the file's URI so the system media index picks it up. A
   * null context, a null file or a file that does not exist is only logged.
   */
  public static void updateFileInDataBase(Context context, File file)
  {
    if (file == null || file.exists() == false || context == null)
    {
      Console.info("File not updated in database: " + (file == null ? null : file.getName()));
      return;
    }

    Uri contentUri = Uri.fromFile(file);
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
    context.sendBroadcast(mediaScanIntent);
  }
}
