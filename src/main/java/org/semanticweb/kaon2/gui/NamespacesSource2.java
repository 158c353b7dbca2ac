/*
 * Supplies the GUI's current namespaces, reading the field on each call so that later
 * reassignments are seen.
 */
package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.api.Namespaces;

final class NamespacesSource2 extends NamespacesSource {

    final GUI gui;

    NamespacesSource2(GUI gui) {
        super();
        this.gui=gui;
    }

    @Override
    protected Namespaces getNamespaces() {
        return gui.m_namespaces;
    }

}
