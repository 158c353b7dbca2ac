/*
 * Represents an enumerated data range as a pooled set of constants, built from a collection, an
 * array or the bracketed text syntax. Equality and hashing go by the contents of the set, so the
 * same values listed in another order count as the same range.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * The data range made of the given values.
 */
public class DataOneOfFactory extends DataRangeParser implements DataOneOf {
    private static final long serialVersionUID=-2279125377916384958L;

    protected static final InternPool<DataOneOfFactory> pool=new InternPool<DataOneOfFactory>();

    protected final Set<Constant> literalValues;

    protected DataOneOfFactory(Set<Constant> literalValues) {
        this.literalValues=literalValues;
    }

    public Set<Constant> getLiteralValues() {
        return literalValues;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * A plain list of values contains no negation, so it is already in NNF, and its NNF and
     * simplified forms are itself.
     */
    public boolean isInNNF() {
        return true;
    }

    public DataRange getNNF() {
        return this;
    }

    public DataRange getComplementNNF() {
        // A value set has no complement of the same shape, so the complement is the set wrapped in
        // a negation.
        return DataNotImpl.create(this);
    }

    public DataRange getSimplified() {
        return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        appendOpening(buffer,DATA_ONE_OF);
        // Values are written in the iteration order of the set. A set read by parse keeps the
        // order of the text.
        for (Constant constant : literalValues) {
            buffer.append(' ');
            constant.toString(buffer,namespaces);
        }
        buffer.append(']');
    }

    public int computeHashCode() {
        return literalValues.hashCode();
    }

    public boolean isEqualTo(CacheableBase other) {
        return literalValues.equals(((DataOneOfFactory)other).literalValues);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataOneOfFactory create(Collection<Constant> literalValues) {
        return pool.intern(new DataOneOfFactory(AnnotationSets.toSet(literalValues)));
    }

    public static DataOneOfFactory create(Constant... literalValues) {
        return pool.intern(new DataOneOfFactory(AnnotationSets.fromArray(literalValues)));
    }

    public static DataOneOfFactory parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(tokenizer);
        Set<Constant> literalValues=new LinkedHashSet<Constant>();
        // Reads constants until ']' without consuming it; the caller checks and moves past the
        // bracket. An empty list gives an empty set, and a repeated value is kept once.
        while (tokenizer.ttype!=']')
            literalValues.add(ObjectConstant.constantOf(ConstantParser.parseConstant(tokenizer,namespaces)));
        return create(literalValues);
    }

}
