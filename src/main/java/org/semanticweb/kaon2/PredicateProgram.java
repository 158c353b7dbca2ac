package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * The program a {@link PredicateCursor} evaluates to answer its predicate: the rules the predicate depends on.
 */
public class PredicateProgram extends RuleEvaluator3 {

    protected final PredicateCursor cursor;
    protected final Predicate predicate;

    /**
     * @param cursor the cursor reading the answers
     * @param predicate the predicate whose tuples are wanted
     * @param rules the rules of the program
     * @param diseqPredicate the predicate of inequality facts, or <code>null</code>
     */
    public PredicateProgram(PredicateCursor cursor,RuleVisitor visitor,InterruptFlag interruptFlag,OntologyIndex ontologyIndex,TupleComparator comparator,Predicate predicate,Collection<Rule> rules,Predicate diseqPredicate) throws KAON2Exception {
        // Rules are filtered before the superclass sees them, so only relevant rules are
        // evaluated.
        super(visitor,interruptFlag,ontologyIndex,comparator,diseqPredicate,relevantRules(predicate,rules));
        this.cursor=cursor;
        this.predicate=predicate;
    }

    public PredicateCursor getCursor() {
        return cursor;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    /**
     * Selects the rules that derive the predicate or a predicate it depends on. A rule deriving an equality
     * counts for every predicate, since merging individuals changes the tuples of all predicates. A rule without
     * head (a constraint) counts as well, with the rules its body depends on: a match of its body refutes the
     * disjunction the matched tuples depend on, or, where they depend on none, shows the program inconsistent.
     */
    protected static List<Rule> relevantRules(Predicate predicate,Collection<Rule> rules) {
        Set<Predicate> needed=new HashSet<Predicate>();
        needed.add(predicate);
        // If any rule derives equality, equality is needed from the start, which selects every
        // rule deriving it.
        for (Rule rule : rules)
            for (int head=0;head<rule.getHeadLength();head++)
                if (PredicateRegistry.EQUALITY.equals(rule.getHeadLiteral(head).getPredicate()))
                    needed.add(PredicateRegistry.EQUALITY);
        Set<Rule> selected=new HashSet<Rule>();
        boolean changed=true;
        // Repeats until a full pass selects no rule, since each selected rule may add predicates
        // that make others relevant. It ends because selected only grows.
        while (changed) {
            changed=false;
            for (Rule rule : rules)
                if (!selected.contains(rule) && (rule.getHeadLength()==0 || derivesAny(rule,needed))) {
                    selected.add(rule);
                    changed=true;
                    for (int head=0;head<rule.getHeadLength();head++)
                        needed.add(rule.getHeadLiteral(head).getPredicate());
                    for (int body=0;body<rule.getBodyLength();body++)
                        needed.add(rule.getBodyLiteral(body).getPredicate());
                }
        }
        // The result keeps the input order, and a rule given twice appears twice.
        List<Rule> result=new ArrayList<Rule>();
        for (Rule rule : rules)
            if (selected.contains(rule))
                result.add(rule);
        return result;
    }

    protected static boolean derivesAny(Rule rule,Set<Predicate> predicates) {
        for (int head=0;head<rule.getHeadLength();head++)
            if (predicates.contains(rule.getHeadLiteral(head).getPredicate()))
                return true;
        return false;
    }
}
