/*
 * Checks the factory's object model. Equal arguments give equal objects, a visitor reaches the
 * axiom's own visit method, printing uses registered prefixes, and rules compare by structure.
 * Negation normal form pushes negation inward. A helper builds an array of many object kinds;
 * calling it twice and comparing element by element checks equality, hash codes and non-empty
 * printing for each kind.
 */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.NullKAON2Visitor;

import static org.junit.Assert.*;

/** Objects built through KAON2Manager.factory() compare, visit, print and normalise. */
public class ObjectModelTest {
    private static final String NS = "http://example.org/test#";
    private final KAON2Factory f = KAON2Manager.factory();

    @Test
    public void buildCompareVisitPrint() {
        OWLClass a = f.owlClass(NS + "A");
        OWLClass b = f.owlClass(NS + "B");
        ObjectProperty r = f.objectProperty(NS + "r");
        assertEquals(a, f.owlClass(NS + "A"));
        assertFalse(a.equals(b));
        SubClassOf axiom = f.subClassOf(f.objectSome(r, a), b);
        assertEquals(axiom, f.subClassOf(f.objectSome(r, f.owlClass(NS + "A")), b));
        assertEquals(b, axiom.getSuperDescription());
        final List<Object> visited = new ArrayList<Object>();
        // NullKAON2Visitor supplies every other visit method. Only the SubClassOf override
        // records, and the count of one shows that accept called it exactly once.
        axiom.accept(new NullKAON2Visitor() {
            public Object visit(SubClassOf object) {
                visited.add(object);
                return null;
            }
        });
        assertEquals(1, visited.size());
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("t", NS);
        StringBuffer text = new StringBuffer();
        axiom.toString(text, namespaces);
        // With t bound to the namespace, the printed axiom shortens both the class and the
        // property to t: names.
        assertTrue(text.toString(), text.indexOf("t:A") >= 0 && text.indexOf("t:r") >= 0);

        Variable x = f.variable("X");
        Variable y = f.variable("Y");
        Literal head = f.literal(true, r, x, y);
        Literal body = f.literal(true, f.objectProperty(NS + "s"), y, x);
        Rule rule = f.rule(head, new Literal[] { body });
        assertEquals(rule, f.rule(f.literal(true, r, x, y), new Literal[] { f.literal(true, f.objectProperty(NS + "s"), y, x) }));
        assertEquals(head, rule.getHeadLiteral(0));
        // The head r(X,Y) and the body s(Y,X) differ, so the rule is not a tautology.
        assertFalse(rule.isTautology());
    }

    @Test
    public void everyKindIsInternedAndPrinted() {
        Variable x = f.variable("X");
        ObjectProperty r = f.objectProperty(NS + "r");
        // Two independent builds of the same kinds. Each pair must be equal, with equal hash codes
        // and non-empty text.
        Object[] first = kinds(x, r), second = kinds(x, r);
        for (int i = 0; i < first.length; i++) {
            assertEquals(first[i], second[i]);
            assertEquals(first[i].hashCode(), second[i].hashCode());
            assertFalse(first[i].toString().length() == 0);
        }
        // The same datatype and property under some and under all must differ, so equality
        // includes the kind of restriction. A functional term over X likewise differs from one
        // over Y.
        assertFalse(f.dataSome(f.datatype(NS + "d"), f.dataProperty(NS + "p")).equals(f.dataAll(f.datatype(NS + "d"), f.dataProperty(NS + "p"))));
        assertFalse(f.functionalTerm(NS + "g", x).equals(f.functionalTerm(NS + "g", f.variable("Y"))));
    }

    /**
     * Builds one instance each of eleven object kinds, using only the arguments and fixed URIs, so
     * two calls yield pairwise equal objects.
     */
    private Object[] kinds(Variable x, ObjectProperty r) {
        return new Object[] {
            f.dataSome(f.datatype(NS + "d"), f.dataProperty(NS + "p")),
            f.dataOneOf(new org.semanticweb.kaon2.api.logic.Constant[] { f.constant("a"), f.constant(Integer.valueOf(1)) }),
            f.objectCardinality(0, 2, r, f.owlClass(NS + "A")),
            f.objectOneOf(f.individual(NS + "i"), f.individual(NS + "j")),
            f.inverseObjectProperty(r),
            f.conjunction(f.literal(true, r, x, f.individual(NS + "i")), f.defaultNegation(f.literal(true, f.owlClass(NS + "A"), x))),
            f.exists(new Variable[] { x }, f.literal(true, r, x, x)),
            f.fmolecule(f.individual(NS + "i"), f.fmethodCall(f.constant("m"), org.semanticweb.kaon2.api.flogic.FMethodCallType.NONINHERITABLE_SCALAR, f.constant("v"))),
            f.functionalTerm(NS + "g", x),
            f.equivalentClasses(f.owlClass(NS + "A"), f.owlClass(NS + "B")),
            f.dataPropertyMember(f.dataProperty(NS + "p"), f.individual(NS + "i"), f.constant("v"))
        };
    }

    @Test
    public void negationNormalForm() {
        Description a = f.owlClass(NS + "A");
        Description b = f.owlClass(NS + "B");
        ObjectProperty r = f.objectProperty(NS + "r");
        Description notAnd = f.objectNot(f.objectAnd(a, b));
        assertFalse(notAnd.isInNNF());
        // not (A and B) becomes (not A) or (not B).
        assertEquals(f.objectOr(f.objectNot(a), f.objectNot(b)), notAnd.getNNF());
        // not (some r A) becomes all r (not A). Taking the complement of all r (not A) in NNF
        // gives back some r A.
        assertEquals(f.objectAll(r, f.objectNot(a)), f.objectNot(f.objectSome(r, a)).getNNF());
        assertEquals(f.objectSome(r, a), f.objectAll(r, f.objectNot(a)).getComplementNNF());
    }
}
