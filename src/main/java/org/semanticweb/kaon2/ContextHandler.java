package org.semanticweb.kaon2;

/**
 * Is told when a {@link BindingContext} is cleared, so that it can release what it keeps in the context.
 */
public interface ContextHandler {

    /**
     * Called when the given context is cleared. The handler should release here what it keeps in
     * that context.
     */
    public void flush(BindingContext context);

}
