/*
 * Switches a phase worker to a new phase name and resets its reported progress to zero for that
 * phase.
 */
package org.semanticweb.kaon2.gui;

final class PhaseUpdateTask implements Runnable {

    final String phase;
    final PhaseWorker worker;

    PhaseUpdateTask(PhaseWorker worker,String phase) {
        super();
        this.worker=worker;
        this.phase=phase;
    }

    public void run() {
        worker.currentPhase=phase;
        worker.updateProgress(0);
    }
    
}
