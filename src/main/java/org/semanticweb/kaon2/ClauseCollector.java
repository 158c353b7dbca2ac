/*
 * Gathers clauses for AxiomToRuleRewriter.rewrite: each clause this visitor is handed is appended,
 * in visiting order, to the list passed in, which the rewriter then saturates or translates.
 */
package org.semanticweb.kaon2;

import java.util.List;

/**
 * A collector of clauses.
 */
final class ClauseCollector extends ClauseVisitor {

    final AxiomToRuleRewriter rewriter;
    final List clauses;

    ClauseCollector(AxiomToRuleRewriter rewriter, KnowledgeBase knowledgeBase, List clauses) {
        super(knowledgeBase);
        this.rewriter=rewriter;
        this.clauses=clauses;
    }

    @Override
    protected void visit(Clause clause) {
        // Duplicates are kept, since the list does no checking.
        clauses.add(clause);
    }
}
