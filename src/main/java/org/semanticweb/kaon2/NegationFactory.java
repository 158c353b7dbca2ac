/*
 * Represents a universal restriction over an object property and a filler description, as the
 * ObjectAll element. Instances come from create, which interns them in a shared pool so that equal
 * restrictions share one object; readResolve does the same after deserialization. Normal form,
 * complement and simplification each rebuild through create, and parse reads the property and then
 * the filler from a token stream.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class NegationFactory extends DescriptionBase implements ObjectAll {
    private static final long serialVersionUID=-860011072030543676L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Description description;

    protected NegationFactory(ObjectPropertyExpression objectProperty, Description description) {
        this.objectProperty=objectProperty;
        this.description=description;
    }    

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
    
    public boolean isInNNF() {
        return description.isInNNF();
    }

    public Description getNNF() {
        if (isInNNF()) return this;
        else return create(objectProperty,description.getNNF());
    }

    public Description getComplementNNF() {
        // The complement of an all-restriction is a some-restriction over the same property with
        // the filler's complement, so no negation is left at the top.
        return ObjectSomeDescription.create(objectProperty,description.getComplementNNF());
    }

    public Description getSimplified() {
        Description simplifiedDescription=description.getSimplified();
        // A restriction whose simplified filler is the top class holds for every individual, so it
        // reduces to that class itself.
        if (NamedClass.thing.equals(simplifiedDescription)) return NamedClass.thing;
        else return create(objectProperty,simplifiedDescription);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(prefix);
        objectProperty.toString(buffer,namespaces);
        buffer.append(' ');
        description.toString(buffer,namespaces);
        buffer.append(']');
    }

    public int computeHashCode() {
        return objectProperty.hashCode()*7+description.hashCode();
    }

    public boolean isEqualTo(CacheableBase c) {
        // Components are compared by identity, so two instances are equal only when they hold the
        // very same property and description objects.
        NegationFactory negation=(NegationFactory)c;
        return (objectProperty==negation.objectProperty && description==negation.description);
    }
    
    protected Object readResolve() {
        return pool.intern(this);
    }    

    public static NegationFactory create(ObjectPropertyExpression objectProperty,Description description) {
        return pool.intern(new NegationFactory(objectProperty,description));
    }

    public static NegationFactory parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        // One token is consumed before the property is read.
        nextToken(in);
        ObjectPropertyExpression property=ObjectPropertyParser.parse(in,namespaces);
        Description description=DescriptionBase.parseDescription(in,namespaces);
        return create(property,description);
    }
        
    protected final static InternPool<NegationFactory> pool=new InternPool<NegationFactory>();

    private static String prefix;
    static { prefix = "".intern(); };
}
