/*
 * Wraps a call to the panel's refresh so it can be scheduled as a Runnable.
 */
package org.semanticweb.kaon2.gui;

final class UpdateRunnable implements Runnable {
    
    final OntologyTreePanel panel;
    
    UpdateRunnable(OntologyTreePanel panel) {
        this.panel=panel;
    }
    
    public void run() {
        panel.refresh();
    }
}
