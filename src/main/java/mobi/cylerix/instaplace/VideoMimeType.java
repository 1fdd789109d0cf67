/*
 * Holds MIME type string constants for MP4 and WebM video.
 */
package mobi.cylerix.instaplace;

public final class VideoMimeType {

  public static final String MP4 = "video/mp4";
  public static final String WEBM = "video/webm";
}
