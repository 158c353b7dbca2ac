package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Builds, while the parser reads a FILTER or LET expression, the text of the expression in the syntax of
 * {@link ExpressionParser}, and then the built-in literal that carries it. The literal's first argument is
 * the text; the variables and values of the expression follow as further arguments, each once, and the text
 * refers to them by their position (1 for the first after the text). An assignment literal ends with the
 * variable that receives the value.
 * <p>
 * The spellings this needs are hidden strings (blank): the prefix of a position reference (as in
 * ExpressionParser) and the URIs of the filter and the expression built-in (as in BuiltinPredicateResolver).
 */
public class ExpressionBuilder {
    /** The prefix of a position reference in expression text; a hidden string (blank). */
    protected static final String REFERENCE_PREFIX="";
    /** The URI of the built-in that holds where its expression is true; a hidden string (blank). */
    protected static final String FILTER_URI="";
    /** The URI of the built-in that binds its last argument to the value of its expression; a hidden string (blank). */
    protected static final String EXPRESSION_URI="";

    protected final Parser m_parser;
    protected final StringBuilder m_text;
    protected final List<Term> m_arguments;

    public ExpressionBuilder(Parser parser) {
        m_parser=parser;
        m_text=new StringBuilder();
        m_arguments=new ArrayList<Term>();
    }

    public void append(String text) {
        m_text.append(text);
    }

    public void append(char c) {
        m_text.append(c);
    }

    public void append(Variable variable) {
        appendReference(variable);
    }

    /**
     * Appends a value or a URI of the expression; it is passed as an argument of the literal.
     */
    public void append(Object term) {
        appendReference(m_parser.toTerm(term));
    }

    protected void appendReference(Term term) {
        // indexOf goes by equals, so a term used twice keeps its first position. For example, x+x
        // gives one argument and two references to position 1.
        int index=m_arguments.indexOf(term);
        if (index<0) {
            index=m_arguments.size();
            m_arguments.add(term);
        }
        // Position 0 of the literal holds the text, so the first term gets reference 1.
        m_text.append(REFERENCE_PREFIX).append(index+1);
    }

    /**
     * Returns the literal that holds where the expression is true.
     */
    public Literal toLiteral() {
        List<Term> arguments=new ArrayList<Term>(m_arguments.size()+1);
        arguments.add(KAON2Manager.factory().constant(m_text.toString()));
        arguments.addAll(m_arguments);
        // The arity counts the text plus each distinct term. For example, two distinct variables
        // give arity 3.
        PredicateSymbol predicate=KAON2Manager.factory().predicateSymbol(FILTER_URI,arguments.size());
        return KAON2Manager.factory().literal(true,predicate,arguments);
    }

    /**
     * Returns the literal that binds <code>variable</code> to the value of the expression.
     */
    public Literal toAssignmentLiteral(Variable variable) {
        // The capacity leaves room for the text and for the receiving variable.
        List<Term> arguments=new ArrayList<Term>(m_arguments.size()+2);
        arguments.add(KAON2Manager.factory().constant(m_text.toString()));
        arguments.addAll(m_arguments);
        // The receiving variable always comes last, even when the expression also uses it at its
        // own position.
        arguments.add(variable);
        PredicateSymbol predicate=KAON2Manager.factory().predicateSymbol(EXPRESSION_URI,arguments.size());
        return KAON2Manager.factory().literal(true,predicate,arguments);
    }
}
