package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Supplies the namespaces used to render names in a view.
 */
abstract class NamespacesSource {

    /**
     * Called on each use, so a view renders with the namespaces current at that moment.
     */
    protected abstract Namespaces getNamespaces();

}
