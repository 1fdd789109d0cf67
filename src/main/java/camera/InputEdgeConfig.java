/*
 * Immutable value that holds the main and postview CallbackRelay edges plus the input and output
 * format numbers. equals and hashCode cover all four fields, and toString renders them after an
 * "In{" prefix.
 */
package camera;

import app.dispatch.FragmentTransactionHelper;
import R.CallbackRelay;

public final class InputEdgeConfig {
   public final CallbackRelay edge;
   public final CallbackRelay postviewEdge;
   public final int inputFormat;
   public final int outputFormat;

   public InputEdgeConfig(CallbackRelay edge, CallbackRelay postviewEdge, int inputFormat, int outputFormat) {
      this.edge = edge;
      this.postviewEdge = postviewEdge;
      this.inputFormat = inputFormat;
      this.outputFormat = outputFormat;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (other instanceof InputEdgeConfig) {
         InputEdgeConfig that = (InputEdgeConfig) other;
         CallbackRelay edge = that.edge;
         // Both edges are dereferenced, so equality needs non-null edges, which the constructor
         // does not enforce.
         if (this.edge.equals(edge) && this.postviewEdge.equals(that.postviewEdge) && this.inputFormat == that.inputFormat && this.outputFormat == that.outputFormat) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Each step XORs in the next field and multiplies by 1000003 (also 0xf4243), so swapping
      // field values changes the result.
      return (((this.edge.hashCode() ^ 0xf4243) * 1000003 ^ this.postviewEdge.hashCode()) * 1000003 ^ this.inputFormat) * 1000003 ^ this.outputFormat;
   }

   @Override
   public final String toString() {
      return FragmentTransactionHelper.appendAndBuild(new StringBuilder("In{edge=").append(this.edge).append(", postviewEdge=").append(this.postviewEdge)
              .append(", inputFormat=").append(this.inputFormat).append(", outputFormat="), this.outputFormat, "}");
   }
}
