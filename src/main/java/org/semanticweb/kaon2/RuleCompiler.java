/*
 * Declares one operation that compiles a rule, given an ontology index, a head position and a
 * boolean array, into a CompiledRule.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

public interface RuleCompiler {
	/** Opaque flag read by LiteralBindingChecker; always 0. */
	public static final int loopGuard=0;

	public CompiledRule compileRule(final OntologyIndex state,final Rule head,final int headPosition,final boolean[] input) throws KAON2Exception;
}
