/*
 * Callback pair receiving a total byte count and integer progress updates.
 */
package mobi.cylerix.photoplace.util;

public interface ICloudReceiver
{
  void onTotalBytes(int totalBytes);

  void onProgress(int progress);
}
