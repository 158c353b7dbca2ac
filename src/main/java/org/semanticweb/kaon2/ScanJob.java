package org.semanticweb.kaon2;

/**
 * A scan of the rows of a {@link TupleStore} on a thread of its own. Its {@link Worker} moves the cursor from row to
 * row and records the position of the current row, until the rows end (the job is then done) or the job is stopped.
 */
public class ScanJob {
    /** the cursor over the scanned rows */
    final Cursor2 source;
    /** the state of the job; the worker reads it before each row */
    volatile JobState[] state;
    /** the position of the row that the worker reached */
    volatile int position;
    /** whether the worker went past the last row */
    volatile boolean done;

    public ScanJob(RangeCursor source) {
        this.source=source;
        // The state is an array so that stop can change its element and then publish it again
        // through the volatile field.
        state=new JobState[] { JobState.RUNNING };
        // The position stays -1 until the worker reaches its first row.
        position=-1;
    }

    /**
     * Opens the cursor and starts the worker on a daemon thread.
     *
     * @return the thread of the worker
     */
    public Thread start() {
        ((RangeCursor)source).open();
        Thread thread=new Thread(new Worker(this));
        // As a daemon the worker does not keep the JVM alive once the other threads end.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * Makes the worker stop at the row it reaches next.
     */
    public void stop() {
        JobState[] current=state;
        current[0]=JobState.STOPPED;
        // writing the volatile field makes the new element visible to the worker, which reads the field first
        state=current;
    }

    /**
     * @return the position of the row that the worker reached last, or -1 if it reached none
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return <code>true</code> if the worker went past the last row
     */
    public boolean isDone() {
        return done;
    }
}
