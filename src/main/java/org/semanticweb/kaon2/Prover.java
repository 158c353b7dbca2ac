package org.semanticweb.kaon2;

import java.util.List;

/**
 * An inference rule of the saturation: derives the conclusions of a clause with the clauses processed before it.
 */
public interface Prover {
    /**
     * Adds to conclusions the clauses derived from the given clause and the clauses of the engine's stop condition.
     *
     * @param engine the saturation engine
     * @param clause the clause taken from the agenda
     * @param selection the literals of the clause selected for inferences
     * @param conclusions the list the derived clauses are added to
     */
    void apply(SaturationEngine engine,Clause clause,DerivationSet selection,List<Clause> conclusions);
}
