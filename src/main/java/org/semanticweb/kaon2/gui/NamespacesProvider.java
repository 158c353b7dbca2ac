/*
 * Supplies namespaces by reading the holder's field on every call rather than caching it, so a
 * replaced namespaces object is picked up.
 */
package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.api.Namespaces;

final class NamespacesProvider extends NamespacesSource {

    final NamespacesHolder holder;

    NamespacesProvider(NamespacesHolder holder) {
        super();
        this.holder=holder;
    }

    @Override
    protected Namespaces getNamespaces() {
        return holder.namespaces;
    }

}
