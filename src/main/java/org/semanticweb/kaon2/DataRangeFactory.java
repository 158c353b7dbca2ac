/*
 * Represents a named datatype, one pooled instance per URI, whether it is created directly or by
 * deserialization.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;

/**
 * A named datatype; the simplest data range, already in negation normal form.
 */
public class DataRangeFactory extends NamedEntityImpl implements Datatype {
    private static final long serialVersionUID=-6902377402066165218L;

    protected static final InternPool<DataRangeFactory> pool=new InternPool<DataRangeFactory>();

    protected DataRangeFactory(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 1;
    }

    public boolean isInNNF() {
        return true;
    }

    public DataRange getNNF() {
        return this;
    }

    public DataRange getComplementNNF() {
        // A datatype has no complement of its own form, so the complement is the datatype wrapped
        // in a negation.
        return DataNotImpl.create(this);
    }

    public DataRange getSimplified() {
        return this;
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataRangeFactory create(String uri) {
        return pool.intern(new DataRangeFactory(uri));
    }

}
