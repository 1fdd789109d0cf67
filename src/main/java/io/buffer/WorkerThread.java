/*
 * Runs one of two bodies, chosen by kind. Kind 0 keeps taking the next handler from HandlerQueue
 * under ItemClickHandler.lock and runs it after unlocking, ending when it receives the current
 * head. Kind 1 sets the thread priority to 9 and runs the wrapped Runnable.
 */
package io.buffer;

import java.util.concurrent.locks.ReentrantLock;

public final class WorkerThread extends Thread {
  // 0: runs the handler loop; otherwise runs the given task at background priority
  public final int kind;

  public WorkerThread(String threadName) {
    super(threadName);
    this.kind = 0;
  }

  public WorkerThread(Runnable task) {
    super(task);
    this.kind = 1;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        while (true) {
          try {
            while (true) {
              ReentrantLock lock = ItemClickHandler.lock;
              lock.lock();
              ItemClickHandler next;
              try {
                next = HandlerQueue.awaitNext();
                // Receiving head is the stop signal: head is cleared while the lock is still held,
                // and the finally releases the lock before run returns.
                if (next == ItemClickHandler.head) {
                  ItemClickHandler.head = null;
                  return;
                }
              } finally {
                lock.unlock();
              }
              // Running the handler after unlocking leaves the lock free while it runs; a null
              // result just loops.
              if (next != null) {
                next.execute();
              }
            }
          } catch (InterruptedException e) {
            // interruption is ignored; the loop keeps running
          }
        }
      default:
        android.os.Process.setThreadPriority(9);
        super.run();
        return;
    }
  }
}
