package org.semanticweb.kaon2;

import java.util.Collection;

public interface SaturationListener {
    public void beginSession(SaturationEngine engine);
    public void endSession(SaturationEngine engine);
    public void addClause(SaturationEngine engine, Clause clause);
    public void addClauseWithFilter(SaturationEngine engine, Clause first, Clause second, RuleFilter filter);
    public void addClauseWithVisitor(SaturationEngine engine, Clause clause, DerivationSet derivation);
    public void addClauses(SaturationEngine engine, Clause clause, Collection<Clause> clauses);
    public void removeClause(SaturationEngine engine, Clause clause);
    public void addClausePair(SaturationEngine engine, Clause first, Clause second, boolean flag, Prover prover);
}
