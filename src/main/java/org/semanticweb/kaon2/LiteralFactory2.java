/*
 * Represents logic literals as immutable values that are interned in a shared pool, so every
 * factory method and deserialization yields the pooled instance for an equal literal. Queries,
 * substitution and complements all build new literals through create rather than changing fields.
 * Structural equality in isEqualTo and computeHashCode covers polarity, predicate, module and
 * arguments, and keys the pool. Text output in toString pairs with parse, which rebuilds only
 * positive literals without a module.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A literal: a predicate applied to terms, positive or default-negated, in an optional module.
 * A negative literal is the default negation of its atom, so the default complement of a literal
 * flips its polarity, and its classical complement is a {@link ClassicalNegation2}.
 * <p>
 * Text: <tt>[predicate term ...]</tt>; a negative literal is written as the default negation of
 * its positive literal.
 */
public class LiteralFactory2 extends AbstractFormula implements Literal {
    private static final long serialVersionUID=5806377413117301734L;

    /**
     * Shared by every literal with no arguments, so the create methods allocate no empty array for
     * them.
     */
    protected static final Term[] NO_ARGUMENTS=new Term[0];

    /**
     * May be null when the literal has no module; every method that reads it checks for null
     * first.
     */
    protected final Term module;
    protected final boolean positive;
    protected final Predicate predicate;
    protected final Term[] arguments;

    /**
     * Stores the array as given, so callers must hand over an array nothing else changes; the
     * create methods pass a private copy before interning.
     */
    protected LiteralFactory2(Term module,boolean positive,Predicate predicate,Term[] arguments) {
        super(null);
        this.module=module;
        this.positive=positive;
        this.predicate=predicate;
        this.arguments=arguments;
    }

    public Term getModule() {
        return module;
    }

    public boolean isPositive() {
        return positive;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public PredicateSymbol getPredicateSymbol() {
        // Returns null when the predicate is not a PredicateSymbol, for example some other
        // Predicate implementation.
        return predicate instanceof PredicateSymbol ? (PredicateSymbol)predicate : null;
    }

    public Term[] getArguments() {
        // Returns a copy, so changes to the returned array cannot reach the interned literal's own
        // arguments.
        return arguments.clone();
    }

    public int getArity() {
        return arguments.length;
    }

    public Term getArgument(int index) {
        return arguments[index];
    }

    public boolean isArgumentBoundToVariable(int index) {
        return arguments[index] instanceof Variable;
    }

    public boolean isArgumentBoundToConstant(int index) {
        return arguments[index] instanceof Constant;
    }

    public boolean isArgumentBoundToFunctionalTerm(int index) {
        // Constants are excluded, so a constant argument reports only as a constant and not also
        // as a functional term.
        return arguments[index] instanceof FunctionalTerm && !(arguments[index] instanceof Constant);
    }

    /**
     * The variable at the index, or null if the argument there is no variable.
     */
    public Variable getArgumentVariable(int index) {
        return isArgumentBoundToVariable(index) ? (Variable)arguments[index] : null;
    }

    public Constant getArgumentConstant(int index) {
        return isArgumentBoundToConstant(index) ? (Constant)arguments[index] : null;
    }

    public FunctionalTerm getArgumentFunctionalTerm(int index) {
        return isArgumentBoundToFunctionalTerm(index) ? (FunctionalTerm)arguments[index] : null;
    }

    public boolean containsVariable(Variable variable) {
        for (Term argument : arguments)
            if (argument.containsVariable(variable))
                return true;
        // The module counts as well; a null module adds no variables.
        return module!=null && module.containsVariable(variable);
    }

    public Literal replacePredicate(Predicate predicate) {
        // The result comes from create, so it is interned and its argument array is copied again.
        return create(module,positive,predicate,arguments);
    }

    public Literal replacePredicateAndPolarity(boolean newPolarity,Predicate predicate) {
        return create(module,newPolarity,predicate,arguments);
    }

    public Literal replaceModule(Term module) {
        return create(module,positive,predicate,arguments);
    }

    public void getFreeVariables(Set<Variable> result) {
        for (Term argument : arguments)
            argument.getFreeVariables(result);
        if (module!=null)
            module.getFreeVariables(result);
    }

    public boolean isClosed() {
        for (Term argument : arguments)
            if (!argument.isClosed())
                return false;
        return module==null || module.isClosed();
    }

    public boolean isGround() {
        for (Term argument : arguments)
            if (!argument.isGround())
                return false;
        return module==null || module.isGround();
    }

    public Literal apply(Map<Variable,Term> substitution) {
        Term[] newArguments=new Term[arguments.length];
        for (int index=0;index<arguments.length;index++)
            newArguments[index]=arguments[index].apply(substitution);
        // The module is substituted like the arguments, and a null module stays null; polarity and
        // predicate carry over unchanged.
        return create(module==null ? null : module.apply(substitution),positive,predicate,newArguments);
    }

    public boolean isInNNF() {
        // A literal counts as being in negation normal form, so getNNF returns the literal itself.
        return true;
    }

    public Literal getNNF() {
        return this;
    }

    public ClassicalNegation2 getClassicalComplementNNF() {
        return ClassicalNegation2.create(null,this);
    }

    public Literal getDefaultComplementNNF() {
        // Only the polarity flips, so taking the default complement twice gives back an equal, and
        // therefore pooled, literal.
        return create(module,!positive,predicate,arguments);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        if (!positive) {
            // A negative literal is written as the default negation wrapped around the positive
            // form; the second ']' below closes that wrapper.
            appendOpening(buffer,DEFAULT_NEGATION);
            buffer.append(' ');
        }
        buffer.append('[');
        predicate.toString(buffer,namespaces);
        for (Term argument : arguments) {
            buffer.append(' ');
            FunctionalTermImpl.appendTerm(argument,buffer,namespaces);
        }
        buffer.append(']');
        if (!positive)
            buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // Negative polarity adds 1 and each argument folds in as result*7+hash. For example, a
        // positive literal with no module and one argument a gives
        // predicate.hashCode()*7+a.hashCode().
        int result=predicate.hashCode()+(positive ? 0 : 1)+(module==null ? 0 : module.hashCode());
        for (Term argument : arguments)
            result=result*7+argument.hashCode();
        return result;
    }

    public boolean isEqualTo(CacheableBase object) {
        // Precondition: the caller passes another LiteralFactory2, otherwise the cast throws
        // ClassCastException.
        LiteralFactory2 that=(LiteralFactory2)object;
        if (positive!=that.positive || !predicate.equals(that.predicate) || arguments.length!=that.arguments.length)
            return false;
        // Modules match when both are null or the same reference, or when both are non-null and
        // equal; a null module never matches a non-null one.
        if (module!=that.module && (module==null || !module.equals(that.module)))
            return false;
        for (int index=0;index<arguments.length;index++)
            if (!arguments[index].equals(that.arguments[index]))
                return false;
        return true;
    }

    protected Object readResolve() {
        // Swaps a deserialized copy for the pooled instance, so equal literals stay a single
        // object after serialization.
        return instances.intern(this);
    }

    protected static final InternPool<LiteralFactory2> instances=new InternPool<LiteralFactory2>();

    public static LiteralFactory2 create(Term module,boolean positive,Predicate predicate,Term... arguments) {
        // Copies varargs arrays, so a caller that later changes its array cannot alter the
        // interned literal.
        Term[] copy=arguments.length==0 ? NO_ARGUMENTS : arguments.clone();
        return instances.intern(new LiteralFactory2(module,positive,predicate,copy));
    }

    public static LiteralFactory2 create(Term module,boolean positive,Predicate predicate,List<? extends Term> arguments) {
        // toArray gives a fresh array owned by the new literal; an empty list shares NO_ARGUMENTS.
        Term[] array=arguments.isEmpty() ? NO_ARGUMENTS : arguments.toArray(new Term[arguments.size()]);
        return instances.intern(new LiteralFactory2(module,positive,predicate,array));
    }

    /**
     * Reads a positive literal whose '[' has been read: the predicate (a word, taken as a predicate
     * symbol whose arity is the number of terms) and the terms up to the closing ']'.
     */
    public static LiteralFactory2 parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        // The word may be a namespace-prefixed name, and expandString turns it into the full URI.
        String uri=namespaces.expandString(tokenizer.sval);
        DescriptionBase.nextToken(tokenizer);
        List<Term> arguments=new ArrayList<Term>();
        // Each call to FunctionalTermImpl.parse moves the tokenizer forward, and the loop ends
        // when the current token is the closing ']'.
        while (tokenizer.ttype!=']')
            arguments.add(FunctionalTermImpl.parse(tokenizer,namespaces));
        // The arity is the number of parsed terms, so "[p a b]" gives a predicate of arity 2. The
        // result is always positive and has no module.
        return create(null,true,BuiltinPredicates.create(uri,arguments.size()),arguments);
    }

}
