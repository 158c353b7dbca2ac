package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

public interface RuleCompiler {
	public CompiledRule compileRule(final CompilationState state,final Rule head,final int headPosition,final boolean[] input) throws KAON2Exception;
}
