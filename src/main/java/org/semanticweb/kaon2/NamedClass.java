package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * The class for named classes.
 */
public class NamedClass extends NamedEntityImpl implements OWLClass {
    private static final String[] encodedStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static final long serialVersionUID = -5549071422515034875L;
    protected final static InternPool<NamedClass> instances = new InternPool<NamedClass>();

    public final static NamedClass thing = getInstance(decodeString(decodeChars("")));

    public final static NamedClass nothing = getInstance(decodeString(decodeChars("")));

    protected NamedClass(String uri) {
        super(uri);
    }

    /**
     * Accepts the visitor object in order to determine the specific type of the term.
     * Calls <code>visit(NamedClass)</code> on the visitor.
     *
     * @param visitor the visitor object
     * @return the value returned from the visitor call
     */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * True if the description is a description in negation normal form.
     *
     * @return true, since only simple class names are contained within the expression
     */
    public boolean isInNNF() {
        return true;
    }

    /**
     * Returns the negation normal form of this object.
     *
     * @return the negation normal form transformation of this description
     */
    public Description getNNF() {
        return this;
    }

    /**
     * Returns the negation normal form of the complement of this object.
     *
     * @return the negation normal form transformation of the negation of this description
     */
    public Description getComplementNNF() {
        return ObjectNegation.create(this);
    }

    /**
     * Returns a simplified version of this description.
     * @return   the simplified description
     */
    public Description getSimplified() {
        return this;
    }

    /**
     * Return the arity of this description.
     *
     * @return 1
     */
    public int getArity() {
        return 1;
    }

    /**
     * Return all superclasses that occur in subclass axioms of the form <code>SubClassOf(this,superdescription)</code> in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all superclasses
     */
    public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        for (Iterator<SubClassOf> i = ontology.createAxiomRequest(SubClassOf.class).setCondition(encodedStrings[5], this).getAll().iterator(); i.hasNext();) {
            SubClassOf subclassAxiom = i.next();
            result.add(subclassAxiom.getSuperDescription());
        }
        return result;
    }

    /**
     * Return all subclasses that occur in subclass axioms of the form <code>SubClassOf(subdescription,this)</code> in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all subclasses
     */
    public Set<Description> getSubDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        for (Iterator<SubClassOf> i = ontology.createAxiomRequest(SubClassOf.class).setCondition(encodedStrings[4], this).getAll().iterator(); i.hasNext();) {
            SubClassOf subclassAxiom = i.next();
            result.add(subclassAxiom.getSubDescription());
        }
        return result;
    }

    /**
     * Return all descriptions that are equivalent to this expression.
     *
     * @param ontology the ontology to consider
     * @return the set of all equivalent classes
     */
    public Set<Description> getEquivalentDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        for (Iterator<EquivalentClasses> i = ontology.createAxiomRequest(EquivalentClasses.class).setCondition(encodedStrings[0], this).getAll().iterator(); i.hasNext();) {
            EquivalentClasses equivalentAxiom = i.next();
            result.addAll(equivalentAxiom.getDescriptions());
        }
        result.remove(this);
        return result;
    }

    /**
     * Return all classes that are declared to be disjoint with this class in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all disjoint classes
     */
    public Set<Description> getDisjointDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        for (Iterator<DisjointClasses> i = ontology.createAxiomRequest(DisjointClasses.class).setCondition(encodedStrings[0], this).getAll().iterator(); i.hasNext();) {
            DisjointClasses disjointAxiom = i.next();
            result.addAll(disjointAxiom.getDescriptions());
        }
        result.remove(this);
        return result;
    }

    /**
     * Return all individuals that are declared to be members of this class in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all member individuals
     */
    public Set<Individual> getMemberIndividuals(Ontology ontology) throws KAON2Exception {
        Set<Individual> result = new LinkedHashSet<Individual>();
        for (Iterator<ClassMember> i = ontology.createAxiomRequest(ClassMember.class).setCondition(encodedStrings[2], this).getAll().iterator(); i.hasNext();) {
            ClassMember member = i.next();
            result.add(member.getIndividual());
        }
        return result;
    }

    /**
     * Return all object properties whose domain is this class in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all properties from this class
     */
    public Set<ObjectPropertyExpression> getObjectPropertiesFrom(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        for (Iterator<ObjectPropertyDomain> i = ontology.createAxiomRequest(ObjectPropertyDomain.class).setCondition(encodedStrings[3], this).getAll().iterator(); i.hasNext();) {
            ObjectPropertyDomain domain = i.next();
            result.add(domain.getObjectProperty());
        }
        return result;
    }

    /**
     * Return all object properties whose range is this class in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all properties to this class
     */
    public Set<ObjectPropertyExpression> getObjectPropertiesTo(Ontology ontology) throws KAON2Exception {
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        for (Iterator<ObjectPropertyRange> i = ontology.createAxiomRequest(ObjectPropertyRange.class).setCondition(encodedStrings[1], this).getAll().iterator(); i.hasNext();) {
            ObjectPropertyRange range = i.next();
            result.add(range.getObjectProperty());
        }
        return result;
    }

    /**
     * Return all data properties whose domain is this class in an ontology.
     *
     * @param ontology the ontology to consider
     * @return the set of all properties from this class
     */
    public Set<DataPropertyExpression> getDataPropertiesFrom(Ontology ontology) throws KAON2Exception {
        Set<DataPropertyExpression> result = new LinkedHashSet<DataPropertyExpression>();
        for (Iterator<DataPropertyDomain> i = ontology.createAxiomRequest(DataPropertyDomain.class).setCondition(encodedStrings[3], this).getAll().iterator(); i.hasNext();) {
            DataPropertyDomain domain = i.next();
            result.add(domain.getDataProperty());
        }
        return result;
    }

    protected Object readResolve() {
        return instances.intern(this);
    }

    /**
     * Returns a named class for the given URI.
     *
     * @param uri the URI for which a named class is to be created
     * @return the named class for the URI
     */
    public static NamedClass getInstance(String uri) {
        return instances.intern(new NamedClass(uri));
    }

    public static NamedClass parse(StreamTokenizer input, Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.expectToken(input, StreamTokenizer.TT_WORD);
        NamedClass result = NamedClass.getInstance(namespaces.expandString(input.sval));
        DescriptionBase.nextToken(input);
        return result;
    }

    // Strings of one character get their first character pre-masked
    private static char[] decodeChars(String s0) {
        char[] result = s0.toCharArray();
        if (result.length == 1)
            result[0] = (char) (result[0] ^ 29);
        return result;
    }

    private static String decodeString(char[] in) {
        char[] buf = in;
        for (int i = 0; i < buf.length; i++)
            buf[i] = (char) (buf[i] ^ (i % 5 == 0 ? 8 : i % 5 == 1 ? 1 : i % 5 == 2 ? 70 : i % 5 == 3 ? 122 : 29));
        return new String(buf).intern();
    }
}
