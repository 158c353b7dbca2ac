/*
 * Provides fixtures that the other tests in this package import: fixed names, a helper that puts
 * axioms into a fresh ontology of a new connection, and a family ontology with a grandparent rule.
 * Each test builds an ontology, creates a reasoner and runs queries. answers() reads the results
 * through open, tupleBuffer, next and close into rows of local names, and sorted() orders them for
 * comparison. The tests cover class and rule answers, existential and universal restrictions,
 * equality and inequality, inverse, transitive and sub-properties, sorting with limit and offset,
 * and default negation, including formulas the reasoner must refuse.
 */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

import static org.junit.Assert.*;

/** Queries of a reasoner over an ontology of a connection, and their answers: sorted and cut. */
public class QueryTest {
    static final String NS = "http://example.org/query#";
    static final KAON2Factory f = KAON2Manager.factory();
    static final Variable X = f.variable("X"), Y = f.variable("Y"), Z = f.variable("Z");
    static final ObjectProperty R = f.objectProperty(NS + "R"), PARENT = f.objectProperty(NS + "parent"),
            GRANDPARENT = f.objectProperty(NS + "grandparent"), LIVES_IN = f.objectProperty(NS + "livesIn");

    static OWLClass c(String name) { return f.owlClass(NS + name); }
    static Individual i(String name) { return f.individual(NS + name); }
    static Literal lit(Predicate p, Term... t) { return f.literal(true, p, t); }

    /**
     * All axioms go in through one applyChanges call. The nanoTime suffix gives each ontology its
     * own URI.
     */
    static Ontology ontology(Axiom... axioms) throws Exception {
        Ontology ontology = KAON2Manager.newConnection().createOntology("http://example.org/query-" + System.nanoTime(), new HashMap<String, Object>());
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        for (Axiom axiom : axioms)
            changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
        ontology.applyChanges(changes);
        return ontology;
    }

    /** The family: x parent y parent z, w parent y; y lives in paris; x, y, w persons, y a student. */
    static Ontology family(Axiom... more) throws Exception {
        List<Axiom> axioms = new ArrayList<Axiom>(Arrays.asList(
                f.objectPropertyMember(PARENT, i("x"), i("y")), f.objectPropertyMember(PARENT, i("y"), i("z")),
                f.objectPropertyMember(PARENT, i("w"), i("y")), f.objectPropertyMember(LIVES_IN, i("y"), i("paris")),
                f.classMember(c("Person"), i("x")), f.classMember(c("Person"), i("y")), f.classMember(c("Person"), i("w")),
                f.classMember(c("Student"), i("y")),
                f.rule(lit(GRANDPARENT, X, Z), new Formula[] { lit(PARENT, X, Y), lit(PARENT, Y, Z) })));
        // Extra axioms are appended after the family, so callers extend it without repeating it.
        axioms.addAll(Arrays.asList(more));
        return ontology(axioms.toArray(new Axiom[axioms.size()]));
    }

    /** The answers in their order, each a comma-separated row of local names. */
    static List<String> answers(Query query) throws Exception {
        List<String> result = new ArrayList<String>();
        query.open();
        // The buffer is taken once after open and read again after each next, so each row is that
        // buffer's content at that moment.
        Term[] tuple = query.tupleBuffer();
        while (!query.afterLast()) {
            StringBuilder row = new StringBuilder();
            for (int index = 0; index < tuple.length; index++) {
                String text = String.valueOf(tuple[index]);
                // A constant such as 100 has no '#' and is kept whole.
                row.append(index > 0 ? "," : "").append(text.substring(text.indexOf('#') + 1));
            }
            result.add(row.toString());
            query.next();
        }
        query.close();
        return result;
    }

    static List<String> sorted(Query query) throws Exception {
        List<String> result = answers(query);
        Collections.sort(result);
        return result;
    }

    static Query query(Reasoner reasoner, Formula formula, Variable... variables) throws Exception {
        return reasoner.createQuery(formula, variables, null, null);
    }

    static List<String> list(String... rows) {
        return Arrays.asList(rows);
    }

    @Test
    public void answersQueriesOverAnOntology() throws Exception {
        Ontology ontology = family(f.subClassOf(c("Student"), c("Learner")),
                f.subClassOf(f.objectSome(R, c("City")), c("Resident")), f.objectPropertyMember(R, i("v"), i("rome")), f.classMember(c("City"), i("rome")));
        Reasoner reasoner = ontology.createReasoner();
        // y is a Student, and Student is under Learner.
        assertEquals(list("y"), sorted(query(reasoner, lit(c("Learner"), X), X)));
        // v has an R link to rome, a City, so v is under some R City and therefore Resident.
        assertEquals(list("v"), sorted(query(reasoner, lit(c("Resident"), X), X)));
        assertEquals(list("w,z", "x,z"), sorted(query(reasoner, lit(GRANDPARENT, X, Z), X, Z)));
        // The join on Y: x and w are parents of y, who lives in paris. y's child z lives nowhere,
        // so y gives no row.
        assertEquals(list("w,paris", "x,paris"), sorted(query(reasoner, f.conjunction(lit(PARENT, X, Y), lit(LIVES_IN, Y, Z)), X, Z)));
        // A literal made false excludes the student y from the persons.
        assertEquals(list("w", "x"), sorted(query(reasoner, f.conjunction(lit(c("Person"), X), f.literal(false, c("Student"), X)), X)));
        // A query definition with Y as its only answer variable yields just paris.
        assertEquals(list("paris"), sorted(reasoner.createQuery(f.queryDefinition(lit(LIVES_IN, X, Y), Y))));
    }

    @Test
    public void existentialRestrictionsThroughTheReduction() throws Exception {
        // a's R-successor in B is anonymous: B subClassOf E and (some R E) subClassOf F make a an F; the successor is no answer of R
        Reasoner reasoner = ontology(f.subClassOf(c("A"), f.objectSome(R, c("B"))), f.subClassOf(c("B"), c("E")),
                f.subClassOf(f.objectSome(R, c("E")), c("F")), f.classMember(c("A"), i("a")),
                f.subClassOf(c("G"), f.objectAll(R, c("H"))), f.classMember(c("G"), i("g")), f.objectPropertyMember(R, i("g"), i("h"))).createReasoner();
        assertEquals(list("a"), sorted(query(reasoner, lit(c("F"), X), X)));
        assertEquals(list("g,h"), sorted(query(reasoner, lit(R, X, Y), X, Y)));
        // g is a G, G is under all R H, and g has an R link to h, so h is an H.
        assertEquals(list("h"), sorted(query(reasoner, lit(c("H"), X), X)));
        // A restriction can itself be queried as a predicate; a answers by the same inference that
        // makes it an F.
        assertEquals(list("a"), sorted(query(reasoner, lit(f.objectSome(R, c("E")), X), X)));
    }

    @Test
    public void equalityAndInequalityInQueries() throws Exception {
        Reasoner reasoner = ontology(f.objectPropertyMember(LIVES_IN, i("a"), i("b")), f.objectPropertyMember(LIVES_IN, i("c"), i("c"))).createReasoner();
        // an equality binds its free variable; a variable repeated over stored facts must hold one value
        assertEquals(list("a,b,a", "c,c,c"), sorted(query(reasoner, f.conjunction(lit(LIVES_IN, X, Y), lit(f.equal(), X, Z)), X, Y, Z)));
        // Equality of X and Y keeps only c, which lives in itself.
        assertEquals(list("c,c"), sorted(query(reasoner, f.conjunction(lit(LIVES_IN, X, Y), lit(f.equal(), X, Y)), X, Y)));
        // Repeating X in one literal requires one value in both places, so only c qualifies.
        assertEquals(list("c"), sorted(query(reasoner, lit(LIVES_IN, X, X), X)));
        // Unlike notEqual below, the negated equality literal answers a,b.
        assertEquals(list("a,b"), sorted(query(reasoner, f.conjunction(lit(LIVES_IN, X, Y), f.literal(false, f.equal(), X, Y)), X, Y)));
        // without the unique name assumption a and b may be one object: their inequality does not follow
        assertEquals(list(), sorted(query(reasoner, f.conjunction(lit(LIVES_IN, X, Y), lit(f.notEqual(), X, Y)), X, Y)));
    }

    @Test
    public void inverseAndTransitiveProperties() throws Exception {
        ObjectProperty s = f.objectProperty(NS + "S"), t = f.objectProperty(NS + "T"), u = f.objectProperty(NS + "U"), v = f.objectProperty(NS + "V");
        Reasoner reasoner = ontology(f.subClassOf(f.objectSome(f.inverseObjectProperty(R), c("A")), c("H")), f.classMember(c("A"), i("a")),
                f.objectPropertyMember(R, i("a"), i("b")), f.objectPropertyMember(R, i("c"), i("a")), f.inverseObjectProperties(R, s),
                f.subClassOf(c("G"), f.objectAll(f.inverseObjectProperty(R), c("K"))), f.classMember(c("G"), i("a")),
                f.subClassOf(c("G"), f.objectAll(f.inverseObjectProperty(t), c("L"))), f.objectPropertyAttribute(t, 4),
                f.objectPropertyMember(t, i("x"), i("a")), f.objectPropertyMember(t, i("y"), i("x")),
                f.subClassOf(c("G"), f.objectAll(PARENT, c("M"))), f.subObjectPropertyOf(u, PARENT), f.subObjectPropertyOf(v, u),
                f.objectPropertyMember(v, i("a"), i("p")), f.objectPropertyMember(v, i("p"), i("q"))).createReasoner();
        // a is an A and b is an R-successor of a, so b has an inverse-R link to an A and is an H.
        assertEquals(list("b"), sorted(query(reasoner, lit(c("H"), X), X)));
        // S is the inverse of R, so the R facts a,b and c,a appear reversed.
        assertEquals(list("a,c", "b,a"), sorted(query(reasoner, lit(s, X, Y), X, Y)));
        // a is a G, so c, the only inverse-R neighbour of a, is a K.
        assertEquals(list("c"), sorted(query(reasoner, lit(c("K"), X), X)));
        // along the inverse of a transitive property, but not along a chain of a property that is not transitive
        assertEquals(list("x", "y"), sorted(query(reasoner, lit(c("L"), X), X)));
        // v is under U, which is under parent, so a's v-successor p is an M. q is reached only
        // from p, which is not a G.
        assertEquals(list("p"), sorted(query(reasoner, lit(c("M"), X), X)));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void sortingLimitAndOffset() throws Exception {
        DataProperty age = f.dataProperty(NS + "age");
        Reasoner reasoner = family(f.dataPropertyMember(age, i("x"), f.constant(Integer.valueOf(100))),
                f.dataPropertyMember(age, i("y"), f.constant(Integer.valueOf(9))), f.dataPropertyMember(age, i("w"), f.constant(Integer.valueOf(10)))).createReasoner();
        // Each answer pairs a person with an age constant.
        Query query = query(reasoner, lit(age, X, Y), X, Y);
        // numbers sort by value, not by their text
        query.sortResults(new int[] { 1 });
        assertEquals(list("y,9", "w,10", "x,100"), answers(query));
        // By text, 10 sorts before 100 and 100 before 9; the reversed comparator therefore gives
        // 9, 100, 10.
        query.sortResults(new int[] { 1 }, new Comparator[] { Collections.reverseOrder(new TextOrder()) });
        assertEquals(list("y,9", "x,100", "w,10"), answers(query));
        // the offset and the limit apply to the sorted answers; the query is evaluated again on each opening
        query.sortResults(new int[] { 0 });
        query.setOffset(1);
        assertEquals(list("x,100", "y,9"), answers(query));
        query.setLimit(1);
        // With limit 1 only x remains, and getNumberOfTuples counts what the limit leaves.
        assertEquals(list("x,100"), answers(query));
        assertEquals(1, query.getNumberOfTuples());
        // A limit of zero returns no rows.
        query.setLimit(0);
        assertEquals(list(), answers(query));
        // -1 lifts the limit, and an offset of 3 skips all three answers.
        query.setLimit(-1);
        query.setOffset(3);
        assertEquals(list(), answers(query));
        query.setOffset(0);
        // Without sorting, the order is the reasoner's own, so the rows are sorted here before
        // comparing.
        query.doNotSortResults();
        assertEquals(list("w,10", "x,100", "y,9"), sorted(query));

        Query pairs = query(reasoner, lit(PARENT, X, Y), X, Y);
        // The rows sort by child first, ascending here with the null comparator, then by parent in
        // reverse text order. Both y rows come before y,z, and x comes before w.
        pairs.sortResults(new int[] { 1, 0 }, new Comparator[] { null, Collections.reverseOrder(new TextOrder()) });
        assertEquals(list("x,y", "w,y", "y,z"), answers(pairs));
        try {
            // A two-variable query has only columns 0 and 1.
            pairs.sortResults(new int[] { 2 });
            fail("sorted by a column the query does not have");
        }
        catch (KAON2Exception expected) {
        }
    }

    /** Orders terms by their text. */
    static class TextOrder implements Comparator<Term> {
        /**
         * Compares the full printed terms, URI included, in String order.
         */
        public int compare(Term first, Term second) {
            return first.toString().compareTo(second.toString());
        }
    }

    @Test
    public void defaultNegation() throws Exception {
        Reasoner reasoner = family(f.subClassOf(c("Student"), c("Learner"))).createReasoner();
        // over a class the reduction derives, and over a rule's head
        assertEquals(list("w", "x"), sorted(query(reasoner, f.conjunction(lit(c("Person"), X), f.defaultNegation(lit(c("Learner"), X))), X)));
        // x and w reach z through y, so only y has no grandchild.
        assertEquals(list("y"), sorted(query(reasoner, f.conjunction(lit(c("Person"), X), f.defaultNegation(f.exists(new Variable[] { Z }, lit(GRANDPARENT, X, Z)))), X)));
        // not (not Learner): a double negation
        assertEquals(list("y"), sorted(query(reasoner, f.conjunction(lit(c("Person"), X), f.defaultNegation(f.defaultNegation(lit(c("Learner"), X)))), X)));
        // not (exists Y: parent(X,Y) and Student(Y)): the persons without a student child
        assertEquals(list("y"), sorted(query(reasoner, f.conjunction(lit(c("Person"), X),
                f.defaultNegation(f.exists(new Variable[] { Y }, f.conjunction(lit(PARENT, X, Y), lit(c("Student"), Y))))), X)));
        // a variable only under the negation is not bound: the rule is refused
        try {
            answers(query(reasoner, f.conjunction(lit(c("Person"), X), f.literal(false, PARENT, X, Y)), X));
            fail("a negated literal with an unbound variable evaluated");
        }
        catch (KAON2Exception expected) {
        }
    }
}
