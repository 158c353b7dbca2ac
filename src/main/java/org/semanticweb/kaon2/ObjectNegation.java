/*
 * Represents the complement of an OWL class description, with instances passed through a shared
 * intern pool on creation and on deserialization. The normal-form methods push negation inward: a
 * negation stays as it is only over a class, a one-of or a self restriction, and otherwise the
 * inner description supplies its complement form. Simplification removes double negation and swaps
 * thing and nothing. Parsing consumes one token and then reads the inner description.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;

public class ObjectNegation extends DescriptionBase implements ObjectNot {
    private static final long serialVersionUID=-8681362524112109263L;

    protected final Description description;
    /**
     * Both create and readResolve go through this pool, so new and deserialized negations are
     * replaced by what intern returns.
     */
    protected static final InternPool<ObjectNegation> instances=new InternPool<ObjectNegation>();

    private static String prefix;

    protected ObjectNegation(Description description) {
        this.description=description;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // These three kinds count as atomic for negation normal form, so a negation over them
        // cannot be pushed further inward.
        return description instanceof OWLClass || description instanceof ObjectOneOf || description instanceof ObjectExistsSelf;
    }

    public Description getNNF() {
        if (isInNNF())
            return this;
        else
            return description.getComplementNNF();
    }

    public Description getComplementNNF() {
        // The complement of not C is C, so the result is simply the inner description's normal
        // form.
        return description.getNNF();
    }

    public Description getSimplified() {
        // For not(not A), the inner part simplifies to an ObjectNot over A, so A is returned
        // without building a new object.
        Description simplifiedDescription=description.getSimplified();
        if (simplifiedDescription instanceof ObjectNot)
            return ((ObjectNot)simplifiedDescription).getDescription();
        else
            if (NamedClass.thing.equals(simplifiedDescription))
                return NamedClass.nothing;
            else
                if (NamedClass.nothing.equals(simplifiedDescription))
                    return NamedClass.thing;
                else
                    return create(simplifiedDescription);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(prefix);
        description.toString(buffer,namespaces);
        buffer.append(']');
    }

    public int computeHashCode() {
        // Derived only from the inner description, matching isEqualTo, which also looks only at
        // that description.
        return -description.hashCode();
    }

    public boolean isEqualTo(CacheableBase object) {
        // Inner descriptions are compared by reference, not by equals.
        return description==((ObjectNegation)object).description;
    }

    protected Object readResolve() {
        return instances.intern(this);
    }

    public static ObjectNegation create(Description description) {
        return instances.intern(new ObjectNegation(description));
    }

    public static ObjectNegation parse(StreamTokenizer parser, Namespaces namespaces) throws KAON2Exception {
        // Consumes one token before the inner description is parsed.
        nextToken(parser);
        return create(DescriptionBase.parseDescription(parser,namespaces));
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            // The mask cycles through five values by index modulo five, so index 6 uses the case-1
            // value.
            switch (index%5) {
                case 0:
                    mask=3;
                    break;
                case 1:
                    mask=30;
                    break;
                case 2:
                    mask=99;
                    break;
                case 3:
                    mask=72;
                    break;
                default:
                    mask=33;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        return new String(chars).intern();
    }

    static {
        prefix=decode("");
    }
}
