/*
 * A rule node fixed to the equality predicate that sends derived equalities to an
 * EquivalenceClasses callback instead of storing them. Views for other node bindings are made by
 * withNode, which copies this object, keeps the same callback and registers the copy with the
 * binding. Only a negated node that receives a non-null third parameter falls back to the
 * superclass's row matching.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

public class PredicateRegistry extends PredicateRule {

    /**
     * Taken once from the KAON2 factory when the class loads, so every instance shares the same
     * equality symbol.
     */
    public static final PredicateSymbol EQUALITY;
    protected final EquivalenceClasses callback;

    static {
        KAON2Factory factory = KAON2Manager.factory();
        EQUALITY = factory.equal();
    }

    public PredicateRegistry(PredicateNodeRegistry binding, boolean evalState, EquivalenceClasses callback) {
        super(EQUALITY, binding, evalState);
        this.callback = callback;
    }

    /**
     * The original must be a PredicateRegistry, since its callback is read through a cast; the
     * copy shares that callback.
     */
    protected PredicateRegistry(PredicateRule original, PredicateNodeRegistry binding) {
        super(original, binding);
        this.callback = ((PredicateRegistry) original).callback;
    }

    @Override
    public AbstractLiteralNode withNode(PredicateNodeRegistry binding) {
        // Registering the view with the binding before returning it lets the binding see every
        // view made for it.
        PredicateRegistry view = new PredicateRegistry(this, binding);
        binding.register(view);
        return view;
    }

    /**
     * An equality with a condition (a ground disjunction) is kept as a row; any other equality merges the
     * equivalence classes of its arguments.
     */
    @Override
    public boolean matches(Object[] parameters) {
        if (negated && parameters[2] != null)
            return (super.matches(parameters));
        else {
            callback.merge(parameters[0], parameters[1]);
            // Returning false after the merge means the equality is recorded only in the
            // equivalence classes and not matched as a row.
            return (false);
        }
    }

    public EquivalenceClasses getCallback() {
        return callback;
    }

    /**
     * Decodes an encoded text by XOR-ing its characters with a repeating five-value key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
