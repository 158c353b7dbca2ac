package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Holds the namespaces of one query editor; a NamespacesProvider reads them.
 */
final class NamespacesHolder {

    /**
     * Not final: the namespaces can be replaced, and readers see the current value.
     */
    Namespaces namespaces;

    NamespacesHolder(Namespaces namespaces) {
        this.namespaces=namespaces;
    }

}
