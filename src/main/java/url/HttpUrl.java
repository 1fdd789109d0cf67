/*
 * Takes a snapshot of a URL builder: it keeps the host, resolves the port, and stores the
 * builder's text, which alone drives equals, hashCode and toString. An unset port of -1 becomes 80
 * for http and 443 for https, and stays -1 for any other scheme.
 */
package url;

import app.dispatch.CallbackHolder;

public final class HttpUrl {
   public final String host;
   public final int port;
   public final String url;

   public HttpUrl(CallbackHolder builder) {
      String scheme = (String) builder.scheme;
      this.host = (String) builder.host;
      int port = builder.port;
      if (port == -1) {
         // no explicit port: use the scheme's default one
         if (scheme.equals("http")) {
            port = 80;
         } else if (scheme.equals("https")) {
            port = 443;
         } else {
            port = -1;
         }
      }

      this.port = port;
      this.url = builder.toString();
   }

   /**
    * Returns a hex digit's value, or -1: '7' gives 55 - 48 = 7, 'b' gives 98 - 87 = 11, 'F' gives
    * 70 - 55 = 15, and 'g' gives -1.
    */
   public static int hexDigit(char c) {
      if (c >= '0' && c <= '9') {
         return c - 48;
      } else if (c >= 'a' && c <= 'f') {
         return c - 87;
      } else {
         return c >= 'A' && c <= 'F' ? c - 55 : -1;
      }
   }

   @Override
   public final boolean equals(Object other) {
      // Only the url text is compared, so host and port count only as far as they appear in that
      // text.
      if (other instanceof HttpUrl) {
         if (((HttpUrl) other).url.equals(this.url)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      return this.url.hashCode();
   }

   @Override
   public final String toString() {
      return this.url;
   }
}
