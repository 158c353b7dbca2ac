/*
 * Runs after a query worker fails: it clears the GUI's active worker, refreshes its state and
 * display, and only then passes the error to the owner for reporting.
 */
package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.api.KAON2Exception;

final class ErrorReportTask implements Runnable {

    final KAON2Exception error;
    final QueryWorker worker;

    ErrorReportTask(QueryWorker worker,KAON2Exception error) {
        super();
        this.worker=worker;
        this.error=error;
    }

    public void run() {
        worker.gui.activeWorker=null;
        worker.gui.updateState();
        worker.gui.display.refresh();
        worker.gui.owner.reportError(error);
    }

}
