/*
 * Binary formula node exposing its two sides as getFormula1 and getFormula2.
 */
package org.semanticweb.kaon2.api.logic;

public interface Equivalence extends Formula {

    public Formula getFormula1();
    
    public Formula getFormula2();
    
}
