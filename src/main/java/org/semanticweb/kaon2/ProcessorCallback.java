package org.semanticweb.kaon2;

/**
 * The party that a {@link Processor} works for.
 */
public interface ProcessorCallback {
}
