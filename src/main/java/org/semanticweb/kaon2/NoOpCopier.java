package org.semanticweb.kaon2;

/**
 * A copier that has no values to copy.
 */
public class NoOpCopier implements Runnable {

    /**
     * Has no effect, so it may run any number of times.
     */
    public void run() {
    }
}
