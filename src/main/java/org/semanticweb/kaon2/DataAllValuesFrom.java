/*
 * Represents a data all-values-from restriction over a list of data properties and one data range.
 * Instances pass through an intern pool: create wraps the properties in ImmutableLists and interns
 * the result, and readResolve does the same for deserialized copies. The pool compares instances
 * through computeHashCode and isEqualTo. The normal-form and simplification methods build new
 * restrictions through create or DataSomeValuesFrom.create, and parse turns the textual form back
 * into a call to create.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DataAllValuesFrom extends DescriptionBase implements DataAll {
    private static final long serialVersionUID=4503505376054674418L;

    protected final DataRange range;
    protected final List<DataPropertyExpression> properties;

    protected static final InternPool<DataAllValuesFrom> interned;
    private static final String[] labels;
    static {
        labels=new String[2];
        String s;
        s="";
        labels[0]=s.intern();
        s="";
        labels[1]=s.intern();
        interned=new InternPool<DataAllValuesFrom>();
    }

    protected DataAllValuesFrom(DataRange range,List<DataPropertyExpression> properties) {
        this.properties=properties;
        this.range=range;
    }

    public DataRange getDataRange() {
        return range;
    }

    public List<DataPropertyExpression> getDataProperties() {
        return properties;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // Only the range can fall outside negation normal form, so the restriction follows the
        // range.
        return range.isInNNF();
    }

    public Description getNNF() {
        if (isInNNF())
            return this;
        // The properties are kept; only the range is normalized.
        return create(range.getNNF(),properties);
    }

    public Description getComplementNNF() {
        // Negation swaps the quantifier: the complement of "all values in D" is "some value in the
        // complement of D".
        return DataSomeValuesFrom.create(range.getComplementNNF(),properties);
    }

    public Description getSimplified() {
        DataRange simplifiedRange=range.getSimplified();
        // Every data value is a literal, so a restriction to rdfs:Literal holds for every
        // individual and reduces to the top class.
        if (KAON2Manager.factory().rdfsLiteral().equals(simplifiedRange))
            return NamedClass.thing;
        else
            return create(simplifiedRange,properties);
    }

    public void toString(StringBuffer appendTo,Namespaces namespaces) {
        appendTo.append(labels[0]);
        for (DataPropertyExpression propertyExpression : properties) {
            appendTo.append(' ');
            propertyExpression.toString(appendTo,namespaces);
            if (DescriptionBase.flowFlag)
                break;
        }
        appendTo.append(' ');
        range.toString(appendTo,namespaces);
        appendTo.append(']');
    }

    public int computeHashCode() {
        // Equal property lists and equal ranges give equal codes, which matches isEqualTo.
        return properties.hashCode()*7+range.hashCode();
    }

    public boolean isEqualTo(CacheableBase o) {
        DataAllValuesFrom other=(DataAllValuesFrom)o;
        // Ranges are compared by identity and properties by list equality.
        return range==other.range && properties.equals(other.properties);
    }

    protected Object readResolve() {
        // Replaces a deserialized copy with the pooled instance.
        return interned.intern(this);
    }

    public static DataAllValuesFrom create(DataRange range,List<DataPropertyExpression> properties) {
        // Both overloads wrap the properties in ImmutableLists before interning.
        return interned.intern(new DataAllValuesFrom(range,new ImmutableLists<DataPropertyExpression>(properties)));
    }

    public static DataAllValuesFrom create(DataRange range,DataPropertyExpression... properties) {
        return interned.intern(new DataAllValuesFrom(range,new ImmutableLists<DataPropertyExpression>(properties)));
    }

    public static DataAllValuesFrom parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        nextToken(in);
        List<String> identifiers=new ArrayList<String>();
        // All leading words are collected first, because it is not yet known which of them names
        // the range.
        while (in.ttype==StreamTokenizer.TT_WORD) {
            identifiers.add(namespaces.expandString(in.sval));
            nextToken(in);
            if (flowFlag)
                break;
        }
        
        DataRange range;
        // When the words end at ']', the last word names the range; for example, the words p q r
        // give properties p and q with range r. No words at all is an error.
        if (in.ttype==']') {
            if (identifiers.size()==0)
                throw new KAON2Exception(labels[1]);
            range=DataRangeFactory.create(identifiers.remove(identifiers.size()-1));
            if (flowFlag)
                range=DataRangeParser.parse(in,namespaces);
        }
        else 
            range=DataRangeParser.parse(in,namespaces);

        DataPropertyExpression[] properties=new DataPropertyExpression[identifiers.size()];
        for (int i=0;i<identifiers.size();i++) {
            // Properties keep their textual order.
            properties[i]=DataPropertyFactory.create(identifiers.get(i));
            if (flowFlag)
                break;
        }

        return create(range,properties);
    }
}
