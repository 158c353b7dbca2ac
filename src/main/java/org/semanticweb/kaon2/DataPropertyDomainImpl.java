package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * <p>This class encodes the domain for a data property.</p>
 *
 */
public class DataPropertyDomainImpl extends AnnotatedObject implements DataPropertyDomain {

    private static final long serialVersion = 3152741568205368324L;
    
    protected final DataPropertyExpression dataProperty;
    protected final Description domain;

    /**
     * Text written before the property in the string form.
     */
    private static final String prefix = decode("");

    /**
     * Decodes a string stored in encoded form.
     * 
     * @param text
     *            the encoded text
     * @return the decoded text
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected DataPropertyDomainImpl(Set<Annotation> annotations, DataPropertyExpression dataProperty, Description domain) {
        super(annotations);
        this.dataProperty = dataProperty;
        this.domain = domain;
    }
    
    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public Description getDomain() {
        return domain;
    }
    
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(prefix);
        dataProperty.toString(buffer, namespaces);
        buffer.append(' ');
        domain.toString(buffer, namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
    
    @Override
    public int hashCode() {
        return (annotations.hashCode() * 7 + dataProperty.hashCode()) * 7 + domain.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof DataPropertyDomain)) {
            return false;
        }
        DataPropertyDomain dataPropertyDomain = (DataPropertyDomain) obj;
        return annotations.equals(dataPropertyDomain.getAnnotations()) &&
            dataProperty.equals(dataPropertyDomain.getDataProperty()) &&
            domain.equals(dataPropertyDomain.getDomain());
    }
    
    /**
     * Creates a new property domain axiom without annotations.
     * 
     * @param dataProperty
     *            the data property of this axiom
     * @param domain
     *            the domain of this axiom
     * @return a new property domain axiom without annotations
     */
    public static DataPropertyDomainImpl of(DataPropertyExpression dataProperty, Description domain) {
        return new DataPropertyDomainImpl(EMPTY_ANNOTATIONS, dataProperty, domain);
    }
    
    /**
     * Creates a new property domain axiom with annotations.
     * 
     * @param annotations
     *            annotations for this axiom
     * @param dataProperty
     *            the data property of this axiom
     * @param domain
     *            the domain of this axiom
     * @return a new property domain axiom
     */
    public static DataPropertyDomainImpl of(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Description domain) {
        return new DataPropertyDomainImpl(AnnotationSets.toSet(annotations), dataProperty, domain);
    }

    /**
     * Creates a new property domain axiom with annotations.
     * 
     * @param annotations
     *            annotations for this axiom
     * @param dataProperty
     *            the data property of this axiom
     * @param domain
     *            the domain of this axiom
     * @return a new property domain axiom
     */
    public static DataPropertyDomainImpl of(Annotation[] annotations, DataPropertyExpression dataProperty, Description domain) {
        return new DataPropertyDomainImpl(AnnotationSets.fromArray(annotations), dataProperty, domain);
    }

    /**
     * Parses a data property domain.
     *
     * @param tokenizer
     *            the tokenizer that contains the axiom data
     * @param namespaces
     *            the namespace mapping for this axiom
     * @return the resulting axiom
     * @throws KAON2Exception
     *             if parsing fails
     */
    public static DataPropertyDomainImpl parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(tokenizer);
        return of(DataPropertyFactory.parse(tokenizer, namespaces), DescriptionBase.parseDescription(tokenizer, namespaces));
    }

}
