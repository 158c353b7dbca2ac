/*
 * Runs query text against the family ontology of QueryTest through a reasoner and compares the
 * answer rows. The text uses the ex prefix or one declared inline. The tests cover SELECT with
 * DISTINCT and ordering modifiers, ASK, CONSTRUCT with storing its results, and groups, UNION,
 * REQUIRED and NOT. The last test checks that malformed text fails with a KAON2Exception whose
 * cause is a ParseException or ParseError giving the line and column.
 */
package org.semanticweb.kaon2.api;

import org.junit.Test;
import org.semanticweb.kaon2.ParseError;
import org.semanticweb.kaon2.ParseException;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

import static org.junit.Assert.*;
import static org.semanticweb.kaon2.api.QueryTest.*;

/** Query text (SELECT, ASK, CONSTRUCT; groups, UNION, NOT, REQUIRED; solution modifiers) and its syntax errors. */
public class QueryTextTest {
    /**
     * One shared prefix table, so every query can write ex: for NS.
     */
    private static final Namespaces EX = new Namespaces();
    static {
        EX.registerPrefix("ex", NS);
    }

    private static Query text(Reasoner reasoner, String text) throws Exception {
        return reasoner.createQuery(EX, text);
    }

    @Test
    public void selectAskConstruct() throws Exception {
        Reasoner reasoner = family().createReasoner();
        // Distinct values of x sorted in descending order give y, x, w.
        assertEquals(list("y", "x", "w"), answers(text(reasoner, "SELECT DISTINCT ?x WHERE { ?x ex:parent ?y } ORDER BY DESC[?x]")));
        // In ascending order w, x, y, the query skips one row and takes one, leaving x.
        assertEquals(list("x"), answers(text(reasoner, "SELECT DISTINCT ?x WHERE { ?x ex:parent ?y } ORDER BY ASC[?x] LIMIT 1 OFFSET 1")));
        // Rows are sorted by y first and then by x in descending order, so x,y comes before w,y,
        // and y,z comes last.
        assertEquals(list("x,y", "w,y", "y,z"), answers(text(reasoner, "PREFIX e: <" + NS + "> SELECT ?x ?y WHERE { ?x e:parent ?y } ORDER BY ?y DESC[?x]")));
        // SELECT * lists x, y and z in the order they first appear in the pattern.
        assertEquals(list("w,y,paris"), answers(text(reasoner, "SELECT * WHERE { CLASS ex:Person [ ?x ] . ?x ex:parent ?y . ?y ex:livesIn ?z } ORDER BY ?x LIMIT 1")));
        // ASK yields one row when the pattern has an answer and none when it does not.
        assertEquals(1, answers(text(reasoner, "ASK { ?x ex:livesIn ex:paris }")).size());
        assertEquals(0, answers(text(reasoner, "ASK WHERE { ?x ex:livesIn ex:rome }")).size());

        Query construct = text(reasoner, "CONSTRUCT { ?x ex:grandparent ?z } WHERE { ?x ex:parent ?y . ?y ex:parent ?z }");
        // Each row of the CONSTRUCT query lists the subject and object of one grandparent triple.
        assertEquals(list("w,z", "x,z"), sorted(construct));
        Ontology output = QueryTest.ontology();
        // The constructed triples are written into output as grandparent property members.
        construct.executeStoreResults(output);
        assertTrue(output.containsAxiom(f.objectPropertyMember(GRANDPARENT, i("w"), i("z")), false));
    }

    @Test
    public void unionNestedGroupsAndNegation() throws Exception {
        Reasoner reasoner = family().createReasoner();
        assertEquals(list("w", "x", "y"), sorted(text(reasoner, "SELECT ?x WHERE { { CLASS ex:Student [ ?x ] } UNION { ?x ex:parent ex:y } }")));
        // a nested group is joined as optional: its new variable is null where it has no answer
        assertEquals(list("w,\"null\"", "x,\"null\"", "y,paris"), sorted(text(reasoner, "SELECT ?x ?z WHERE { CLASS ex:Person [ ?x ] . { ?x ex:livesIn ?z } }")));
        assertEquals(list("w,paris", "x,paris", "y,\"null\""), sorted(text(reasoner, "SELECT ?x ?z WHERE { CLASS ex:Person [ ?x ] . { ?x ex:parent ?y . { ?y ex:livesIn ?z } } }")));
        // with nothing before it too: one row of nulls where it has no answer
        assertEquals(list("\"null\""), sorted(text(reasoner, "SELECT ?x WHERE { { ?x ex:livesIn ex:rome } }")));
        // Unlike a plain nested group, REQUIRED drops a row that has no inner answer. Here each of
        // w, x and y has a parent, so all three remain.
        assertEquals(list("w", "x", "y"), sorted(text(reasoner, "SELECT ?x WHERE { CLASS ex:Person [ ?x ] . REQUIRED { ?x ex:parent ?y } }")));
        // NOT keeps persons with no livesIn answer. The y bound only inside NOT does not become a
        // column of SELECT *.
        assertEquals(list("w", "x"), sorted(text(reasoner, "SELECT * WHERE { CLASS ex:Person [ ?x ] . NOT { ?x ex:livesIn ?y } }")));
        // The inner NOT inside the first NOT, and then the second NOT excluding students, leave w
        // and x.
        assertEquals(list("w", "x"), sorted(text(reasoner, "SELECT ?x WHERE { CLASS ex:Person [ ?x ] . NOT { CLASS ex:Student [ ?x ] . NOT { ?x ex:livesIn ?z } } . NOT { CLASS ex:Student [ ?x ] } }")));
    }

    @Test
    public void syntaxErrorsNameTheirPlace() throws Exception {
        Reasoner reasoner = family().createReasoner();
        // Column 3 of the second line is where ?x starts, the triple missing its object.
        assertCause(reasoner, "SELECT ?x WHERE {\n  ?x ex:parent }", ParseException.class, "line 2, column 3");
        // Column 50 is the round parenthesis where DESC expects a square bracket.
        assertCause(reasoner, "SELECT ?x WHERE { ?x ex:parent ?y } ORDER BY DESC(?x)", ParseException.class, "line 1, column 50");
        // Column 43 is where ten starts, in place of a number after LIMIT.
        assertCause(reasoner, "SELECT ?x WHERE { ?x ex:parent ?y } LIMIT ten", ParseException.class, "line 1, column 43");
        // The text ends at column 33, so column 34 is just past the end, where the closing brace
        // is missing.
        assertCause(reasoner, "SELECT ?x WHERE { ?x ex:parent ?y", ParseException.class, "line 1, column 34");
        // An unterminated string literal fails as a ParseError, not a ParseException, at column 26
        // just past the end of the second line.
        assertCause(reasoner, "SELECT ?x\nWHERE { ?x ex:parent \"y }", ParseError.class, "line 2, column 26");
    }

    /**
     * Parse failures reach the caller as a KAON2Exception wrapping the parser's own exception. The
     * place must appear in that cause's message.
     */
    private static void assertCause(Reasoner reasoner, String text, Class<?> kind, String place) throws Exception {
        try {
            text(reasoner, text);
            fail("parsed: " + text);
        }
        catch (KAON2Exception expected) {
            // The query text serves as the failure message, so a failing case shows which text it
            // was.
            assertTrue(text, kind.isInstance(expected.getCause()));
            assertTrue(expected.getCause().getMessage(), expected.getCause().getMessage().contains(place));
        }
    }
}
