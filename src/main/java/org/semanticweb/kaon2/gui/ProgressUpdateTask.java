/*
 * Passes a completed work-unit count to the phase worker, but only for multiples of 1000. For
 * example, 0 and 2000 are forwarded, while 2500 is dropped.
 */
package org.semanticweb.kaon2.gui;

final class ProgressUpdateTask implements Runnable {

    final int workUnitsCompleted;
    final PhaseWorker worker;

    ProgressUpdateTask(PhaseWorker worker,int workUnitsCompleted) {
        super();
        this.worker=worker;
        this.workUnitsCompleted=workUnitsCompleted;
    }

    public void run() {
        if (workUnitsCompleted%1000==0)
            worker.updateProgress(workUnitsCompleted);
    }

}
