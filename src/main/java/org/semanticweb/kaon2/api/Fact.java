/*
 * Marker interface with no members.
 */
package org.semanticweb.kaon2.api;

public interface Fact {

}
