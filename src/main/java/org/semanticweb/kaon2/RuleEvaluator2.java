/*
 * Rule evaluator that resolves special predicates through QueryNode evaluators. The constructor
 * scans rule bodies for predicate symbols whose URIs start with either of two decoded prefixes and
 * maps each one to a SymbolEvaluator. It also registers evaluators for the named-objects and
 * Herbrand-universe predicates. evaluate lazily fills a one-column tuple index with the
 * individuals plus every value the body filters produce, and reset discards this so that it is
 * rebuilt.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class RuleEvaluator2 extends AbstractRuleEvaluator {

    /**
     * Lookup table used by getResolver; a predicate with no entry resolves to null.
     */
    protected final Map<Predicate,QueryNode> evaluators=new HashMap<Predicate,QueryNode>();
    protected final RewritingFilter[] bodyEvaluators;
    protected final Individual[] individuals;
    /**
     * One-slot row reused for every individual added to the engine.
     */
    protected final Object[] argumentBuffer;

    protected final TupleStore store;
    protected final TupleIndex engine;
    
    /**
     * Set only after a full evaluate pass completes; reset clears it.
     */
    protected boolean computed;

    protected static final boolean[] SINGLE_FALSE;

    private static String[] strings;

    static {
        strings=new String[] { decode(""), decode("") };
        SINGLE_FALSE=new boolean[] { false };
    }

    /** Removes the XOR mask from an encoded string literal. */
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            // The mask repeats every five characters, so index 7 uses the same mask as index 2
            // (109).
            switch (index%5) {
                case 0:
                    mask=80;
                    break;
                case 1:
                    mask=68;
                    break;
                case 2:
                    mask=109;
                    break;
                case 3:
                    mask=80;
                    break;
                default:
                    mask=66;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public RuleEvaluator2(Collection<Rule> rules, RewritingFilter[] bodyEvaluators, Individual[] individuals) {
        this.bodyEvaluators=bodyEvaluators;
        this.individuals=individuals;
        this.argumentBuffer=new Object[1];

        Set<PredicateSymbol> predicates=new ChainedHashSet<>();
        Set<PredicateSymbol> singleArgumentPredicates=new ChainedHashSet<>();

        for (Rule rule : rules)
            for (int j=0;j<rule.getBodyLength();j++) {
                Literal literal=rule.getBodyLiteral(j);
                if (literal.getPredicate() instanceof PredicateSymbol) {
                    PredicateSymbol predicateSymbol=(PredicateSymbol)literal.getPredicate();
                    String predicateURI=predicateSymbol.getURI();
                    // A URI matching strings[1] goes into both sets and never reaches the
                    // strings[0] check; only predicates in the second set are passed to the
                    // Herbrand-universe evaluator.
                    if (predicateURI.startsWith(strings[1])) {
                        predicates.add(predicateSymbol);
                        singleArgumentPredicates.add(predicateSymbol);
                    } else if (predicateURI.startsWith(strings[0]))
                        predicates.add(predicateSymbol);
                }
            }

        for (PredicateSymbol predicate : predicates)
            evaluators.put(predicate,new SymbolEvaluator(this,predicate));
        // These two entries are added after the symbol evaluators, so a key equal to one of them
        // would be replaced.
        evaluators.put(KAON2Manager.factory().namedObjects(),new NamedObjectsEvaluator(this));
        evaluators.put(KAON2Manager.factory().hu(),new HerbrandUniverseEvaluator(this,singleArgumentPredicates));
        
        // Single-column store, since each fact recorded here is one value.
        this.store=new TupleStore(1);
        this.engine=new TupleIndex(store);
    }
    
    /**
     * @return the index of the Skolem function of a Skolem predicate, whose URI is a prefix, one separator
     *     character and the index; -1 if the URI is not of that form
     */
    protected static int skolemIndexOf(PredicateSymbol predicate) {
        String uri=predicate.getURI();
        for (String prefix : strings)
            if (uri.startsWith(prefix) && uri.length()>prefix.length()+1)
                try {
                    return Integer.parseInt(uri.substring(prefix.length()+1));
                }
                catch (NumberFormatException error) {
                }
        return -1;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * The engine is emptied now, and evaluate will refill it on its next call.
     */
    public void reset() {
        computed=false;
        engine.clear();
    }
    
    @Override
    public QueryNode getResolver(Predicate predicate) {
        return evaluators.get(predicate);
    }

    public Collection<QueryNode> getEvaluators() {
        return evaluators.values();
    }

    /**
     * Runs at most once until reset. Individuals are loaded first, then each body filter is
     * planned over a one-variable atom and every row it yields is added to the engine.
     */
    protected void evaluate(BindingContext context) throws KAON2Exception {
        if (!computed) {
            // Clearing first discards rows left by an earlier pass that failed partway.
            engine.clear();
            if (individuals!=null)
                for (Individual individual : individuals) {
                    argumentBuffer[0]=individual;
                    engine.add(argumentBuffer,null);
                }

            Variable variable=KAON2Manager.factory().variable("");
            
            Variable[] projection=new Variable[] { variable };
            Term[] terms=new Term[] { variable };
            
            for (RewritingFilter evaluator : bodyEvaluators) {
                Predicate predicate=evaluator.getPredicate(KAON2Manager.factory().hu());
                Literal singleArgumentAtom=KAON2Manager.factory().literal(true,predicate,terms);
                // Projection onto the single variable makes each result row one value wide, which
                // fits the one-column store.
                Cursor2 iterator=evaluator.createPlan(null,InterruptFlag.INSTANCE,context,new Literal[] {singleArgumentAtom},projection,0);
                iterator.open();
                try {
                    // The row array is read once; the loop relies on next() to refill that same
                    // array at each step.
                    Object[] buffer=iterator.getRow();
                    while (!iterator.isAfterLast()) {
                        engine.add(buffer,null);
                        iterator.next();
                    }
                } finally {
                    iterator.close();
                }
            }
            // If an exception escapes above, this is skipped and the next call starts again from
            // an emptied engine.
            computed=true;
        }
    }
}
