package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Fact;

/**
 * Common interface for <code>Formula</code>s and <code>Fact</code>s
 */
public interface FactFormula extends Fact, Formula {

}
