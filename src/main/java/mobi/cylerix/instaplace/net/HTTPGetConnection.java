package mobi.cylerix.instaplace.net;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Simple GET connection done to the given URL and custom parameters.
 * 
 */
public class HTTPGetConnection {

   private static final String UTF_8 = "UTF-8";

   /**
    * Milliseconds, used for both the connect and the read timeout: 30 s.
    */
   private static final int TIMEOUT = 30000;

   private String mURL;
   private static final String GET = "GET";

   private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
   
   private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
   private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

   private String mResponse;
   private int mResponseCode;
   private boolean mIsError = false;
   private boolean mUseCompression;

   private static final String GZIP = "gzip";

   /**
    * Creates connection for performing connection with given URL.
    * 
    * @param url url
    * @param useCompression whether gzip encoding is requested
    */
   public HTTPGetConnection(String url, boolean useCompression) {
      mURL = url;
      mUseCompression = useCompression;
      // -1 marks that no response has been received yet.
      mResponseCode = -1;
   }

   /**
    * Connects and reads data from server.
    * 
    * @throws IOException if error occurs with streams
    */
   public void execute() throws IOException {

      // HttpURLConnection is used from Gingerbread on; older releases use the Apache client.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
         executeUsingHttpURLConnection();
      } else {
         executeUsingDefaultHttpClient();
      }
   }

   /**
    * Connects using {@link HttpURLConnection} to server and fetches result in form of string.
    * 
    * @throws IOException if error occurs with streams
    */
   private void executeUsingHttpURLConnection() throws IOException {
      InputStream is = null;
      HttpURLConnection conn = null;
      // State is reset so a reused instance never reports results from an earlier call. If an
      // exception is thrown, the code stays -1 and mIsError stays false.
      mIsError = false;
      mResponse = null;
      mResponseCode = -1;
      URL urlPath;
      urlPath = new URL(mURL);
      conn = (HttpURLConnection) urlPath.openConnection();
      conn.setReadTimeout(TIMEOUT);
      conn.setConnectTimeout(TIMEOUT);
      conn.setDoInput(true);
      conn.setRequestMethod(GET);
      conn.setRequestProperty(HEADER_ACCEPT_CHARSET, UTF_8);
      if (mUseCompression) {
         conn.setRequestProperty(HEADER_ACCEPT_ENCODING, GZIP);
      }
      conn.connect();
      mResponseCode = conn.getResponseCode();
      // Read before the body so that gzip decoding can be chosen. The server may ignore the
      // Accept-Encoding request, so the actual header decides.
      String encoding = conn.getHeaderField(HEADER_CONTENT_ENCODING);
      // Only 2xx counts as success. Other codes set mIsError and leave mResponse null.
      if (mResponseCode >= HttpStatus.SC_OK
               && mResponseCode < HttpStatus.SC_MULTIPLE_CHOICES) {
         is = conn.getInputStream();
         if (encoding != null && encoding.contains(GZIP)) {
            is = new GZIPInputStream(is);
         }
         mResponse = getStringFromInputStream(is);
      } else {
         mIsError = true;
      }
      // Skipped when execute throws, so on an IOException the stream and connection are not closed
      // here.
      if (is != null) {
         try {
            is.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      if (conn != null) {
         conn.disconnect();
      }
   }

   /**
    * Connects using {@link DefaultHttpClient} to server and fetches result in form of string.
    * 
    * @throws IOException if error occurs with streams
    */
   private void executeUsingDefaultHttpClient() throws IOException {
      InputStream is = null;
      HttpResponse httpResponse;
      BasicHttpParams httpParameters = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
      HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
      DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
      HttpGet method = new HttpGet(mURL);
      method.setHeader(HEADER_ACCEPT_CHARSET, UTF_8);
      if (mUseCompression) {
         method.setHeader(HEADER_ACCEPT_ENCODING, GZIP);
      }
      httpResponse = httpClient.execute(method);

      // Header names are compared case-sensitively, so a header spelled in another case is not
      // found and gzip content would be read raw.
      String contentEncoding = null;
      for (Header h : httpResponse.getAllHeaders()) {
         if (h.getName().equals(HEADER_CONTENT_ENCODING)) {
            contentEncoding = h.getValue();
            break;
         }
      }
      mResponseCode = httpResponse.getStatusLine().getStatusCode();
      if (mResponseCode >= HttpStatus.SC_OK
               && mResponseCode < HttpStatus.SC_MULTIPLE_CHOICES) {
         is = httpResponse.getEntity().getContent();
         if (contentEncoding != null && contentEncoding.contains(GZIP)) {
            is = new GZIPInputStream(is);
         }
         mResponse = getStringFromInputStream(is);
      } else {
         // This path does not reset mIsError, mResponse or mResponseCode first, unlike the
         // HttpURLConnection path.
         mIsError = true;
      }

      if (is != null) {
         try {
            is.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Reads response using input stream.
    * 
    * @param inputStream stream from which response is fetched
    * @return response lines joined without line separators
    */
   private String getStringFromInputStream(InputStream inputStream) {
      StringBuilder builder = new StringBuilder();
      BufferedReader reader = null;
      try {
         // Uses the platform default charset, not the UTF-8 asked for in Accept-Charset.
         reader = new BufferedReader(new InputStreamReader(inputStream));
         String line;
         while ((line = reader.readLine()) != null) {
            // Line breaks are dropped, so "a\nb" comes back as "ab". A read error sets mIsError and
            // returns null.
            builder.append(line);
         }
      } catch (IOException e) {
         e.printStackTrace();
         mIsError = true;
         return null;
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return builder.toString();
   }

   /**
    * Returns http response code.
    * 
    * @return response code
    */
   public int getResponseCode() {
      return mResponseCode;
   }

   /**
    * Null until a 2xx response has been read.
    */
   public String getResponse() {
      return mResponse;
   }

   /**
    * Whether the response code was outside the 2xx range or the response body could not be read.
    * 
    * @return true if the request failed
    */
   public boolean isError() {
      return mIsError;
   }

}
