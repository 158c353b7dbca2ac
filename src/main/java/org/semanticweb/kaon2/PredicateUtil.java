package org.semanticweb.kaon2;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The variants of a predicate symbol that the store and the rewriting use internally:
 * <ul>
 * <li>the module variant of p, whose rows hold the arguments of p followed by the module of the fact;</li>
 * <li>the derived variant of p, of the same arity.</li>
 * </ul>
 * A variant is a symbol of its own: it equals only itself, so it never meets a symbol of the ontology.
 */
public final class PredicateUtil {
    /**
     * One variant per base symbol is cached. VariantSymbol keeps the identity-based equals of
     * Object, so a fresh instance would not match earlier ones.
     */
    protected static final Map<PredicateSymbol,VariantSymbol> moduleVariants=new HashMap<PredicateSymbol,VariantSymbol>();
    protected static final Map<PredicateSymbol,VariantSymbol> derivedVariants=new HashMap<PredicateSymbol,VariantSymbol>();

    private PredicateUtil() {
    }

    /**
     * Returns whether the symbol is the module variant of some symbol.
     */
    public static boolean hasModule(Predicate predicate) {
        return predicate instanceof VariantSymbol && ((VariantSymbol)predicate).withModule;
    }

    /**
     * Returns the module variant of the symbol; the module variant of a module variant is itself.
     */
    public static PredicateSymbol withModule(PredicateSymbol predicate) {
        // Returning the symbol itself prevents a variant of a variant, whose arity would grow by
        // two.
        if (hasModule(predicate))
            return predicate;
        // HashMap is not synchronized; the lock also makes concurrent callers get the same
        // instance.
        synchronized (moduleVariants) {
            VariantSymbol variant=moduleVariants.get(predicate);
            if (variant==null) {
                variant=new VariantSymbol(predicate,true);
                moduleVariants.put(predicate,variant);
            }
            return variant;
        }
    }

    /**
     * Returns the symbol whose module variant the given symbol is; any other symbol is returned as it is.
     */
    public static PredicateSymbol withoutModule(PredicateSymbol predicate) {
        if (hasModule(predicate))
            return ((VariantSymbol)predicate).base;
        return predicate;
    }

    /**
     * Returns the derived variant of the symbol.
     */
    public static PredicateSymbol derivedPredicate(PredicateSymbol predicate) {
        // No check here: a derived or module variant gets a derived variant of its own, keyed by
        // that variant.
        synchronized (derivedVariants) {
            VariantSymbol variant=derivedVariants.get(predicate);
            if (variant==null) {
                variant=new VariantSymbol(predicate,false);
                derivedVariants.put(predicate,variant);
            }
            return variant;
        }
    }

    /**
     * Returns the literal as the store keeps it: a literal with a module becomes a literal without module over the
     * module variant of its predicate, whose last argument is the module.
     */
    public static Literal toStoreLiteral(Literal literal) {
        Term module=literal.getModule();
        if (module==null)
            return literal;
        int arity=literal.getArity();
        // E.g. p(x,y) with module m becomes the module variant of p over (x,y,m), arity 3.
        Term[] arguments=new Term[arity+1];
        for (int index=0;index<arity;index++)
            arguments[index]=literal.getArgument(index);
        arguments[arity]=module;
        // The cast requires the literal's predicate to be a PredicateSymbol.
        return KAON2Manager.factory().literal(literal.isPositive(),withModule((PredicateSymbol)literal.getPredicate()),arguments);
    }

    /**
     * A variant of a predicate symbol.
     */
    protected static final class VariantSymbol implements PredicateSymbol,Serializable {
        private static final long serialVersionUID=-5716250744380245019L;

        protected final PredicateSymbol base;
        protected final boolean withModule;

        protected VariantSymbol(PredicateSymbol base,boolean withModule) {
            this.base=base;
            this.withModule=withModule;
        }

        public String getURI() {
            return base.getURI();
        }

        public int getArity() {
            // The module variant has one extra column, holding the module.
            return withModule ? base.getArity()+1 : base.getArity();
        }

        public void toString(StringBuffer result,Namespaces namespaces) {
            // A variant prints as its base, so printed text does not tell it apart from the base
            // symbol.
            base.toString(result,namespaces);
        }

        public String toString() {
            StringBuffer buffer=new StringBuffer();
            toString(buffer,Namespaces.INSTANCE);
            return buffer.toString();
        }

        public Object accept(KAON2Visitor visitor) {
            return visitor.visit(this);
        }

        protected Object readResolve() throws ObjectStreamException {
            // Maps a read variant back to the cached instance, so equality by identity still holds
            // after deserialization.
            return withModule ? withModule(base) : derivedPredicate(base);
        }
    }
}
