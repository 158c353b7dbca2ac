package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An executable that initializes the state of a <code>TupleIterator2</code>.
 */
public class StateInitializer implements Executable {

    final TupleIterator2 outer;

    protected StateInitializer(TupleIterator2 outer) {
        this.outer=outer;
    }

    public void execute() throws KAON2Exception {
        outer.open=outer.source.isAfterLast();
    }

}
