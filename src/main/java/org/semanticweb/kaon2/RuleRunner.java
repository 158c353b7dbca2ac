/*
 * Drives one rule's cursor to its end, binding each row through a LiteralBinding and testing the
 * bound values against a Bound matcher. Counters record how many rows were seen, skipped or
 * matched. The static factory picks the tracked subclass when an inspector is supplied.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

public class RuleRunner implements Listener {
    
    protected final Rule rule;
    protected final Bound matcher; 
    protected final LiteralBinding planner;
    protected final Cursor2 iterator;

    /**
     * Per-run statistics; run resets all three before iterating.
     */
    protected int totalCount;
    protected int skippedCount;
    protected int matchCount;

    public RuleRunner(Rule rule,Bound matcher,LiteralBinding planner,Cursor2 iterator) {
        this.rule=rule;
        this.matcher=matcher;
        this.planner=planner;
        this.iterator=iterator;
    }

    public void run() throws KAON2Exception {
        totalCount=0;
        skippedCount=0;
        matchCount=0;

        iterator.open();
        try {
            // Fetched once: bindValues is expected to write into this array, which the matcher
            // then reads.
            Object[] arguments=planner.getValues();
            Object[] row=iterator.getRow();
            while (!iterator.isAfterLast()) {
                totalCount++;
                BindResult result=planner.bindValues(row);
                // SUCCESS tests for a match, EMPTY counts a skip, and FALSE stops the whole run
                // with ClauseLimitException.
                switch (result) {
                    case SUCCESS:
                        if (matcher.matches(arguments))
                            matchCount++;
                        break;
                    case EMPTY:
                        skippedCount++;
                        break;
                    case FALSE:
                        throw new ClauseLimitException();
                }
                iterator.next();
            }
        } finally {
            iterator.close();
        }
    }

    public void accept(Event event) {
        event.visit(this);
    }
    
    public Rule getRule() {
        return rule;
    }

    public Cursor2 getIterator() {
        return iterator;
    }

    public Bound getMatcher() {
        return matcher;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void execute() throws KAON2Exception {
        run();
    }

    /**
     * A null inspector gives the plain runner; any other gives a TrackedRuleEvaluator, which must
     * be a RuleRunner subtype for this to compile.
     */
    public static RuleRunner create(RuleVisitor inspector,Rule rule,Bound matcher,LiteralBinding planner,Cursor2 iterator) {
        return inspector==null ? new RuleRunner(rule,matcher,planner,iterator) : new TrackedRuleEvaluator(inspector,rule,matcher,planner,iterator);
    }
}
