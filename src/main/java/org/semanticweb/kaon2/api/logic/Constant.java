package org.semanticweb.kaon2.api.logic;

/**
 * A constant (a.k.a. functional term of arity 0)
 */
public interface Constant extends FunctionalTerm {

  /**
   * Get the value of the constant.
   */
  public Object getValue();
  
}
