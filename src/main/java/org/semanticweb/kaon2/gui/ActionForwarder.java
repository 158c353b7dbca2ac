/*
 * Turns any Swing action event into a call to the controller's performAction, without passing on
 * the event itself.
 */
package org.semanticweb.kaon2.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {

    final ActionController controller;

    ActionForwarder(ActionController controller) {
        super();
        this.controller=controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.performAction();
    }

}
