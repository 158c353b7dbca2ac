package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * A predicate symbol: a URI with an arity. Symbols with the same URI and arity are one object.
 * <p>
 * The built-in symbols (equality, inequality, the Herbrand universe, the named objects) are kept
 * apart from the symbols made by {@link #create(String, int)}: their names are hidden strings
 * (blank), so they are told apart by identity, not by name.
 */
public class BuiltinPredicates implements PredicateSymbol, CacheableBase, Serializable {
    private static final long serialVersionUID=-1484893599707262081L;

    protected static final InternPool<BuiltinPredicates> pool=new InternPool<BuiltinPredicates>();

    /** The name of every built-in symbol; a hidden string (blank). */
    private static final String BUILTIN_NAME="";

    /**
     * The third argument is 1 + the index in BUILTINS and must match the order of that array.
     */
    public static final BuiltinPredicates equality=new BuiltinPredicates(BUILTIN_NAME,2,1);
    public static final BuiltinPredicates inequality=new BuiltinPredicates(BUILTIN_NAME,2,2);
    /** The Herbrand universe: holds every term; the reasoner derives it, so facts over it are refused. */
    public static final BuiltinPredicates auxiliaryPredicate=new BuiltinPredicates(BUILTIN_NAME,1,3);
    /** Holds the named objects (individuals); it makes a rule DL-safe. */
    public static final BuiltinPredicates NAMED_OBJECTS=new BuiltinPredicates(BUILTIN_NAME,1,4);

    /**
     * The order matters: readResolve finds a built-in at builtinIndex-1.
     */
    private static final BuiltinPredicates[] BUILTINS=new BuiltinPredicates[] { equality,inequality,auxiliaryPredicate,NAMED_OBJECTS };

    protected final String uri;
    protected final int arity;
    /** 0 for a symbol made by create; otherwise 1 + the index in BUILTINS. */
    protected final int builtinIndex;

    protected BuiltinPredicates(String uri,int arity,int builtinIndex) {
        this.uri=uri;
        this.arity=arity;
        this.builtinIndex=builtinIndex;
    }

    public String getURI() {
        return uri;
    }

    public int getArity() {
        return arity;
    }

    public void toString(StringBuffer result,Namespaces namespaces) {
        result.append(namespaces.abbreviateAsNamespace(uri));
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        // The arity is appended only here: a symbol of arity 2 prints as its abbreviated URI
        // followed by /2, while the two-argument toString prints the URI alone.
        buffer.append('/').append(arity);
        return buffer.toString();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // builtinIndex is left out of the hash. Built-ins that share BUILTIN_NAME and an arity,
        // such as auxiliaryPredicate and NAMED_OBJECTS, share a hash and are told apart by
        // isEqualTo.
        return uri.hashCode()*31+arity;
    }

    public boolean isEqualTo(CacheableBase object) {
        BuiltinPredicates that=(BuiltinPredicates)object;
        // builtinIndex keeps the built-ins apart from one another and from any created symbol with
        // the same URI and arity.
        return arity==that.arity && builtinIndex==that.builtinIndex && uri.equals(that.uri);
    }

    public CacheableBase canonicalize() {
        return this;
    }

    protected Object readResolve() {
        // A deserialized built-in is replaced by its constant, so that comparisons by identity
        // still hold. Other symbols are interned again, so that equal symbols remain one object.
        if (builtinIndex!=0)
            return BUILTINS[builtinIndex-1];
        return pool.intern(this);
    }

    /**
     * Returns the predicate symbol with the URI and arity.
     */
    public static BuiltinPredicates create(String uri,int arity) {
        // Interning returns the existing symbol when an equal one is already pooled, so symbols
        // can be compared by identity.
        return pool.intern(new BuiltinPredicates(uri,arity,0));
    }

}
