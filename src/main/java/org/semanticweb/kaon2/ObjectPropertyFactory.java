/*
 * Represents a named object property of arity 2 that is its own simplified form and whose inverse
 * is built by InverseObjectPropertyFactory. Both create and deserialization pass each instance
 * through the static pool's intern and return whatever the pool gives back.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * A named object property.
 */
public class ObjectPropertyFactory extends NamedEntityImpl implements ObjectProperty {
    private static final long serialVersionUID=2645133986573416742L;

    protected static final InternPool<ObjectPropertyFactory> pool=new InternPool<ObjectPropertyFactory>();

    protected ObjectPropertyFactory(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    public ObjectPropertyExpression getSimplified() {
        return this;
    }

    public ObjectPropertyExpression getInverseObjectProperty() {
        return InverseObjectPropertyFactory.create(this);
    }

    /**
     * Hands a deserialized copy to the same pool as create, so both paths yield the pooled
     * instance.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ObjectPropertyFactory create(String uri) {
        return pool.intern(new ObjectPropertyFactory(uri));
    }

}
