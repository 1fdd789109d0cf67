/*
 * Immutable pair of a processing Packet and a jpegQuality number; a null packet is rejected at
 * construction.
 */
package camera;

import app.dispatch.FragmentTransactionHelper;
import app.processing.Packet;

public final class JpegInputPacket {
   public final Packet packet;
   public final int jpegQuality;

   public JpegInputPacket(Packet packet, int jpegQuality) {
      if (packet == null) {
         throw new NullPointerException("Null packet");
      }
      this.packet = packet;
      this.jpegQuality = jpegQuality;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (other instanceof JpegInputPacket) {
         JpegInputPacket that = (JpegInputPacket) other;
         Packet packet = that.packet;
         // Quality is compared as a plain int, so two values are equal only when their qualities
         // match as well.
         if (this.packet.equals(packet) && this.jpegQuality == that.jpegQuality) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Example: a packet hash of 0 gives (0 ^ 1000003) * 1000003 ^ quality, so values that differ
      // only in quality get different hashes.
      return (this.packet.hashCode() ^ 0xf4243) * 1000003 ^ this.jpegQuality;
   }

   @Override
   public final String toString() {
      return FragmentTransactionHelper.appendAndBuild(new StringBuilder("In{packet=").append(this.packet).append(", jpegQuality="), this.jpegQuality, "}");
   }
}
