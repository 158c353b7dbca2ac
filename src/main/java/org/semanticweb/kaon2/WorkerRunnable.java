/*
 * Drives a QueryWorker over its RangeCursor input and records each position before letting the
 * worker process it. It runs until the cursor ends, processing returns true, or
 * WorkerControl.stopped is set.
 */
package org.semanticweb.kaon2;

/**
 * Runnable object defining job for a worker
 */
public class WorkerRunnable implements Runnable {
    protected final RangeCursor source;
    final QueryWorker worker;

    public WorkerRunnable(QueryWorker worker) {
        this.worker=worker;
        source=(RangeCursor)worker.input;
    }
    
	public void run() {        
        while (!source.isAfterLast()) {
            worker.position=source.getPosition();

            if ((worker.states[0]!=NodeState.NONE) &&
                worker.process(worker.states)) {
                // Returning here skips setting finished, unlike a normal end or a stop.
                return;
            }

            source.next();
            if (WorkerControl.stopped) {
                break;
            }
        }

        worker.finished=true;
	}
}
