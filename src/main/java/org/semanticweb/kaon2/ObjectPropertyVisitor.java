/*
 * Walks OWL class descriptions recursively and feeds each filler and operand to addConstraint.
 * addConstraint simplifies the description and expands each one that is not a class name or a
 * negation, but only the first time the visited set sees it. When such a description is met again,
 * it is put into the caller's collected set instead. Along the way, at-most-one cardinalities with
 * a Thing filler, and at-most-one data cardinalities, are registered as special properties. A
 * SubClassOf axiom is passed on to the inherited addSubsumption.
 */
package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * @see AxiomNormalizer
 */
public class ObjectPropertyVisitor extends ObjectPropertyTranslator {
    /**
     * Holds the descriptions already expanded; a repeated description goes to collected instead of
     * being expanded again, which also ends recursion on repeats.
     */
    protected final Set<Description> visited;

    /**
     * The caller's set is kept by reference, so the caller sees every description added here.
     */
    protected final Set<Description> collected;

    /**
     * Receives the properties restricted to at most one value.
     */
    protected final PropertyRegistry registry;

    final AxiomNormalizer normalizer;

    public ObjectPropertyVisitor(final AxiomNormalizer normalizer,final Set collected,PropertyRegistry registry) {
        super(normalizer);
        this.visited=new HashSet<Description>();
        this.normalizer=normalizer;
        this.collected=collected;
        this.registry=registry;
    }

    /**
     * For all and some restrictions, only the filler is examined; the property itself is not
     * recorded here.
     */
    public Object visit(final ObjectAll c) {
        addConstraint(c.getDescription());
        return null;
    }

    public Object visit(final ObjectSome c) {
        addConstraint(c.getDescription());
        return null;
    }

    /**
     * An at-most restriction contributes the negation-normal-form complement of its filler instead
     * of the filler. If both flags hold, both the filler and its complement are added.
     */
    public Object visit(final ObjectCardinality c) {
        if (c.isMinimumCardinality()) {
            addConstraint(c.getDescription());
        }
        if (c.isMaximumCardinality()) {
            addConstraint(c.getDescription().getComplementNNF());
        }
        return null;
    }

    /**
     * Each disjunct is treated as a separate constraint.
     */
    public Object visit(final ObjectOr c) {
        for (final Iterator<Description> i=c.getDescriptions().iterator();i.hasNext();) {
            addConstraint(i.next());
            if (AxiomNormalizer.stopRequested!=0) {
                break;
            }
        }
        return null;
    }

    /**
     * Each conjunct is treated as a separate constraint.
     */
    public Object visit(final ObjectAnd c) {
        for (final Iterator<Description> i=c.getDescriptions().iterator();i.hasNext();) {
            addConstraint(i.next());
            if (AxiomNormalizer.stopRequested!=0) {
                break;
            }
        }
        return null;
    }

    public Object visit(final SubClassOf axiom) {
        addSubsumption(axiom.getSubDescription(),axiom.getSuperDescription());
        return null;
    }

    @Override
    protected void addConstraint(Description d) {
        // The description is simplified first so that the visited check and the type tests below
        // all see the simplified form.
        d=simplify(d);
        // Class names and negations are neither expanded nor collected.
        if ((!(d instanceof OWLClass))&&(!(d instanceof ObjectNot))) {
            // Set.add returns true only on the first insertion, so each description is expanded
            // once, and any later occurrence is collected.
            if (visited.add(d)) {
                d.accept(this);
                if (AxiomNormalizer.stopRequested!=0) {
                    collected.add(d);
                }
            } else {
                collected.add(d);
            }
        }
        if (d instanceof ObjectCardinality) {
            final ObjectCardinality c=(ObjectCardinality)d;
            // Only the form at most 1 with a Thing filler marks the property; a count of 2, or any
            // other filler, leaves the registry unchanged.
            if (c.isMaximumCardinality()&&(c.getCardinality()==1)&&KAON2Manager.factory().thing().equals(c.getDescription())) {
                // A property expression that is not an ObjectProperty ends the conversion with a
                // ConversionException carrying message.
                if (!(c.getObjectProperty() instanceof ObjectProperty)) {
                    throw new ConversionException(new KAON2Exception(message));
                }
                registry.addSpecialObjectProperty((ObjectProperty)c.getObjectProperty());
            }
        }
        if (d instanceof DataCardinality) {
            final DataCardinality c=(DataCardinality)d;
            // For data properties the filler is not checked, so any at-most-one restriction marks
            // the property.
            if (c.isMaximumCardinality()&&(c.getCardinality()==1)) {
                registry.addSpecialDataProperty((DataProperty)c.getDataProperty());
            }
        }
    }

    /**
     * Exception text for an at-most-one restriction whose property is not an ObjectProperty; the
     * static block below sets it once when the class loads.
     */
    private static String message;

    // Decodes message when the class is initialized.
    static {
        char[] chars="".toCharArray();
        int length=chars.length;
        int index=0;
        int limit=length;
        char[] buffer=chars;
        int state;
        if (length==1) {
            state=0;
        } else {
            state=1;
        }
        while (true) {
            if (state==0) {
                char[] target=buffer;
                int pos=index;
                while (true) {
                    char ch=target[pos];
                    int key;
                    switch (index%5) {
                        case 0:
                            key=9;
                            break;
                        case 1:
                            key=91;
                            break;
                        case 2:
                            key=1;
                            break;
                        case 3:
                            key=125;
                            break;
                        default:
                            key=23;
                            break;
                    }
                    target[pos]=(char)(ch^key);
                    index++;
                    if ((limit=limit)!=0) {
                        break;
                    }
                    target=buffer;
                    pos=limit;
                }
                state=1;
                continue;
            }
            if ((limit=limit)<=index) {
                String decoded=new String(buffer).intern();
                int pos=limit;
                message=decoded;
                break;
            }
            state=0;
        }
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
