package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * Represents an equivalent data properties axiom.
 */
public class EquivalentDataPropertiesAxiom extends AnnotatedObject implements EquivalentDataProperties {

    private static final long serialVersionUID = 6812007171203804401L;

    protected final Set<DataPropertyExpression> dataProperties;

    protected EquivalentDataPropertiesAxiom(Set<Annotation> annotations, Set<DataPropertyExpression> dataProperties) {
        super(annotations);
        this.dataProperties = dataProperties;
    }

    // -------------------------------------------------------------------------

    public Set<DataPropertyExpression> getDataProperties() {
	return dataProperties;
    }

    // -------------------------------------------------------------------------

    private static String prefix;

    static {
	// decode the prefix written by toString
	char[] chars = "".toCharArray();
	{
	    int i = 0;
	    int mask;
	    if (i < chars.length) do {
		switch (i % 5) {
		    case 0 :
			mask = 116;
			break;
		    case 1 :
			mask = 89;
			break;
		    case 2 :
			mask = 41;
			break;
		    case 3 :
			mask = 38;
			break;
		    default :
			mask = 10;
			break;
		}
		chars[i] = (char) (chars[i] ^ mask);
		i++;
	    } while (i < chars.length);
	}
	prefix = new String(chars).intern();
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(prefix);
        for (DataPropertyExpression dataProperty : dataProperties) {
            buffer.append(' ');
            dataProperty.toString(buffer,namespaces);
	    if(nextId!=0) break;
        }
        buffer.append(']');
    }

    // -------------------------------------------------------------------------

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    // -------------------------------------------------------------------------

    public int hashCode() {
        return annotations.hashCode()*7 + dataProperties.hashCode();
    }

    public boolean equals(Object o) {
        if (this==o) return true;
        if (!(o instanceof EquivalentDataProperties)) return false;
        EquivalentDataProperties a=(EquivalentDataProperties)o;
        return annotations.equals(a.getAnnotations()) && dataProperties.equals(a.getDataProperties());
    }

    // -------------------------------------------------------------------------

    /**
     * Creates a new equivalent data properties axiom from a collection of associated data properties.
     * @param dataProperties a collection of associated data properties
     * @return a new equivalent data properties axiom from a collection of associated data properties
     */
    public static EquivalentDataPropertiesAxiom of(Collection<DataPropertyExpression> dataProperties) {
        return new EquivalentDataPropertiesAxiom(EMPTY_ANNOTATIONS, AnnotationSets.toSet(dataProperties));
    }

    /**
     * Creates a new equivalent data properties axiom from a collection of associated data properties.
     * @param dataProperties a collection of associated data properties
     * @return a new equivalent data properties axiom from a collection of associated data properties
     */
    public static EquivalentDataPropertiesAxiom of(DataPropertyExpression ... dataProperties) {
        return new EquivalentDataPropertiesAxiom(EMPTY_ANNOTATIONS, AnnotationSets.fromArray(dataProperties));
    }

    /**
     * Creates an new equivalent data properties axiom.
     * @param annotations annotations describing the axiom
     * @param dataProperties a collection of associated data properties
     * @return an new equivalent data properties axiom
     */
    public static EquivalentDataPropertiesAxiom of(Collection<Annotation> annotations, Collection<DataPropertyExpression> dataProperties) {
        return new EquivalentDataPropertiesAxiom(AnnotationSets.toSet(annotations), AnnotationSets.toSet(dataProperties));
    }

    /**
     * Creates an new equivalent data properties axiom.
     * @param annotations annotations describing the axiom
     * @param dataProperties an array of associated data properties
     * @return an new equivalent data properties axiom
     */
    public static EquivalentDataPropertiesAxiom of(Annotation[] annotations, DataPropertyExpression ... dataProperties) {
        return new EquivalentDataPropertiesAxiom(AnnotationSets.fromArray(annotations), AnnotationSets.fromArray(dataProperties));
    }

    /**
     * @param tokens a token reader
     * @param namespaces a namespace object
     * @return the equivalent data properties axiom that was parsed from the token stream
     * @throws KAON2Exception if an ontology-related exception occurs
     */
    public static EquivalentDataPropertiesAxiom parse(StreamTokenizer tokens, Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(tokens);
        Set<DataPropertyExpression> dataProperties=new LinkedHashSet<DataPropertyExpression>();
        while (tokens.ttype!=']') {
            dataProperties.add(DataPropertyFactory.parse(tokens,namespaces));
            if (nextId!=0) break;
        }
        return of(dataProperties);
    }
}
