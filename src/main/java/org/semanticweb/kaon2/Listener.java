package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An operator of a compiled rule program.
 */
public interface Listener extends Visitable {

    /**
     * Performs the work of the operator; failures are reported as KAON2Exception.
     */
    public void execute() throws KAON2Exception;

}
