/*
 * Unchecked wrapper that carries a KAON2Exception out of methods that do not declare it, such as
 * the visit methods in ObjectPropertyTranslator.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ConversionException extends RuntimeException {

    public ConversionException(KAON2Exception e){
        super(e);
    }
}
