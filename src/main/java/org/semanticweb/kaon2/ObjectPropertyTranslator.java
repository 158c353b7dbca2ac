/*
 * Translates OWL class axioms and property axioms into class descriptions and feeds each one to
 * the subclass through addConstraint. addSubsumption encodes sub ⊑ super as ¬sub ⊔ super, and
 * disjointness becomes ¬A ⊔ ¬B for each pair; property domains, ranges and attribute codes become
 * some, all and at-most-one restrictions built with the KAON2Manager factory. Multi-step
 * translations check the static AxiomNormalizer.stopRequested value and stop early when it is
 * nonzero. Attributes on anything but a named ObjectProperty, and attribute codes 5 to 7, end in a
 * ConversionException.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public abstract class ObjectPropertyTranslator extends NullKAON2Visitor {

    /**
     * Supplied by the subclass; only its propertyRegistry is used here, to look up inverse
     * properties.
     */
    final AxiomNormalizer normalizer;

    /**
     * Exception texts for visit(ObjectPropertyAttribute), indices 0 to 3; built once at class load
     * by XOR-ing each character with a key picked by its position modulo 5.
     */
    private static String[] messages;

    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] __chars = encoded[n].toCharArray();
            int __key;
            for (int __i = 0; __i < __chars.length; __i++) {
                switch (__i % 5) {
                case 0:
                    __key = 96;
                    break;
                case 1:
                    __key = 55;
                    break;
                case 2:
                    __key = 55;
                    break;
                case 3:
                    __key = 104;
                    break;
                default:
                    __key = 41;
                    break;
                }
                __chars[__i] ^= __key;
                if (__i >= __chars.length - 1)
                    break;
            }
            decoded[n] = new String(__chars).intern();
        }
        messages = decoded;
    }

    protected ObjectPropertyTranslator(AxiomNormalizer normalizer) {
        this.normalizer = normalizer;
    }

    @Override
    public Object visit(SubClassOf axiom) {
        addSubsumption(axiom.getSubDescription(), axiom.getSuperDescription());
        return null;
    }

    @Override
    public Object visit(EquivalentClasses axiom) {
        // Chains adjacent pairs both ways, which is enough for mutual equivalence: [A, B, C]
        // yields A⊑B, B⊑A, B⊑C, C⊑B, and A⊑C follows transitively. Fewer than two descriptions add
        // nothing.
        Description[] descriptions = new Description[axiom.getDescriptions().size()];
        axiom.getDescriptions().toArray(descriptions);
        for (int i = 0; i < descriptions.length - 1; i++) {
            addSubsumption(descriptions[i], descriptions[i + 1]);
            addSubsumption(descriptions[i + 1], descriptions[i]);
            if (AxiomNormalizer.stopRequested != 0)
                break;
        }
        return null;
    }

    @Override
    public Object visit(DisjointClasses axiom) {
        // Adds ¬Di ⊔ ¬Dj for every pair i < j, so n descriptions give n(n-1)/2 constraints, e.g. 3
        // for {A, B, C}; the inner break only ends one row, hence the second check in the outer
        // loop.
        Description[] descriptions = new Description[axiom.getDescriptions().size()];
        axiom.getDescriptions().toArray(descriptions);
        for (int i = 0; i < descriptions.length; i++) {
            for (int j = i + 1; j < descriptions.length; j++) {
                addConstraint(KAON2Manager.factory().objectOr(
                        KAON2Manager.factory().objectNot(descriptions[i]),
                        KAON2Manager.factory().objectNot(descriptions[j])));
                if (AxiomNormalizer.stopRequested != 0)
                    break;
            }
            if (AxiomNormalizer.stopRequested != 0)
                break;
        }
        return null;
    }

    @Override
    public Object visit(DisjointUnion axiom) {
        // The class is made equivalent to the union of its parts by two subsumptions, added before
        // any stop check; the parts are then made pairwise disjoint exactly as for
        // DisjointClasses.
        ObjectOr objectOr = KAON2Manager.factory().objectOr(axiom.getDescriptions());
        addSubsumption(axiom.getOWLClass(), objectOr);
        addSubsumption(objectOr, axiom.getOWLClass());

        Description[] descriptions = new Description[axiom.getDescriptions().size()];
        axiom.getDescriptions().toArray(descriptions);
        for (int i = 0; i < descriptions.length; i++) {
            for (int j=i+1; j<descriptions.length; j++) {
                addConstraint(KAON2Manager.factory().objectOr(
                        KAON2Manager.factory().objectNot(descriptions[i]),
                        KAON2Manager.factory().objectNot(descriptions[j])));
                if (AxiomNormalizer.stopRequested != 0) break;
            }
            if (AxiomNormalizer.stopRequested != 0) break;
        }
        return null;
    }

    @Override
    public Object visit(DataPropertyAttribute axiom) {
        // Only attribute code 1 is translated, into at most one literal value for the property;
        // any other code adds nothing.
        switch (axiom.getAttribute()) {
        case 1:
            addConstraint(KAON2Manager.factory().dataCardinality(ObjectCardinalityFactory.MAXIMUM, 1, axiom.getDataProperty(), KAON2Manager.factory().rdfsLiteral()));
            break;
        }
        return null;
    }

    @Override
    public Object visit(DataPropertyDomain axiom) {
        // Domain D becomes (some literal value via the property) ⊑ D.
        addSubsumption(KAON2Manager.factory().dataSome(KAON2Manager.factory().rdfsLiteral(), axiom.getDataProperty()), 
                axiom.getDomain());
        return null;
    }

    @Override
    public Object visit(DataPropertyRange axiom) {
        // Range R becomes a single constraint: all values of the property lie in R.
        addConstraint(KAON2Manager.factory().dataAll(axiom.getRange(), axiom.getDataProperty()));
        return null;
    }

    @Override
    public Object visit(ObjectPropertyAttribute axiom) {
        // The inverse lookup and the casts below need a named ObjectProperty, so any other
        // property expression is rejected before the attribute code is read.
        if (axiom.getObjectProperty() instanceof ObjectProperty == false)
            throw new ConversionException(new KAON2Exception(messages[0]));
        // Code 1 bounds the property to at most one filler of any kind, code 2 bounds its inverse
        // taken from the normalizer's registry; each returns right after its constraint while no
        // stop is requested. Codes 5, 6 and 7 throw, and any other code adds nothing.
        switch (axiom.getAttribute()) {
        case 1:
            addConstraint(
                    KAON2Manager.factory().objectCardinality(ObjectCardinalityFactory.MAXIMUM, 1, axiom.getObjectProperty(), KAON2Manager.factory().thing()));
            if (AxiomNormalizer.stopRequested == 0)
                return null;
            // fall through
        case 2:
            addConstraint(
                    KAON2Manager.factory().objectCardinality(ObjectCardinalityFactory.MAXIMUM, 1, 
                            normalizer.propertyRegistry.getInverse((ObjectProperty)axiom.getObjectProperty()), KAON2Manager.factory().thing()));
            if (AxiomNormalizer.stopRequested == 0)
                return null;
            // fall through
        case 5:
            throw new ConversionException(new KAON2Exception(messages[3]));
        case 6:
            throw new ConversionException(new KAON2Exception(messages[2]));
        case 7:
            throw new ConversionException(new KAON2Exception(messages[1]));
        default:
            return null;
        }
    }

    @Override
    public Object visit(ObjectPropertyDomain axiom) {
        addSubsumption(KAON2Manager.factory().objectSome(axiom.getObjectProperty(), KAON2Manager.factory().thing()), 
                axiom.getDomain());
        return null;
    }

    @Override
    public Object visit(ObjectPropertyRange axiom) {
        addConstraint(KAON2Manager.factory().objectAll(axiom.getObjectProperty(), axiom.getRange()));
        return null;
    }

    /**
     * Encodes sub ⊑ super as the single description ¬sub ⊔ super, which holds for an individual
     * exactly when membership in sub implies membership in super.
     */
    protected void addSubsumption(Description subDescription, Description superDescription){
        addConstraint(KAON2Manager.factory().objectOr(
                KAON2Manager.factory().objectNot(subDescription),
                superDescription));
    }

    /**
     * Converts to negation normal form first, then simplifies that result.
     */
    protected Description simplify(Description description) {
        return description.getNNF().getSimplified();
    }

    /**
     * Receives every description built above, in the order the axioms' parts are visited; each
     * subclass decides what to do with it.
     */
    protected abstract void addConstraint(Description description);

}
