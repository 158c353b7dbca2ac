/*
 * Serves as a named individual and also as a ground term of arity zero. Its value and its function
 * symbol are the object itself, it has no variables, and substitution leaves it unchanged. Both
 * create and deserialization go through pool.intern. parse reads one word token, expands it
 * through the namespaces, and builds the individual from it.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * A named individual. It is a constant term whose value (and function symbol) is the individual
 * itself. In the text syntax it is a word.
 */
public class ElementParser extends NamedEntityImpl implements Individual {
    private static final long serialVersionUID=7340861342355196316L;

    /**
     * One shared empty array serves every instance, since the arity is always zero.
     */
    protected static final Term[] NO_ARGUMENTS=new Term[0];

    protected static final InternPool<ElementParser> pool=new InternPool<ElementParser>();

    protected ElementParser(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public Object getValue() {
        return this;
    }

    public Object getFunctionSymbol() {
        return this;
    }

    public int getArity() {
        return 0;
    }

    public Term getArgument(int index) {
        // With arity zero, every index is out of range.
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public Term[] getArguments() {
        return NO_ARGUMENTS;
    }

    public Set<Variable> getFreeVariables() {
        return Collections.emptySet();
    }

    public void getFreeVariables(Set<Variable> result) {
    }

    public boolean containsVariable(Variable variable) {
        return false;
    }

    public boolean isClosed() {
        return true;
    }

    public boolean isGround() {
        return true;
    }

    public Term apply(Map<Variable,Term> substitution) {
        // A term without variables is unchanged by any substitution.
        return this;
    }

    protected Object readResolve() {
        // This serialization hook replaces the deserialized object with the result of pool.intern,
        // just as create does.
        return pool.intern(this);
    }

    public static ElementParser create(String uri) {
        return pool.intern(new ElementParser(uri));
    }

    /**
     * Reads the individual named by the current word, and moves to the next token.
     */
    public static ElementParser parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // DescriptionBase.expectToken checks that the current token is a word before its text is
        // used.
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        // The word goes through namespaces.expandString before it is interned as the individual's
        // name.
        ElementParser individual=create(namespaces.expandString(tokenizer.sval));
        // Moves past the word, so the caller continues at the following token.
        DescriptionBase.nextToken(tokenizer);
        return individual;
    }

}
