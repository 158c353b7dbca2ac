/*
 * Axiom type: accepts a visitor and prints itself using namespaces.
 */
package org.semanticweb.kaon2.api;

public interface Axiom {

    public Object accept(KAON2Visitor visitor);

    public void toString(StringBuffer buffer,Namespaces namespaces);

}
