package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of daemon worker threads ({@link PoolWorkerThread}) that run the tasks given to {@link #execute}.
 * A task goes to an idle worker, else to a new worker while there are fewer than the maximum, else it waits
 * in {@link #pendingTasks} until a worker is done. The workers are guarded by the pool's monitor.
 */
public class ThreadPool {
    protected final String name;
    protected final ThreadGroup group;
    protected final int maximumThreads;
    protected int numberOfThreads;
    final List<Runnable> pendingTasks;
    final List<PoolWorkerThread> idleWorkers;

    /**
     * @param name the name of the pool's thread group and threads
     * @param minimumThreads the number of workers started at once
     * @param maximumThreads the largest number of workers
     */
    public ThreadPool(String name, int minimumThreads, int maximumThreads) {
        this.name=name;
        this.group=new ThreadGroup(name);
        // The maximum is raised to at least the minimum and at least 1, so a task never waits with
        // no worker at all. For example, (name, 4, 2) gives a maximum of 4.
        this.maximumThreads=Math.max(maximumThreads, Math.max(minimumThreads, 1));
        this.pendingTasks=new ArrayList<Runnable>();
        this.idleWorkers=new ArrayList<PoolWorkerThread>();
        // Taken because the workers are kept under the pool's monitor and each new worker is
        // handed this pool.
        synchronized (this) {
            while (numberOfThreads<minimumThreads) {
                idleWorkers.add(new PoolWorkerThread(this, group, name));
                numberOfThreads++;
            }
        }
    }

    /**
     * Runs a task on a worker of the pool, later if all workers are busy.
     */
    public synchronized void execute(Runnable task) {
        if (task==null)
            throw new NullPointerException();
        // Takes the worker from the end of the list, so the ArrayList does not shift its elements.
        if (!idleWorkers.isEmpty())
            idleWorkers.remove(idleWorkers.size()-1).setTask(task);
        else if (numberOfThreads<maximumThreads) {
            // Counted before the worker is made, so numberOfThreads never passes maximumThreads.
            numberOfThreads++;
            new PoolWorkerThread(this, group, name).setTask(task);
        }
        else
            pendingTasks.add(task);
    }
}
