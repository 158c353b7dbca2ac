package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

public class PredicateRegistry extends NodeState {

    public static final PredicateSymbol PREDICATE;
    protected final RuleContext callback;

    static {
        KAON2Factory factory = KAON2Manager.factory();
        PREDICATE = factory.predicateSymbol(decode(""), 2);
    }

    public PredicateRegistry(Binding binding, boolean evalState, RuleContext callback) {
        super(PREDICATE, binding, evalState);
        this.callback = callback;
    }

    protected PredicateRegistry(NodeState original, Binding binding) {
        super(original, binding);
        this.callback = ((PredicateRegistry) original).callback;
    }

    @Override
    public AbstractLiteralNode rebind(Binding binding) {
        return new PredicateRegistry(this, binding);
    }

    @Override
    public boolean evaluate(Object[] parameters) {
        if (evalState && parameters[2] != null)
            return (super.evaluate(parameters));
        else {
            callback.record(parameters[0], parameters[1]);
            return (false);
        }
    }

    public RuleContext getCallback() {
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
