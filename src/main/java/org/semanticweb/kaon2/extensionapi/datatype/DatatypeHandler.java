package org.semanticweb.kaon2.extensionapi.datatype;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Handles the values of one datatype: recognizes them, prints them and parses them. Handlers are
 * registered with Datatypes.registerDatatypeHandler.
 */
public interface DatatypeHandler {

    /**
     * @param object        a Java object
     * @return              true if the object is a value of this datatype
     */
    public boolean isDatatypeInstance(Object object);

    /**
     * @return              the URI of the datatype
     */
    public String getDatatypeURI();

    /**
     * @return              the arity of the datatype
     */
    public int getArity();

    /**
     * @param object        a value of this datatype
     * @return              the lexical form of the value
     */
    public String toString(Object object);

    /**
     * @param string        a lexical form
     * @return              the value it denotes
     * @throws KAON2Exception
     *                      if the string is not a lexical form of this datatype
     */
    public Object parseObject(String string) throws KAON2Exception;

}
