/*
 * Callbacks to which a SaturationEngine passes itself, reporting when saturation starts and ends
 * and each stage a clause passes through: taken, filtered by a RuleFilter, indexed with its
 * derivation set, transformed into new clauses, processed, or derived by a Prover.
 */
package org.semanticweb.kaon2;

import java.util.Collection;

public interface SaturationListener {
    public void saturationStarted(SaturationEngine engine);
    public void saturationFinished(SaturationEngine engine);
    public void clauseTaken(SaturationEngine engine, Clause clause);
    public void clauseFiltered(SaturationEngine engine, Clause first, Clause second, RuleFilter filter);
    public void clauseIndexed(SaturationEngine engine, Clause clause, DerivationSet derivation);
    public void clauseTransformed(SaturationEngine engine, Clause clause, Collection<Clause> clauses);
    public void clauseProcessed(SaturationEngine engine, Clause clause);
    public void clauseDerived(SaturationEngine engine, Clause first, Clause second, boolean flag, Prover prover);
}
