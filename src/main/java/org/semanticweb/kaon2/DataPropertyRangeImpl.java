/*
 * Immutable axiom that pairs a data property expression with a data range and a set of
 * annotations. The static factories take annotations from nothing, a collection or an array, turn
 * them into a set through AnnotationSets, and pass all three parts to the constructor. parse
 * builds an axiom from a token stream without annotations. equals and hashCode use the
 * annotations, property and range together, and toString writes the prefix, property, a space, the
 * range and a closing bracket.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * Data property range axiom - specifies the range of a data property
 */
@SuppressWarnings("serial")
public class DataPropertyRangeImpl extends AnnotatedObject implements DataPropertyRange {
    private static final long serialVersion=-2208065508442798306L;
    
    protected DataPropertyRangeImpl(Set<Annotation> annotations,DataPropertyExpression dataProperty,DataRange range) {
        super(annotations);
        this.dataProperty=dataProperty;
        this.range=range;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public DataRange getRange() {
        return range;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(prefix);
        dataProperty.toString(buffer,namespaces);
        buffer.append(' ');
        range.toString(buffer,namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        // Combines the three part hashes with a multiplier of 7: annotation hash 1, property hash
        // 2 and range hash 3 give (1*7+2)*7+3 = 66.
        int result=annotations.hashCode();
        result=result*7+dataProperty.hashCode();
        return result*7+range.hashCode();
        }

    public boolean equals(Object object) {
        if (object==this) return true;
        // Reads the other object only through the DataPropertyRange getters, so any implementation
        // with equal annotations, property and range is equal to this one.
        if (!(object instanceof DataPropertyRange)) return false;
        DataPropertyRange dataPropertyRange=(DataPropertyRange)object;
        return annotations.equals(dataPropertyRange.getAnnotations()) && dataProperty.equals(dataPropertyRange.getDataProperty()) && range.equals(dataPropertyRange.getRange());
    }

    /**
     * Create a DataPropertyRange axiom
     *
     * @param dataProperty a data property
     * @param range a data range
     * @return a data property range axiom with the given properties
     */
    public static DataPropertyRangeImpl create(DataPropertyExpression dataProperty,DataRange range) {
        // Uses the shared EMPTY_ANNOTATIONS set when the axiom has no annotations.
        return new DataPropertyRangeImpl(EMPTY_ANNOTATIONS,dataProperty,range);
    }

    public static DataPropertyRangeImpl createWithAnnotations(Collection<Annotation> annotations,DataPropertyExpression dataProperty,DataRange range) {
        return new DataPropertyRangeImpl(AnnotationSets.toSet(annotations),dataProperty,range);
    }

    public static DataPropertyRangeImpl createWithAnnotationArray(Annotation[] annotations,DataPropertyExpression dataProperty,DataRange range) {
        return new DataPropertyRangeImpl(AnnotationSets.fromArray(annotations),dataProperty,range);
    }

    public static DataPropertyRangeImpl parse(StreamTokenizer  tokens, Namespaces namespaces) throws KAON2Exception {
        // Advances the tokenizer once before parsing the property.
        DescriptionBase.nextToken(tokens);
        // Java evaluates arguments left to right, so the property is parsed from the shared
        // tokenizer before the range; swapping them would change which tokens each parser reads.
        return create(DataPropertyFactory.parse(tokens,namespaces),DataRangeParser.parse(tokens,namespaces));
    }

    protected final DataPropertyExpression dataProperty;
    protected final DataRange range;
    
    private static String prefix;

    static {
        // The prefix is built once, when the class is loaded, and is shared by every instance's
        // toString.
        DataPropertyRangeImpl.prefix=new StringBuilder("").toString();
    }

}
