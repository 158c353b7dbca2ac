package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a saturation stops because it reached the limit of the number of clauses.
 */
public class ClauseLimitException extends KAON2Exception {
    private static final long serialVersionUID=1L;

    public ClauseLimitException() {
        // The message is empty; the exception type alone marks the limit.
        super("");
    }
}
