package org.semanticweb.kaon2;

/**
 * The input that a {@link Processor} works on.
 */
public interface ProcessorInput {
}
