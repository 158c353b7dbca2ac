/*
 * Forwards every action event, whatever its source or command, to the owning OntologyTreePanel by
 * calling its reset method.
 */
package org.semanticweb.kaon2.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateListener implements ActionListener {
    
    final OntologyTreePanel panel;
    
    ActionDelegateListener(OntologyTreePanel panel) {
        this.panel=panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.reset();
    }
    
}
