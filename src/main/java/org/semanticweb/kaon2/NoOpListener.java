/*
 * A Listener whose execute and accept ignore every call; INSTANCE is a ready object, and since it
 * holds no state it can be shared.
 */
package org.semanticweb.kaon2;

/**
 * A listener that does nothing.
 */
public class NoOpListener implements Listener {
    public static final Listener INSTANCE=new NoOpListener();

    protected NoOpListener() {
    }

    public void execute() {
    }

    public void accept(Event event) {
    }
}
