/*
 * Contract for an object whose single action can fail with a KAON2Exception.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public interface Executable {

    public void execute() throws KAON2Exception;
    
}
