/*
 * Element identified by a URI that accepts a visitor.
 */
package org.semanticweb.kaon2.api;

public interface Entity {

    public String getURI();

    public Object accept(KAON2Visitor visitor);

}
