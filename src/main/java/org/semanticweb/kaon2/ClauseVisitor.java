package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Receives the clauses the translation of the axioms of a knowledge base produces, knowing the axiom
 * each clause comes from.
 */
abstract class ClauseVisitor implements AxiomStore {
    protected final KnowledgeBase knowledgeBase;
    protected TermFactory termFactory;
    protected Axiom currentAxiom;
    protected int clauseCount;

    protected ClauseVisitor(KnowledgeBase knowledgeBase) {
        this.knowledgeBase=knowledgeBase;
    }

    public void begin(TermFactory termFactory) {
        this.termFactory=termFactory;
    }

    public void startAxiom(Axiom axiom) {
        currentAxiom=axiom;
    }

    public void endAxiom(Axiom axiom) {
        // Cleared after each axiom, so getCurrentAxiom returns null between axioms.
        currentAxiom=null;
    }

    public void end() {
        currentAxiom=null;
    }

    /**
     * Returns the axiom being translated, or null.
     */
    public Axiom getCurrentAxiom() {
        return currentAxiom;
    }

    public int getClauseCount() {
        return clauseCount;
    }

    /**
     * Receives a clause of the translation.
     */
    public void accept(Clause clause) {
        // Every clause is counted before the subclass sees it. end does not reset the count.
        clauseCount++;
        visit(clause);
    }

    protected abstract void visit(Clause clause);
}
