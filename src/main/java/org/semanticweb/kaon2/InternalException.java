package org.semanticweb.kaon2;

public class InternalException extends Exception {
    protected InternalException() {
        super();
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
