package org.semanticweb.kaon2.gui;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A background job that shows its progress in a progress bar: the name of the current phase and the number of work
 * units done in it. The job posts its progress from its own thread; the bar changes on the event dispatch thread.
 */
class PhaseWorker {

    String currentPhase;
    protected final JProgressBar progressBar;

    PhaseWorker(JProgressBar progressBar) {
        this.progressBar=progressBar;
    }

    /**
     * Touches the bar, so it runs on the event dispatch thread through the posted update tasks.
     */
    void updateProgress(int workUnitsCompleted) {
        // Without a phase only the count shows, as "42"; with one the text is the phase, a space,
        // then the count.
        if (currentPhase==null || currentPhase.length()==0)
            progressBar.setString(String.valueOf(workUnitsCompleted));
        else
            progressBar.setString(currentPhase+" "+workUnitsCompleted);
    }

    protected void phaseStarted(String phase) {
        // Called from the job's thread, so the change is posted instead of made here.
        SwingUtilities.invokeLater(new PhaseUpdateTask(this,phase));
    }

    protected void workUnitCompleted(int workUnitsCompleted) {
        SwingUtilities.invokeLater(new ProgressUpdateTask(this,workUnitsCompleted));
    }

}
