/*
 * Receives InputPackets and either drops or forwards each one, with kind choosing the variant. If
 * the packet's request is aborted, the image is closed at once. Otherwise a PhotoClickCallback
 * built from the node and the packet runs on the node's executor. Kind 0 passes 1 to that
 * callback, while other kinds pass 0 and log a debug line when they drop an image.
 */
package camera;

import app.functions.ShowListener;
import app.timestamp.BitOps;
import java.util.concurrent.Executor;

public final class ProcessingNodeConsumer implements ShowListener {
   public final int kind;
   public final BuilderCompanion node;

   public ProcessingNodeConsumer(BuilderCompanion node, int kind) {
      this.kind = kind;
      this.node = node;
   }

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      InputPacket packet = (InputPacket)value;
      BuilderCompanion node;
      PhotoClickCallback callback;
      switch(kind) {
      case 0:
         node = this.node;
         // The image is closed here because, in this case, no callback is scheduled to take it.
         if (packet.processingRequest.state.aborted) {
            packet.imageProxy.close();
         } else {
            callback = new PhotoClickCallback(node, packet, 1);
            ((Executor)node.executor).execute(callback);
         }
         break;
      default:
         node = this.node;
         if (packet.processingRequest.state.aborted) {
            BitOps.debug("ProcessingNode", "The postview image is closed due to request aborted");
            packet.imageProxy.close();
         } else {
            callback = new PhotoClickCallback(node, packet, 0);
            ((Executor)node.executor).execute(callback);
         }
      }

   }
}
