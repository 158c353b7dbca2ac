package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Represents object existential restrictions on 'self': expressions of the form ∃P.Self.
 *
 */
public class ObjectExistsSelfImpl extends DescriptionBase implements ObjectExistsSelf {
    private static final long serialVersionUID=-5335788485186754473L;

    private static String prefix=decode("");
    protected final ObjectPropertyExpression objectProperty;

    protected static final InternPool<ObjectExistsSelfImpl> interner=new InternPool<ObjectExistsSelfImpl>();

    protected ObjectExistsSelfImpl(final ObjectPropertyExpression objectProperty) {
        this.objectProperty=objectProperty;
    }

    // strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars=encoded.toCharArray();
        for (int n=0;n<chars.length;++n) {
            final int key;
            switch (n%5) {
                case 0: key=9; break;
                case 1: key=89; break;
                case 2: key=36; break;
                case 3: key=58; break;
                default: key=10; break;
            }
            chars[n]=(char)(chars[n]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Get the object property expression that appears in this description.
     *
     * @return the object property expression
     */
    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    /**
     * Accept a visitor.
     * 
     * @param visitor the visitor
     * @return arbitrary Object
     */
    public Object accept(final KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Test if this description is already in the negation normal form, that is, if the only negations appearing in the
     * description are negations preceding concept and role names.
     *
     * @return <tt>true</tt> if the description is in NNF, <tt>false</tt> otherwise
     */
    public boolean isInNNF() {
        return true;
    }

    /**
     * Obtain the NNF of this description.
     *
     * @return NNF of this description, or a pointer to this class if this description is already in NNF
     * @see #getComplementNNF()
     * @see #isInNNF()
     */
    public Description getNNF() {
        return this;
    }

    /**
     * Obtain the NNF of the complement of this description.
     *
     * @return NNF of the complement of this description, or an instance of description negation if the complement is
     *         not possible to compute
     * @see #getNNF()
     * @see #isInNNF()
     */
    public Description getComplementNNF() {
        return ObjectNegation.create(this);
    }

    /**
     * Obtain the simplified version of this description.
     *
     * @return a simplified version of this description, or a pointer to this class if this description is already simple
     */
    public Description getSimplified() {
        return this; // return this, because of nothing to simplify here
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                        methods for printing                         ///
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Append a string representation of this term to the given string buffer, namespaces are taken from
     * the provided namespaces instance.
     *
     * @param buffer the buffer to witch the string representation should be appended
     * @param namespaces the namespaces to be used for abbreviating URIs
     */
    public void toString(final StringBuffer buffer,final Namespaces namespaces) {
        buffer.append(prefix);
        objectProperty.toString(buffer,namespaces);
        buffer.append(']');
    }

    //////////////////////////////////////////////
    ///       methods for class hashing        ///
    //////////////////////////////////////////////

    /**
     * Compute the hash code of this object.
     *
     * @return the hash code of this object
     */
    public int computeHashCode() {
        // Compute a hash code...
        return objectProperty.hashCode();
    }

    /**
     * Test if this object is equal to the given object. The object will be of the same class as <code>this</code>.
     *
     * @return <code>true</code> if this object is equal to the given object, otherwise <code>false</code>
     */
    public boolean isEqualTo(CacheableBase other) {
        final ObjectExistsSelfImpl that=(ObjectExistsSelfImpl)other;

        return objectProperty==that.objectProperty;
    }

    protected Object readResolve() {
        return interner.intern(this);
    }

    /**
     * Create a new existential restriction on 'self'
     *
     * @param objectProperty the object property expression that appears in this description
     */
    public static ObjectExistsSelfImpl create(final ObjectPropertyExpression objectProperty) {
        return interner.intern(new ObjectExistsSelfImpl(objectProperty));
    }

    public static ObjectExistsSelfImpl parse(final StreamTokenizer tokenizer,final Namespaces namespaces) throws KAON2Exception {
    	DescriptionBase.nextToken(tokenizer);

        final ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(tokenizer,namespaces);

        return create(objectProperty);
    }

}
