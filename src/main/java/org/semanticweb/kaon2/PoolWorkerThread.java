package org.semanticweb.kaon2;

public class PoolWorkerThread extends Thread {
   protected Runnable task;
   final ThreadPool pool;
   public PoolWorkerThread(ThreadPool pool, ThreadGroup group, String name) {
      super(group, name);
      this.pool = pool;
      setDaemon(true);
      start();
   }
   public synchronized void setTask(Runnable task) {
      this.task = task;
      notify();
   }
   @Override
   public void run() {
      while (true) {
         synchronized (this) {
            while (this.task == null) {
               try {
                  wait();
               }
               catch (InterruptedException x) {
                  // Exit if interrupted
                  return;
               }
            }
         }
         // Run the task, and recover if it throws a Throwable 
         // (avoiding exiting the run loop)
         try {
            this.task.run();
         }
         catch (ThreadDeath td) {
            // Let the thread die.
            throw td;
         }
         catch (Throwable x) {
            // swallow, and continue
         }
         // Step back in to the pool.
         this.task = null;
         synchronized (pool) {
            if (isInterrupted())
               return;
            if (pool.pendingTasks.isEmpty()) {
               // No tasks are pending, so step back in to the pool.
               pool.idleWorkers.add(this);
               if (NullKAON2Visitor.count == 0)
                  continue;
            }
            // Grab a pending task.
            this.task = pool.pendingTasks.remove(0);
         }
      }
   }
}
