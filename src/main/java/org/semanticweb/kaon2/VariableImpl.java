/*
 * Represents a logical variable identified by its name: a term with no arguments whose only free
 * variable is itself, and which is never ground or closed. Substitution looks the variable up in a
 * binding map. computeHashCode and isEqualTo use only the name, and instances made by of or by
 * deserialization pass through a shared intern pool.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A variable with a name.
 *
 * @see org.semanticweb.kaon2.api.KAON2Visitor
 */
public class VariableImpl extends CountedObject implements CacheableBase, Variable {
    private static final long SERIAL_VERSION = -1171760931445070249L;

    /**
     * A zero-length array has no slots to change, so one instance can serve every variable.
     */
    protected static final Term[] NO_ARGUMENTS = new Term[0];

    protected final String name;

    protected VariableImpl(final String name) {
        super(true);
        this.name = name;
    }

    public VariableImpl(final String name,int dummy) {
        super(dummy);
        this.name = name;
    }

    public int getArity() {
        return 0;
    }

    /**
     * Every index is out of range because the arity is 0.
     */
    public Term getArgument(int index) {
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public Term[] getArguments() {
        return NO_ARGUMENTS;
    }


    public String getVariableName() {
        return this.name;
    }

    public Set<Variable> getFreeVariables() {
        return Collections.singleton((Variable)this);
    }

    public void getFreeVariables(Set<Variable> result) {
        result.add(this);
    }

    /**
     * There are no subterms to search, so the result is true only when the given variable equals
     * this one.
     */
    public boolean containsVariable(Variable variable) {
        return variable.equals(this);
    }

    public boolean isClosed() {
        return false;
    }

    public boolean isGround() {
        return false;
    }

    /**
     * With {X -> a}, applying the map to X returns a and applying it to Y returns Y; a key mapped
     * to null also yields the variable itself.
     */
    public Term apply(Map<Variable,Term> binding) {
        Term result = binding.get(this);
        return (result == null) ? this : result;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        result.append(this.name);
    }

    public String toString() {
        return this.name;
    }

    public int computeHashCode() {
        return this.name.hashCode();
    }

    /**
     * The cast throws ClassCastException for any other kind of CacheableBase.
     */
    public boolean isEqualTo(CacheableBase object) {
        return this.name.equals(((VariableImpl)object).name);
    }

    public CacheableBase canonicalize() {
        return this;
    }

    protected static final InternPool<VariableImpl> pool = new InternPool<VariableImpl>();

    protected Object readResolve() {
        return pool.intern(this);
    }

    /**
     * Builds a candidate and returns what the pool gives back, matching what readResolve does for
     * deserialized variables.
     */
    public static VariableImpl of(final String name) {
        return pool.intern(new VariableImpl(name));
    }

}
