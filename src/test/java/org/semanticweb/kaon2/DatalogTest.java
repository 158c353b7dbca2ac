/*
 * Builds small Datalog programs from factory facts and rules, then evaluates one predicate of each
 * through a PredicateCursor. It compares the sorted answers with the expected local names. Every
 * test goes through the query helper, which wraps the rule list in a fresh OntologyIndex and
 * cursor, so no state carries over between tests. The closure helper supplies an edge graph with a
 * two-node cycle. Two tests reuse it, and one of them adds default negation over it. Answers are
 * cut to the text after the first '#' and sorted, so the assertions do not depend on the cursor's
 * order.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

import static org.junit.Assert.*;

/** Datalog programs of factory rules evaluated through PredicateCursor, PredicateProgram and RuleEvaluator3. */
public class DatalogTest {
    private static final KAON2Factory f = KAON2Manager.factory();
    private static final Variable X = f.variable("X"), Y = f.variable("Y"), Z = f.variable("Z");

    /**
     * All individuals and predicate symbols share one namespace ending in '#', so query can strip
     * everything up to it and compare bare names such as "a".
     */
    private static Individual ind(String name) { return f.individual("http://t#" + name); }
    private static PredicateSymbol p(String name, int arity) { return f.predicateSymbol("http://t#" + name, arity); }
    private static Literal lit(Predicate p, Term... t) { return f.literal(true, p, t); }
    private static Literal neg(Predicate p, Term... t) { return f.literal(false, p, t); }
    /**
     * A fact is a rule with the literal as its head and an empty body.
     */
    private static Rule fact(Literal l) { return f.rule(l, new Formula[0]); }

    /**
     * Opens a cursor on p over the given rules and collects each row as comma-joined local names.
     * It closes the cursor after the last row and sorts the names. The boolean array has one entry
     * per argument of p, all left false.
     */
    private static List<String> query(Collection<Rule> rules, Predicate p) throws Exception {
        OntologyIndex index = new OntologyIndex(new EquivalenceClasses(), new QueryOptions(), null);
        PredicateCursor cursor = new PredicateCursor(null, InterruptFlag.INSTANCE, index, new TupleComparator(), rules, p, new boolean[p.getArity()], null);
        List<String> result = new ArrayList<String>();
        cursor.open();
        // The row array is fetched once before the loop, and the same array is read after each
        // next(), so the answers depend on the cursor refilling it in place.
        Object[] row = cursor.getRow();
        while (!cursor.isAfterLast()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < p.getArity(); i++) {
                String s = String.valueOf(row[i]);
                b.append(i > 0 ? "," : "").append(s.substring(s.indexOf('#') + 1));
            }
            result.add(b.toString());
            cursor.next();
        }
        cursor.close();
        Collections.sort(result);
        return result;
    }

    /**
     * Edges a→b, b→c and c→d form a chain, and d→c closes a cycle between c and d. path is the
     * transitive closure, built from a base rule and a rule that joins two paths.
     */
    private static List<Rule> closure() {
        PredicateSymbol edge = p("edge", 2), path = p("path", 2);
        List<Rule> rules = new ArrayList<Rule>();
        String[] chain = { "a", "b", "c", "d" };
        for (int i = 0; i + 1 < chain.length; i++)
            rules.add(fact(lit(edge, ind(chain[i]), ind(chain[i + 1]))));
        rules.add(fact(lit(edge, ind("d"), ind("c"))));
        rules.add(f.rule(lit(path, X, Y), new Formula[] { lit(edge, X, Y) }));
        rules.add(f.rule(lit(path, X, Z), new Formula[] { lit(path, X, Y), lit(path, Y, Z) }));
        return rules;
    }

    @Test
    public void transitiveClosure() throws Exception {
        // a reaches b, c and d, and b reaches c and d. c and d reach each other and, through the
        // cycle, themselves (c→d→c gives c,c). Nothing reaches a.
        assertEquals(Arrays.asList("a,b", "a,c", "a,d", "b,c", "b,d", "c,c", "c,d", "d,c", "d,d"), query(closure(), p("path", 2)));
    }

    @Test
    public void defaultNegationOverLowerStratum() throws Exception {
        PredicateSymbol node = p("node", 1), reach = p("reach", 1), unreach = p("unreach", 1);
        List<Rule> rules = closure();
        for (String n : new String[] { "a", "b", "c", "d", "z" })
            rules.add(fact(lit(node, ind(n))));
        // reach holds what b's paths lead to, which is c and d.
        rules.add(f.rule(lit(reach, Y), new Formula[] { lit(p("path", 2), ind("b"), Y) }));
        // unreach is node minus reach, which leaves a, b (b has no path back to itself) and z,
        // which has no edges. The negated reach sits in a lower stratum than unreach.
        rules.add(f.rule(lit(unreach, X), new Formula[] { lit(node, X), neg(reach, X) }));
        assertEquals(Arrays.asList("a", "b", "z"), query(rules, unreach));
    }

    @Test
    public void unstratifiableNegationIsRefused() throws Exception {
        PredicateSymbol smoke = p("smoke", 1), pp = p("pp", 1), qq = p("qq", 1);
        List<Rule> rules = new ArrayList<Rule>();
        rules.add(fact(lit(smoke, ind("k"))));
        // pp depends negatively on qq and qq negatively on pp. This cycle through negation cannot
        // be stratified, so evaluation must throw KAON2Exception instead of returning answers.
        rules.add(f.rule(lit(pp, X), new Formula[] { lit(smoke, X), neg(qq, X) }));
        rules.add(f.rule(lit(qq, X), new Formula[] { lit(smoke, X), neg(pp, X) }));
        try {
            query(rules, pp);
            fail("negation through recursion evaluated");
        }
        catch (KAON2Exception expected) {
        }
    }

    @Test
    public void equalityMergesIndividuals() throws Exception {
        PredicateSymbol q = p("q", 1), r = p("r", 1), s = p("s", 1), same = p("same", 2);
        List<Rule> rules = new ArrayList<Rule>();
        rules.add(fact(lit(q, ind("a"))));
        rules.add(fact(lit(r, ind("b"))));
        rules.add(fact(lit(same, ind("a"), ind("b"))));
        // Deriving equality from same(a,b) merges a and b, so q(a) and r(b) join in s, and the
        // answer lists both names of the merged individual.
        rules.add(f.rule(lit(f.equal(), X, Y), new Formula[] { lit(same, X, Y) }));
        rules.add(f.rule(lit(s, X), new Formula[] { lit(q, X), lit(r, X) }));
        assertEquals(Arrays.asList("a", "b"), query(rules, s));
    }

    @Test
    public void disjunctiveHead() throws Exception {
        PredicateSymbol c = p("c", 1), a = p("a", 1), b = p("b", 1), d = p("d", 1);
        List<Rule> rules = new ArrayList<Rule>();
        rules.add(fact(lit(c, ind("x"))));
        rules.add(fact(lit(c, ind("y"))));
        rules.add(fact(lit(b, ind("y"))));
        // c(X) implies a(X) or b(X). For y the disjunction is already met by b(y); for x neither
        // branch is forced. So a stays empty and b holds only y, yet d, which follows from either
        // branch, holds for both x and y.
        rules.add(f.rule(Arrays.asList(lit(a, X), lit(b, X)), false, Arrays.asList(lit(c, X))));
        rules.add(f.rule(lit(d, X), new Formula[] { lit(a, X) }));
        rules.add(f.rule(lit(d, X), new Formula[] { lit(b, X) }));
        assertEquals(Arrays.asList("x", "y"), query(rules, d));
        assertEquals(Collections.emptyList(), query(rules, a));
        assertEquals(Arrays.asList("y"), query(rules, b));
    }
}
