/*
 * RuleFilter that returns null to drop a clause when the engine's stop condition reports it as
 * subsumed, and otherwise returns the same clause.
 */
package org.semanticweb.kaon2;

public class SubsumptionFilter implements RuleFilter {
    public Clause filter(SaturationEngine engine, Clause clause) {
        return engine.getStopCondition().isSubsumed(clause) ? null : clause;
    }
}
