/*
 * Term that also carries a function symbol, typed only as Object.
 */
package org.semanticweb.kaon2.api.logic;

public interface FunctionalTerm extends Term {

  public Object getFunctionSymbol();
  
}
