package org.semanticweb.kaon2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * This class is responsible for resolving builtin predicates.
 */
public class BuiltinPredicateResolver extends AbstractResolver {
    /** Nodes resolving the known predicates, keyed by predicate. */
    protected final Map<Predicate, QueryNode> resolvers;
    /** The expression parser used for expression parsing. */
    protected final ExpressionParser parser;
    /** The evaluator context used for expression evaluation. */
    protected final ExpressionEvaluatorContext evaluatorContext;


    /**
     * Constructs a new resolver for builtin predicates.
     *
     * @param ruleContext      the rule context passed to the node registered at construction.
     * @param evaluatorContext the evaluator context to be used on embedded expressions.
     */
    public BuiltinPredicateResolver(final EquivalenceClasses ruleContext, final ExpressionEvaluatorContext evaluatorContext) {
        this.resolvers = new HashMap<>();

        // Register the node for the fixed predicate.
        this.resolvers.put(RuleContextNode.PREDICATE, new RuleContextNode(this, ruleContext));

        this.parser = new ExpressionParser();
        this.evaluatorContext = evaluatorContext;
    }

    /**
     * Returns the resolver for the given predicate, or null if no such resolver exists.
     *
     * @param predicate an input predicate.
     * @return the resolver for the given predicate, or null if no such resolver exists.
     */
    @Override
    public QueryNode getResolver(final Predicate predicate) {
        QueryNode resolver = this.resolvers.get(predicate);

        if (resolver == null) {
            if ((predicate instanceof PredicateSymbol) && (knownUris[1].equals(((PredicateSymbol) predicate).getURI()))) {
                // A new expression atom.
                resolver = new PredicateNode(this, predicate.getArity());
            }
            else if ((predicate instanceof PredicateSymbol) && (knownUris[0].equals(((PredicateSymbol) predicate).getURI()))) {
                // A new predicate atom.
                resolver = new PredicateAtom(this, predicate.getArity());
            }

            // If we managed to resolve the predicate...
            if (resolver != null) {
                // Add the resolver to our map.
                this.resolvers.put(predicate, resolver);
            }
        }

        return resolver;
    }

    /**
     * Returns whether pushdown is supported.
     *
     * @return true if pushdown is supported; false otherwise.
     */
    public boolean supportsPushdown() {
        // We do not support pushdown.
        return false;
    }

    /**
     * Returns an estimate of the cost of resolving this literal.
     *
     * @param literal a literal.
     * @return -1 if the literal cannot be processed; otherwise the cost.
     */
    @Override
    public int estimateCost(final Literal literal) {
        // Get the resolution function for this predicate.
        final QueryNode resolver = getResolver(literal.getPredicate());

        // If the resolver is null, there is no way we can process it.
        if (resolver == null) {
            return -1;
        }

        // Get the predicate of the current literal.
        final Predicate predicate = literal.getPredicate();

        if (predicate instanceof PredicateSymbol) {
            // Get the predicate URI.
            final String uri = ((PredicateSymbol) predicate).getURI();

            // Check the URI to see if the predicate carries an expression.
            if (((knownUris[1].equals(uri))) ||
                    ((knownUris[0].equals(uri))))

            {
                // An expression with a non-evaluable argument cannot be processed.
                if (isFoldable(literal)) {
                    return -1;
                }
            }

        }
        return 10;
    }

    /**
     * Parses the expression given as the first argument of the literal. Returns false if there is no such string
     * argument or if parsing fails.
     *
     * @param literal a literal.
     * @return true if the parsed expression contains a non-evaluable argument.
     */
    protected boolean isFoldable(final Literal literal) {
        // If this literal has arguments...
        if (literal.getArity() > 0) {

            // Get the first argument constant.
            final Constant constant = literal.getArgumentConstant(0);

            if (constant != null) {
                if (constant.getValue() instanceof String) {
                    final String expression = (String) constant.getValue();
                    try {
                        final ExpressionEvaluator expressionEvaluator = this.parser.parse(expression);

                        if (hasNonEvaluableArgument(expressionEvaluator)) {
                            return true;
                        }
                    } catch (final IOException | KAON2Exception e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the given expression evaluator or any of its arguments, recursively, is a
     * {@link ReferenceEvaluator}.
     *
     * @param parentArgument an expression evaluator.
     * @return true if the given expression evaluator or any of its arguments is a {@link ReferenceEvaluator}.
     */
    protected boolean hasNonEvaluableArgument(final ExpressionEvaluator parentArgument) {
        if (parentArgument instanceof ReferenceEvaluator) {
            return true;
        }

        // Check the arguments recursively.
        final int arity = parentArgument.getNumberOfArguments();

        for (int i = 0; i < arity; i++) {
            // Get the ith argument.
            final ExpressionEvaluator argument = parentArgument.getArgument(i);

            // Recursive call.
            if (hasNonEvaluableArgument(argument)) {
                return true;
            }
        }

        return false;
    }

    private static String[] knownUris;

    static {
        final String[] raw = {
                "",

                ""
        };
        final String[] decoded = new String[raw.length];
        for (int n = 0; n < raw.length; n++) {
            final char[] cs = raw[n].toCharArray();
            for (int i = 0; i < cs.length; ++i) {
                final int k;
                switch (i % 5) {
                    case 0:
                        k = 126;
                        break;
                    case 1:
                        k = 64;
                        break;
                    case 2:
                        k = 34;
                        break;
                    case 3:
                        k = 101;
                        break;
                    default:
                        k = 73;
                        break;
                }
                cs[i] = (char) (cs[i] ^ k);
            }
            decoded[n] = String.valueOf(cs).intern();
        }
        knownUris = decoded;
    }
}
