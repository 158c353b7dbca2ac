package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Simple class that encapsulates a monitor and work counter and simplifies calls to
 * {@link org.semanticweb.kaon2.api.ProgressListener#workUnitCompleted(int, int)}.
 */
public class ProgressTracker {
    protected final ProgressListener listener;
    protected final int totalWork;
    protected int completedWork;

    public ProgressTracker(ProgressListener listener,int totalWork) {
        this.listener=listener;
        this.totalWork=totalWork;
    }

    public void advance() {
        ++completedWork;
        listener.workUnitCompleted(completedWork,totalWork);
    }
}
