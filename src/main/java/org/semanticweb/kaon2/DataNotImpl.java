/*
 * Represents the complement of a data range, interned so that equal complements share one
 * instance. Both create and readResolve pass through the shared pool, which uses computeHashCode
 * and isEqualTo; equality compares the wrapped range by reference, not with equals. The
 * normal-form and simplification methods push the negation inward or cancel a double negation.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;

public class DataNotImpl extends DataRangeParser implements DataNot {
    private static final long serialVersionUID = 7057486243365928893L;

    ///////////////////////////////////// Fields /////////////////////////////////////

    protected final DataRange dataRange;

    ///////////////////////////////////// Static Fields /////////////////////////////////////

    protected static final InternPool<DataNotImpl> cache;

    ///////////////////////////////////// Constructor /////////////////////////////////////

    protected DataNotImpl(DataRange dataRange) {
        this.dataRange = dataRange;
    }

    ///////////////////////////////////// Methods /////////////////////////////////////

    public int getArity() {
        return dataRange.getArity();
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * A negation counts as normal form only when it sits directly over a datatype or an
     * enumeration; for any other range, the negation must be pushed inward.
     */
    public boolean isInNNF() {
        if (dataRange instanceof Datatype || dataRange instanceof DataOneOf)
            return true;
        else
            return false;
    }

    /**
     * When the negation is not in normal form, the wrapped range builds its own complement in
     * normal form instead.
     */
    public DataRange getNNF() {
        if (isInNNF())
            return this;
        else
            return dataRange.getComplementNNF();
    }

    /**
     * The complement of a negation is the wrapped range itself, put into normal form: not(not(R))
     * becomes nnf(R).
     */
    public DataRange getComplementNNF() {
        return dataRange.getNNF();
    }

    /**
     * A double negation cancels: if the simplified inner range is itself a negation not(S), the
     * result is S; otherwise a pooled negation of the simplified range is created.
     */
    public DataRange getSimplified() {
        DataRange simplifiedDataRance = dataRange.getSimplified();
        if (simplifiedDataRance instanceof DataNot)
            return ((DataNot)simplifiedDataRance).getDataRange();
        else
            return create(simplifiedDataRance);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(text);
        dataRange.toString(buffer, namespaces);
        buffer.append(']');
    }

    ///////////////////////////////////// CacheableBase implementation /////////////////////////////////////

    public int computeHashCode() {
        // The hash is the negated hash of the wrapped range, so equal complements get equal
        // hashes, as isEqualTo requires.
        return -dataRange.hashCode();
    }

    public boolean isEqualTo(final CacheableBase anotherCacheableBase) {
        return dataRange == ((DataNotImpl)anotherCacheableBase).dataRange;
    }

	/**
	 * Replaces deserialized instances with equivalent instances managed by the pool.
	 */
	protected Object readResolve() {
		return cache.intern(this);
	}
    ///////////////////////////////////// Static Methods /////////////////////////////////////

    public static DataNotImpl create(DataRange dataRange) {
        // The new instance serves only as a probe; the pool hands back the equivalent instance it
        // manages, so callers may compare results by reference.
        return cache.intern(new DataNotImpl(dataRange));
    }

    public static DataNotImpl parse(StreamTokenizer in, final Namespaces namespaces) throws KAON2Exception {
        // Advances the tokenizer before the nested data range is parsed.
        DescriptionBase.nextToken(in);

        return DataNotImpl.create(DataRangeParser.parse(in, namespaces));
    }

    ///////////////////////////////////// Static Initializer /////////////////////////////////////

    private static String text = "".intern();

    static {
        cache = new InternPool<DataNotImpl>();
    }

}
