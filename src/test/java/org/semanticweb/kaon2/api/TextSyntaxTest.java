/*
 * Prints a binary literal with prefix t registered and parses the text back through the same
 * namespaces, expecting an equal literal. The same text written twice in one string parses as two
 * axioms. A prefixed name reads as a class and, in brackets, as an individual. An unclosed bracket
 * must raise KAON2Exception.
 */
package org.semanticweb.kaon2.api;

import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Literal;

import static org.junit.Assert.*;

/** What the factory prints in the text syntax it reads back, as far as the blank keywords allow. */
public class TextSyntaxTest {
    private final KAON2Factory f = KAON2Manager.factory();

    @Test
    public void printAndReadBack() throws KAON2Exception {
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("t", "http://t#");
        Literal literal = f.literal(true, f.predicateSymbol("http://t#p", 2), f.individual("http://t#a"), f.constant("x"));
        StringBuffer text = new StringBuffer();
        literal.toString(text, namespaces);
        assertEquals(literal, f.formula(text.toString(), namespaces));
        List<Axiom> axioms = f.axioms(text + " " + text, namespaces);
        assertEquals(2, axioms.size());
        assertEquals(literal, axioms.get(1));
        assertEquals(f.owlClass("http://t#A"), f.description("t:A", namespaces));
        assertEquals(f.individual("http://t#a"), f.groundTerm("[t:a]", namespaces));
        try {
            f.description("[ t:A", namespaces);
            fail("an unclosed description was read");
        }
        catch (KAON2Exception expected) {
        }
    }
}
