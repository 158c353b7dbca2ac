package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Evaluates a rule by iterating over the bindings delivered by a cursor, counting the iterations, the skipped
 * bindings and the outputs.
 */
public class RuleBodyEvaluator implements Listener {
    protected final BindingContext database;
    /** Rule this object is evaluating. */
    protected final Rule rule;
    protected final PredicateTableResolver plan;
    protected final Bound[] criteria;
    protected final Stratum stratum;
    protected final TableCache cache;
    protected final TupleComparator comparator;
    protected final LiteralBinding[] binders;
    /** Cursor to stream bindings from. */
    protected final Cursor2 cursor;
    /** Pairs of indexes into the cursor values: the row and its key. */
    protected final int[][] indexMap;
    /** Rows of the current binding. */
    protected final PredicateRow[] rows;
    /** Keys of the current binding. */
    protected final Integer[] keys;
    /** Number of iterations. */
    protected int iterations;
    /** Number of bindings skipped by a literal binding. */
    protected int derivedCount;
    /** Number of outputs. */
    protected int outputCount;

    public RuleBodyEvaluator(final BindingContext database, final Rule rule, final PredicateTableResolver plan, final Bound[] criteria, final Stratum stratum, final TableCache cache, final TupleComparator comparator, final LiteralBinding[] binders, final Cursor2 cursor, final int[][] indexMap) {
        this.database = database;
        this.rule = rule;
        this.plan = plan;
        this.criteria = criteria;
        this.stratum = stratum;
        this.cache = cache;
        this.comparator = comparator;
        this.binders = binders;
        this.cursor = cursor;
        this.indexMap = indexMap;
        this.rows = new PredicateRow[this.indexMap.length];
        this.keys = new Integer[this.indexMap.length];
    }

    /**
     * Evaluates this rule.
     *
     * @throws KAON2Exception if an error occurs.
     */
    public void evaluate() throws KAON2Exception {
        // Initialize.
        this.iterations = 0;
        this.derivedCount = 0;
        this.outputCount = 0;

        // Start the cursor.
        this.cursor.open();

        try {
            final Object[] tuples = this.cursor.getRow();
            // While there are more bindings pending from the cursor.
            while (!this.cursor.isAfterLast()) {
                // Count this iteration.
                this.iterations++;

                // Clear the stratum for the next binding.
                this.stratum.clear();

                // Populate the stratum with the current set of bound tuples
                for (int i = this.indexMap.length - 1; i >= 0; i--) {
                    int[] indexPair = this.indexMap[i];
                    this.rows[i] = (PredicateRow) tuples[indexPair[0]];
                    this.keys[i] = (Integer) tuples[indexPair[1]];
                }
                this.stratum.setRows(this.comparator, this.rows, this.keys);

                boolean proceed = true;

                for (final LiteralBinding binder : this.binders) {
                    switch (binder.bindValues(tuples)) {
                        case SUCCESS:
                            this.stratum.addTuple(this.comparator, binder.getPredicateIndex(), binder.getValues());
                            break;
                        case EMPTY:
                            // Skip this binding.
                            this.derivedCount++;
                            this.cursor.next();
                            proceed = false;
                            break;
                        default:
                            break;
                    }
                    if (!proceed) break;
                }
                if (!proceed) continue;

                if ((this.stratum.size() != 1) && (this.stratum.isSatisfied(this.plan, this.database, this.cache))) {
                    this.outputCount++;
                }
                else if (this.stratum.apply(this.criteria, this.cache)) {
                    this.outputCount++;
                }
                this.cursor.next();
            }
        }
        finally {
            this.cursor.close();
        }
    }

    public void execute() throws KAON2Exception {
        evaluate();
    }

    /** {@inheritDoc} */
    @Override
    public void accept(final Event event) {
        event.visit(this);
    }

    /**
     * Returns the rule that is being evaluated.
     *
     * @return the rule that is being evaluated.
     */
    public Rule getRule() {
        return this.rule;
    }

    /**
     * Returns the cursor of this object.
     *
     * @return the cursor of this object.
     */
    public Cursor2 getCursor() {
        return this.cursor;
    }

    /**
     * Returns the number of iterations of the last evaluation.
     *
     * @return the number of iterations of the last evaluation.
     */
    public int getIterations() {
        return this.iterations;
    }

    /**
     * Returns the number of skipped bindings of the last evaluation.
     *
     * @return the number of skipped bindings of the last evaluation.
     */
    public int getDerivedCount() {
        return this.derivedCount;
    }

    /**
     * Returns the number of outputs of the last evaluation.
     *
     * @return the number of outputs of the last evaluation.
     */
    public int getOutputCount() {
        return this.outputCount;
    }
    
    public static RuleBodyEvaluator create(final RuleVisitor visitor, final BindingContext database, final Rule rule, final PredicateTableResolver plan, final Bound[] criteria, final Stratum stratum, final TableCache cache, final TupleComparator comparator, final LiteralBinding[] binders, final Cursor2 cursor, final int[][] indexMap) {
        if (visitor == null) {
            return new RuleBodyEvaluator(database, rule, plan, criteria, stratum, cache, comparator, binders, cursor, indexMap);
        }
        return new ListeningRuleProcessor(visitor, database, rule, plan, criteria, stratum, cache, comparator, binders, cursor, indexMap);
    }
}
