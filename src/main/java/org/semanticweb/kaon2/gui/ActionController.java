package org.semanticweb.kaon2.gui;

/**
 * An action that a button starts through an ActionForwarder.
 */
interface ActionController {

    /**
     * Runs the action; the ActionForwarder calls it each time its button fires.
     */
    void performAction();

}
