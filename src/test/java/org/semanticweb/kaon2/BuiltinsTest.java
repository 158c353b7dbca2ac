/*
 * Tests built-in expressions in two ways. One test runs an expression inside a reasoner query over
 * a one-fact ontology. The others build evaluator trees by hand and evaluate them against the
 * fixed TUPLE. The assertions pin down which number type results from mixed operands, how
 * comparisons and logic combine, and how casts, string functions and the expression parser behave.
 */
package org.semanticweb.kaon2;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

import static org.junit.Assert.*;

/** A built-in expression in a query binds its value; the evaluators compute on tuples of terms. */
public class BuiltinsTest {
    @Test
    public void builtInExpressionInAQuery() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        // The nanoTime suffix gives each run a fresh ontology URI, so repeated runs do not clash.
        Ontology ontology = KAON2Manager.newConnection().createOntology("http://example.org/builtins-" + System.nanoTime(), new HashMap<String, Object>());
        PredicateSymbol p = f.predicateSymbol("http://t#p", 1);
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(f.literal(true, p, f.individual("http://t#a")), OntologyChangeEvent.ChangeType.ADD)));
        Variable x = f.variable("X"), y = f.variable("Y");
        // The evaluate literal takes the quoted expression text and binds its value to Y, while
        // p(X) supplies the single individual a.
        Query query = ontology.createReasoner().createQuery(f.conjunction(f.literal(true, p, x), f.literal(true, f.evaluate(2), f.constant("'ab'"), y)), new Variable[] { x, y }, null, null);
        query.open();
        assertFalse(query.afterLast());
        assertEquals(f.individual("http://t#a"), query.tupleBuffer()[0]);
        // The parsed string loses its single quotes, so 'ab' binds Y to ab.
        assertEquals(f.constant("ab"), query.tupleBuffer()[1]);
        query.next();
        assertTrue(query.afterLast());
        query.close();
    }

    /**
     * c wraps a value as a constant term, k makes an evaluator that always yields that term, and a
     * reads position index of the tuple.
     */
    private static Term c(Object value) { return KAON2Manager.factory().constant(value); }
    private static ExpressionEvaluator k(Object value) { return new TermEvaluator(c(value)); }
    private static ExpressionEvaluator a(int index) { return new ValueEvaluator(index); }

    /**
     * The positions are 0 text, 1 Integer 7, 2 Double 2.5, 3 Byte 3, 4 a BigInteger of 10^20, 5
     * text with extra spaces and 6 Long 10.
     */
    private static final Term[] TUPLE = { c("expr"), c(Integer.valueOf(7)), c(Double.valueOf(2.5)), c(Byte.valueOf((byte)3)),
        c(new BigInteger("100000000000000000000")), c("  a  b c "), c(Long.valueOf(10)) };

    private static Object value(ExpressionEvaluator evaluator) throws KAON2Exception {
        // The evaluators tested here are given a null context. The cast to Constant means every
        // result must be a constant term.
        return ((Constant)evaluator.evaluate(null, TUPLE)).getValue();
    }

    @Test
    public void arithmeticPromotesTypes() throws KAON2Exception {
        // Integer 7 plus Double 2.5 widens to Double 9.5.
        assertEquals(Double.valueOf(9.5), value(new AddEvaluator(a(1), a(2))));
        // Byte 3 plus Byte 3 stays a Byte, giving 6.
        assertEquals(Byte.valueOf((byte)6), value(new AddEvaluator(a(3), a(3))));
        // Long 10 minus Integer 7 gives Long 3, so the wider operand sets the type.
        assertEquals(Long.valueOf(3), value(new SubtractEvaluator(a(6), a(1))));
        // Integer 7 modulo Byte 3 gives Integer 1.
        assertEquals(Integer.valueOf(1), value(new ModuloEvaluator(a(1), a(3))));
        // the remainder keeps the dividend's sign for big integers as for the other types
        assertEquals(new BigInteger("-2"), value(new ModuloEvaluator(k(new BigInteger("-100000000000000000000")), a(1))));
        // 10^20 plus 7 stays a BigInteger with no overflow.
        assertEquals(new BigInteger("100000000000000000007"), value(new AddEvaluator(a(4), a(1))));
        assertEquals(Integer.valueOf(-7), value(new NegateEvaluator(a(1))));
        // The largest of 7, 2.5 and 3 is 7, returned as a Double because a Double operand is
        // present.
        assertEquals(Double.valueOf(7), value(new MaxEvaluator(a(1), a(2), a(3))));
        try {
            // Dividing by zero must raise a KAON2Exception rather than yield a value.
            new DivideEvaluator(a(1), k(0)).evaluate(null, TUPLE);
            fail("division by zero computed");
        }
        catch (KAON2Exception expected) {
        }
    }

    @Test
    public void comparisonsAndLogic() throws KAON2Exception {
        assertEquals(Boolean.FALSE, value(new LessThanEvaluator(a(1), a(2))));
        // Integer 7 and Long 7 compare as equal numbers despite their types.
        assertEquals(Boolean.TRUE, value(new GreaterOrEqualEvaluator(a(1), k(Long.valueOf(7)))));
        // Strings compare in lexical order.
        assertEquals(Boolean.TRUE, value(new LessThanEvaluator(k("a"), k("b"))));
        // 7 > 2.5 holds, and so does the negation of 7 < 2.5.
        assertEquals(Boolean.TRUE, value(new AndEvaluator(new GreaterThanEvaluator(a(1), a(2)), new NotEvaluator(new LessThanEvaluator(a(1), a(2))))));
        assertEquals(Boolean.TRUE, value(new OrEvaluator(k(Boolean.FALSE), new EqualEvaluator(a(1), k(Integer.valueOf(7))))));
    }

    @Test
    public void castsAndStrings() throws Exception {
        assertEquals(Integer.valueOf(42), value(new IntCastEvaluator(k("42"))));
        // Double 2.5 cast to short gives 2, so the fraction is dropped.
        assertEquals(Short.valueOf((short)2), value(new ShortCastEvaluator(a(2))));
        // Runs of whitespace collapse to one space and the ends are trimmed.
        assertEquals("a b c", value(new NormalizeSpaceEvaluator(a(5))));
        assertEquals(Boolean.TRUE, value(new EndsWithEvaluator(k("ABC"), k("BC"))));
        assertEquals("ab", value(ExpressionParser.parseExpression("'ab'")));
        try {
            // A cast takes one argument, so building it with two must be refused at construction.
            new ShortCastEvaluator(a(1), a(2));
            fail("cast of two values built");
        }
        catch (KAON2Exception expected) {
            // the refusal names the cast, not its base
            assertTrue(expected.getMessage().contains("ShortCastEvaluator"));
        }
    }
}
