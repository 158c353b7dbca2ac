package org.semanticweb.kaon2;

/**
 * Thrown by a {@link Processor} when the processor itself fails.
 */
public class ProcessorException extends Exception {
    /**
     * Fixed so that the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID=1L;
}
