package app.ui;

/**
 * Immutable value holding three toolbar flags; equals and hashCode both use all three.
 */
public final class ToolbarRefreshEvent {
   public final boolean flashEnabled;
   public final boolean hdrEnabled;
   public final boolean whiteBalanceEnabled;

   /**
    * The parameter order is hdr, white balance, flash, which differs from the field declaration
    * order, so positional calls must follow this signature.
    */
   public ToolbarRefreshEvent(boolean hdrEnabled, boolean whiteBalanceEnabled, boolean flashEnabled) {
      this.hdrEnabled = hdrEnabled;
      this.whiteBalanceEnabled = whiteBalanceEnabled;
      this.flashEnabled = flashEnabled;
   }

   @Override
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(!(obj instanceof ToolbarRefreshEvent)) {
         return false;
      } else {
         ToolbarRefreshEvent other = (ToolbarRefreshEvent)obj;
         if(this.hdrEnabled != other.hdrEnabled) {
            return false;
         } else if(this.whiteBalanceEnabled != other.whiteBalanceEnabled) {
            return false;
         } else {
            return this.flashEnabled == other.flashEnabled;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds hdr, then white balance, then flash with a multiplier of 31, using 1231 for true and
      // 1237 for false. For hdr true, white balance false and flash true: (1231*31+1237)*31+1231 =
      // 1222569. The largest value, 1228341, fits in an int.
      return Boolean.hashCode(this.flashEnabled) + (Boolean.hashCode(this.hdrEnabled) * 31 + Boolean.hashCode(this.whiteBalanceEnabled)) * 31;
   }

   @Override
   public final String toString() {
      // Output looks like ToolbarRefreshEvent(hdrEnabled=true, whiteBalanceEnabled=false,
      // flashEnabled=true).
      StringBuilder builder = new StringBuilder("ToolbarRefreshEvent(hdrEnabled=");
      builder.append(this.hdrEnabled);
      builder.append(", whiteBalanceEnabled=");
      builder.append(this.whiteBalanceEnabled);
      builder.append(", flashEnabled=");
      builder.append(this.flashEnabled);
      builder.append(')');
      return builder.toString();
   }
}
