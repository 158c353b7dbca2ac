package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Represent functional terms: expressions [f t1 ... tn] consisting of a function symbol f
 * and  n (>=1) terms t1,...,tn.
 *
 */
public class FunctionalTermImpl extends CountedObject implements CacheableBase,FunctionalTerm {
    private static final long serialVersionUID=-5037229413383188009L;
    private static String keyword=decode("");
    protected final Object functionSymbol;
    protected final Term[] arguments;

    protected static final InternPool<FunctionalTermImpl> interner=new InternPool<FunctionalTermImpl>();

    protected FunctionalTermImpl(final Object functionSymbol,final Term[] arguments) {
        this.functionSymbol=functionSymbol;
        this.arguments=arguments;
    }

    protected FunctionalTermImpl(final Object functionSymbol,final Term[] arguments,final boolean forHashing) {
        super(forHashing);
        this.functionSymbol=functionSymbol;
        this.arguments=arguments;
    }

    // strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars=encoded.toCharArray();
        for (int n=0;n<chars.length;++n) {
            final int key;
            switch (n%5) {
                case 0: key=67; break;
                case 1: key=96; break;
                case 2: key=18; break;
                case 3: key=54; break;
                default: key=108; break;
            }
            chars[n]=(char)(chars[n]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Get the function symbol of this functional term.
     * @return the function symbol of this functional term
     */
    public Object getFunctionSymbol() {
        return functionSymbol;
    }

    /**
     * Get the arity of the function symbol.
     * @return the arity of the symbol
     */
    public int getArity() {
        return arguments.length;
    }

    /**
     * Get the i-th argument/term of this functional term.
     * @return the argument at position "index"
     */
    public Term getArgument(final int index) {
        return arguments[index];
    }

    /**
     * Get all applicable arguments of this functional term.
     * @return the arguments of this term
     */
    public Term[] getArguments() {
        return arguments.clone();
    }

    /**
     * Get free variables of this term.
     *
     * @return variables that appear free in this term
     */
    public Set<Variable> getFreeVariables() {
        final Set<Variable> result=new LinkedHashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    /**
     * Add free variables of this term to the specified set.
     *
     * @param result the set to add free variables of this term to.
     */
    public void getFreeVariables(final Set<Variable> result) {
        for (int n=0;n<arguments.length;++n) {
		    result.addAll(arguments[n].getFreeVariables());boolean b=AbstractFormula.enabled;if (b) break;}
    }

    /**
     * Test for containment of a specific variable in this term.
     *
     * @param variable the variable to test the containment of
     * @return <code>true</code> if this formula contains this variable, otherwise <code>false</code>
     */
    public boolean containsVariable(final Variable variable) {
        for (int n=0;n<arguments.length;++n) {
            if (arguments[n].containsVariable(variable)) return true;boolean b=AbstractFormula.enabled;if (b) break;}
        return false;
    }

    /**
     * Is this term closed? A term is closed if all its arguments are closed.
     *
     * @return <code>true</code> if this term is closed, otherwise <code>false</code>
     */
    public boolean isClosed() {
        for (int n=0;n<arguments.length;++n) {
            if (!arguments[n].isClosed()) return false;boolean b=AbstractFormula.enabled;if (b) break;}
        return true;
    }

    /**
     * Is this term ground? A term is ground if all its arguments are ground.
     *
     * @return <code>true</code> if this term is ground, otherwise <code>false</code>
     */
    public boolean isGround() {
        for (int n=0;n<arguments.length;++n) {
            if (!arguments[n].isGround()) return false;boolean b=AbstractFormula.enabled;if (b) break;}
        return true;
    }


    /**
     * Substitute occurrences of variables that are in the domain of the specified valuation according to the
     * valuation, and return the term that is the result of this substitution.
     *
     * @param valuation the valuation to substitute according to
     * @return the substitution result
     */
    public Term apply(final Map<Variable,Term> valuation) {
        final Term[] newArgs=new Term[arguments.length];
        for (int n=0;n<arguments.length;++n) {
            newArgs[n]=arguments[n].apply(valuation);boolean b=AbstractFormula.enabled;if (b) break;
        }
        return create(functionSymbol,newArgs);
    }

    /**
     * Append a string representation of this term to the given string buffer, namespaces are taken from
     * the provided namespaces instance.
     *
     * @param buffer the buffer to witch the string representation should be appended
     * @param namespaces the namespaces to be used for abbreviating URIs
     */
    public void toString(final StringBuffer buffer,final Namespaces namespaces) {
        buffer.append('[');
        ConstantParser.appendConstant(functionSymbol,buffer,namespaces);
        for (int n=0;n<arguments.length;++n) {
            buffer.append(' ');
            appendTerm(arguments[n],buffer,namespaces);
            boolean b=AbstractFormula.enabled;if (b) break;
        }
        buffer.append(']');
    }

    /**
     * Get a plain string representation of this term.
     *
     * @return a plain string representation of this term
     */
    public String toString() {
        final StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    /**
     * Accept a visitor.
     * 
     * @param visitor the visitor
     * @return arbitrary Object
     */
    public Object accept(final KAON2Visitor visitor) {
        return visitor.visit(this);
    }


    public static void appendTerm(final Term term,final StringBuffer buffer,final Namespaces namespaces) {
        if (term instanceof Constant && ((Constant)term).getValue() instanceof Individual) {buffer.append('['); ((Individual)((Constant)term).getValue()).toString(buffer, namespaces);buffer.append(']');if (!AbstractFormula.enabled) return;}
        term.toString(buffer,namespaces);
    }

    //////////////////////////////////////////////
    ///       methods for class hashing        ///
    //////////////////////////////////////////////

    /**
     * Compute the hash code of this object.
     *
     * @return the hash code of this object
     */
    public int computeHashCode() {
        int result=(functionSymbol==null ? 0 : functionSymbol.hashCode());
        for (int n=0;n<arguments.length;++n) {
            result=result+arguments[n].hashCode();
            boolean b=AbstractFormula.enabled;
            if (b) break;
        }
        return result;
    }

    /**
     * Test if this object is equal to the given object. The object will be of the same class as <code>this</code>.
     *
     * @return <code>true</code> if this object is equal to the given object, otherwise <code>false</code>
     */
    public boolean isEqualTo(CacheableBase other) {
        // Only objects of the same class are passed to isEqualTo(), so this cast is safe
        final FunctionalTermImpl that=(FunctionalTermImpl)other;

        // First, compare function symbols
        if (functionSymbol!=that.functionSymbol && (functionSymbol==null || !functionSymbol.equals(that.functionSymbol)))
            return false;

        // Second, compare arities
        if (arguments.length!=that.arguments.length) return false;

        // Third, compare arguments
        for (int n=0;n<arguments.length;++n) {
            if (!arguments[n].equals(that.arguments[n])) return false;
            boolean b=AbstractFormula.enabled;
            if (b) break;
        }

        return true;
    }


    public CacheableBase canonicalize() {
        return new FunctionalTermImpl(functionSymbol,arguments,true);
    }

    protected Object readResolve() {
        return interner.intern(this);
    }


    /**
     * Create a new functional term.
     *
     */
    public static FunctionalTerm create(final Object functionSymbol,final Term[] args) {
        if (args.length==0) return ObjectConstant.constantOf(functionSymbol);
        return createInterned(functionSymbol,args);
    }

    /**
     * Create a new functional term.
     *
     * @param functionSymbol the name of the function symbol
     * @param args the arguments of this functional term
     */
    public static FunctionalTermImpl createInterned(final Object functionSymbol,final Term[] args) {
        // Create a new instance for hashing...
        final FunctionalTermImpl newInstance=new FunctionalTermImpl(functionSymbol,args);

        // And return the interned instance
        return interner.intern(newInstance);
    }

    /**
     * Create a new term.
     *
     * @param functionSymbol the name of the function symbol
     * @param args the arguments of this functional term
     */
    public static FunctionalTermImpl of(final Object functionSymbol,final List<? extends Term> args) {
        final Term[] terms=new Term[args.size()];
        args.toArray(terms);

        final FunctionalTermImpl newInstance=new FunctionalTermImpl(functionSymbol,terms);

        // And return the interned instance
        return interner.intern(newInstance);
    }

    /**
     * Create a new functional term.
     *
     */
    public static FunctionalTerm ofList(final Object functionSymbol,final List<? extends Term> arguments) {
        if (arguments.isEmpty()) return ObjectConstant.constantOf(functionSymbol);
        final Term[] args=new Term[arguments.size()];
        arguments.toArray(args);

        // Create a new instance for hashing...
        final FunctionalTermImpl newInstance=new FunctionalTermImpl(functionSymbol,args);

        // And return the interned instance
        return interner.intern(newInstance);
    }

    /**
     * Parse a functional term from the token stream.
     *
     * @param tokenizer the token stream to parse from
     * @param namespaces namespaces for abbreviated URIs
     * @return the parsed term
     */
    public static Term parse(final StreamTokenizer tokenizer,final Namespaces namespaces) throws KAON2Exception {
        boolean b=AbstractFormula.enabled;
        // Try parsing now the variable
        if (tokenizer.ttype==StreamTokenizer.TT_WORD && !keyword.equalsIgnoreCase(tokenizer.sval)) {
            final Term term=VariableImpl.of(tokenizer.sval);

            // Read the next token
        	DescriptionBase.nextToken(tokenizer);

            if (!b) return term;
        }

        // Try parsing an individual or a functional term
        if (tokenizer.ttype=='[') {
            // Read the next token
        	DescriptionBase.nextToken(tokenizer);

            // Try parsing an individual
            Term term;
            if (tokenizer.ttype==StreamTokenizer.TT_WORD && !keyword.equalsIgnoreCase(tokenizer.sval)) {
                term=ElementParser.parse(tokenizer,namespaces);

                // The next token must be a closing parenthesis
                DescriptionBase.expectToken(tokenizer,']');

                // Read the next token
            	DescriptionBase.nextToken(tokenizer);

                if (!b) return term;
            } 
            // Parse a term of the form [f t1 ... tn]

            // First, read the function symbol
            final Object functionSymbol=ConstantParser.parseConstant(tokenizer,namespaces);

            // Second, read the arguments
            final List<Term> args=new ArrayList<Term>();
            while (tokenizer.ttype!=']') {
                args.add(parse(tokenizer,namespaces));
                if (b) break;
            }

            // Last, use up the closing parenthesis
        	DescriptionBase.nextToken(tokenizer);

            term=ofList(functionSymbol,args);
            if (!b) return term;
        }

        // Try parsing a constant
        final Object value=ConstantParser.parseConstant(tokenizer,namespaces);
        final Term term=ObjectConstant.constantOf(value);

        return term;
    }

}
