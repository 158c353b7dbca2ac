/*
 * Represents the inverse of an object property expression as one shared instance per inner
 * property: create and readResolve both go through a static intern pool, whose lookups use
 * computeHashCode and isEqualTo. Equality compares the inner properties by identity, so it relies
 * on those being interned as well.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * The inverse of an object property expression. Its simplified form removes double inverses.
 * In the text syntax it is <tt>[keyword property]</tt> (see {@link ObjectPropertyParser}).
 */
public class InverseObjectPropertyFactory implements InverseObjectProperty, CacheableBase, Serializable {
    private static final long serialVersionUID=-1580734457702165484L;

    protected static final InternPool<InverseObjectPropertyFactory> pool=new InternPool<InverseObjectPropertyFactory>();

    protected final ObjectPropertyExpression objectProperty;

    protected InverseObjectPropertyFactory(ObjectPropertyExpression objectProperty) {
        this.objectProperty=objectProperty;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    /**
     * An inverse of an inverse collapses, so inv(inv(P)) simplifies to P simplified; otherwise the
     * inner property is simplified and wrapped again through create, so the result is interned.
     */
    public ObjectPropertyExpression getSimplified() {
        if (objectProperty instanceof InverseObjectProperty)
            return ((InverseObjectProperty)objectProperty).getObjectProperty().getSimplified();
        else
            return create(objectProperty.getSimplified());
    }

    public ObjectPropertyExpression getInverseObjectProperty() {
        return objectProperty;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        DescriptionBase.appendOpening(buffer,DescriptionBase.INVERSE_OBJECT_PROPERTY);
        buffer.append(' ');
        objectProperty.toString(buffer,namespaces);
        buffer.append(']');
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    public int hashCode() {
        // Negating the inner hash keeps P and its inverse apart: if P hashes to 7, its inverse
        // hashes to -7.
        return -objectProperty.hashCode();
    }

    public int computeHashCode() {
        return -objectProperty.hashCode();
    }

    public boolean isEqualTo(CacheableBase other) {
        // The cast holds only where the pool compares these objects with each other.
        return objectProperty==((InverseObjectPropertyFactory)other).objectProperty;
    }

    public CacheableBase canonicalize() {
        return this;
    }

    /**
     * Deserialization yields the pooled instance, so identity comparisons still hold after
     * reading.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    public static InverseObjectPropertyFactory create(ObjectPropertyExpression objectProperty) {
        return pool.intern(new InverseObjectPropertyFactory(objectProperty));
    }

}
