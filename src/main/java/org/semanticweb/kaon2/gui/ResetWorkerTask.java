/*
 * Ends a query worker's run without an error: it clears the GUI's active worker and then refreshes
 * the GUI state and display.
 */
package org.semanticweb.kaon2.gui;

final class ResetWorkerTask implements Runnable {

    final QueryWorker worker;

    ResetWorkerTask(QueryWorker worker) {
        super();
        this.worker=worker;
    }

    public void run() {
        worker.gui.activeWorker=null;
        worker.gui.updateState();
        worker.gui.display.refresh();
    }

}
