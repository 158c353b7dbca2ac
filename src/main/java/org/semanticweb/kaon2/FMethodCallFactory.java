/*
 * Represents one method call inside an F-logic molecule as an interned value: a method name,
 * argument terms, a call type and results, where each result is a Term or a nested FMolecule.
 * Every static create method ends in the array form, which checks and copies its input and returns
 * the instance held by a shared InternPool; readResolve uses the same pool after deserialization.
 * replaceParts and apply also build their new calls through create. parse reads the bracketed
 * layout that toString(StringBuffer,Namespaces) writes, handing terms to FunctionalTermImpl and
 * nested molecules to FlogicMolecule.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A method call of an F-logic molecule: a method name applied to arguments, with results that are
 * terms or nested molecules.
 * <p>
 * Text: <tt>[TYPE name [argument ...] result ...]</tt>, where TYPE is the name of the
 * {@link FMethodCallType} constant.
 */
public class FMethodCallFactory implements FMethodCall, CacheableBase, Serializable {
    private static final long serialVersionUID=-1823474916322045590L;

    /**
     * Shared by every call with no arguments, so create never allocates a fresh empty array.
     */
    public static final Term[] NO_ARGUMENTS=new Term[0];

    protected static final Object[] NO_RESULTS=new Object[0];

    protected final Term methodName;
    protected final Term[] arguments;
    protected final FMethodCallType type;
    /** Each result is a Term or an FMolecule. */
    protected final Object[] results;

    /**
     * Does no copying or checking; create supplies the copied, checked arrays.
     */
    protected FMethodCallFactory(Term methodName,Term[] arguments,FMethodCallType type,Object[] results) {
        this.methodName=methodName;
        this.arguments=arguments;
        this.type=type;
        this.results=results;
    }

    public Term getMethodName() {
        return methodName;
    }

    public FMethodCallType getType() {
        return type;
    }

    public int getNumberOfArguments() {
        return arguments.length;
    }

    public Term getArgument(int index) {
        return arguments[index];
    }

    public Term[] getArguments() {
        // Returns a copy, so a caller cannot change the arrays that the interned instance, its
        // hash and its equality rest on.
        return arguments.clone();
    }

    public int getNumberOfResults() {
        return results.length;
    }

    /**
     * For a nested molecule this returns the molecule's object term rather than null, so callers
     * can read every result position as a term; getResultFMolecule tells the two cases apart.
     */
    public Term getResultTerm(int index) {
        Object result=results[index];
        if (result instanceof FMolecule)
            return ((FMolecule)result).getObject();
        return (Term)result;
    }

    public FMolecule getResultFMolecule(int index) {
        Object result=results[index];
        return result instanceof FMolecule ? (FMolecule)result : null;
    }

    public Object[] getResults() {
        return results.clone();
    }

    public FMethodCall replaceParts(Term methodName,Term[] arguments,FMethodCallType type,Object[] results) {
        // A null part keeps this call's own part, so replaceParts(null,null,t,null) yields the
        // same call with type t. The result still goes through create, so new arrays are copied
        // and checked.
        return create(methodName==null ? this.methodName : methodName,arguments==null ? this.arguments : arguments,type==null ? this.type : type,results==null ? this.results : results);
    }

    /**
     * Applies the substitution to the name, to each argument and to each result, recursing into
     * nested molecules; the type is kept.
     */
    public FMethodCall apply(Map<Variable,Term> substitution) {
        Term[] newArguments=new Term[arguments.length];
        for (int index=0;index<arguments.length;index++)
            newArguments[index]=arguments[index].apply(substitution);
        Object[] newResults=new Object[results.length];
        for (int index=0;index<results.length;index++) {
            Object result=results[index];
            if (result instanceof FMolecule)
                newResults[index]=((FMolecule)result).apply(substitution);
            else
                newResults[index]=((Term)result).apply(substitution);
        }
        return create(methodName.apply(substitution),newArguments,type,newResults);
    }

    public Set<Variable> getFreeVariables() {
        Set<Variable> result=new LinkedHashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    /**
     * Adds variables to the given set in the order name, arguments, results. The no-argument
     * overload passes a LinkedHashSet, so that order is kept and each variable appears once.
     */
    public void getFreeVariables(Set<Variable> result) {
        methodName.getFreeVariables(result);
        for (Term argument : arguments)
            argument.getFreeVariables(result);
        for (Object value : results)
            if (value instanceof FMolecule)
                ((FMolecule)value).getFreeVariables(result);
            else
                ((Term)value).getFreeVariables(result);
    }

    public boolean isClosed() {
        if (!methodName.isClosed())
            return false;
        for (Term argument : arguments)
            if (!argument.isClosed())
                return false;
        for (Object value : results)
            if (value instanceof FMolecule ? !((FMolecule)value).isClosed() : !((Term)value).isClosed())
                return false;
        return true;
    }

    public boolean isGround() {
        if (!methodName.isGround())
            return false;
        for (Term argument : arguments)
            if (!argument.isGround())
                return false;
        for (Object value : results)
            if (value instanceof FMolecule ? !((FMolecule)value).isGround() : !((Term)value).isGround())
                return false;
        return true;
    }

    /**
     * Writes [TYPE name [arg ...] result ...], the layout that parse reads; with no arguments the
     * inner list is still written as [].
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append('[');
        buffer.append(type.name());
        buffer.append(' ');
        FunctionalTermImpl.appendTerm(methodName,buffer,namespaces);
        buffer.append(" [");
        for (int index=0;index<arguments.length;index++) {
            if (index>0)
                buffer.append(' ');
            FunctionalTermImpl.appendTerm(arguments[index],buffer,namespaces);
        }
        buffer.append(']');
        for (Object value : results) {
            buffer.append(' ');
            if (value instanceof FMolecule)
                ((FMolecule)value).toString(buffer,namespaces);
            else
                FunctionalTermImpl.appendTerm((Term)value,buffer,namespaces);
        }
        buffer.append(']');
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // Combines the same four parts that isEqualTo compares, using Arrays.hashCode so that
        // arrays equal element by element hash alike.
        return methodName.hashCode()*7+Arrays.hashCode(arguments)*3+Arrays.hashCode(results)+type.hashCode();
    }

    public boolean isEqualTo(CacheableBase object) {
        FMethodCallFactory that=(FMethodCallFactory)object;
        // The type is compared by reference and the arrays element by element.
        return type==that.type && methodName.equals(that.methodName) && Arrays.equals(arguments,that.arguments) && Arrays.equals(results,that.results);
    }

    public CacheableBase canonicalize() {
        return this;
    }

    protected Object readResolve() {
        // Passes a deserialized instance through the same pool that create uses.
        return interner.intern(this);
    }

    protected static final InternPool<FMethodCallFactory> interner=new InternPool<FMethodCallFactory>();

    public static FMethodCallFactory create(Term methodName,Term[] arguments,FMethodCallType type,Object[] results) {
        // Each result must be a Term or an FMolecule; any other object, such as a plain String,
        // throws IllegalArgumentException carrying its text. An empty input maps to the shared
        // NO_RESULTS array.
        Object[] resultCopy=results.length==0 ? NO_RESULTS : new Object[results.length];
        for (int index=0;index<results.length;index++) {
            if (!(results[index] instanceof Term) && !(results[index] instanceof FMolecule))
                throw new IllegalArgumentException(String.valueOf(results[index]));
            resultCopy[index]=results[index];
        }
        // Arguments are cloned unless empty, so later changes to the caller's array do not reach
        // the interned call.
        return interner.intern(new FMethodCallFactory(methodName,arguments.length==0 ? NO_ARGUMENTS : arguments.clone(),type,resultCopy));
    }

    public static FMethodCallFactory create(Term methodName,List<? extends Term> arguments,FMethodCallType type,List<? extends Object> results) {
        // The List forms convert to arrays and defer to the array form, which does all the
        // checking.
        return create(methodName,arguments.toArray(new Term[arguments.size()]),type,results.toArray());
    }

    public static FMethodCallFactory create(Term methodName,Term[] arguments,FMethodCallType type,Object result) {
        return create(methodName,arguments,type,new Object[] { result });
    }

    public static FMethodCallFactory create(Term methodName,List<? extends Term> arguments,FMethodCallType type,Object result) {
        return create(methodName,arguments.toArray(new Term[arguments.size()]),type,new Object[] { result });
    }

    /**
     * A call with no arguments and a single result.
     */
    public static FMethodCallFactory create(Term methodName,FMethodCallType type,Object result) {
        return create(methodName,NO_ARGUMENTS,type,new Object[] { result });
    }

    /**
     * Reads a method call <tt>[TYPE name [argument ...] result ...]</tt> and moves past it.
     */
    public static FMethodCallFactory parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Expects '[' and then a word that must name an FMethodCallType constant exactly, since
        // valueOf is case-sensitive; an unknown word becomes a KAON2Exception carrying that word.
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        FMethodCallType type;
        try {
            type=FMethodCallType.valueOf(tokenizer.sval);
        }
        catch (IllegalArgumentException e) {
            throw new KAON2Exception(tokenizer.sval,e);
        }
        DescriptionBase.nextToken(tokenizer);
        Term methodName=FunctionalTermImpl.parse(tokenizer,namespaces);
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        List<Term> arguments=new ArrayList<Term>();
        // Reads argument terms until ']', so an empty list [] gives no arguments.
        while (tokenizer.ttype!=']')
            arguments.add(FunctionalTermImpl.parse(tokenizer,namespaces));
        DescriptionBase.nextToken(tokenizer);
        List<Object> results=new ArrayList<Object>();
        // Results run until the ']' that closes the whole call; the next step consumes it, so the
        // tokenizer ends just after the call.
        while (tokenizer.ttype!=']')
            results.add(parseResult(tokenizer,namespaces));
        DescriptionBase.nextToken(tokenizer);
        return create(methodName,arguments,type,results);
    }

    /**
     * Reads a result: a nested molecule <tt>[keyword ...]</tt>, or a term.
     */
    protected static Object parseResult(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // A token other than '[' starts a plain term. After '[', a word equal to the molecule
        // keyword, ignoring case, starts a nested molecule; any other word starts an individual in
        // brackets; a non-word token starts a function symbol with term arguments.
        if (tokenizer.ttype!='[')
            return FunctionalTermImpl.parse(tokenizer,namespaces);
        DescriptionBase.nextToken(tokenizer);
        Object result;
        if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase(AbstractFormula.KEYWORDS[AbstractFormula.FMOLECULE]))
            result=FlogicMolecule.parse(tokenizer,namespaces);
        else if (tokenizer.ttype==StreamTokenizer.TT_WORD) {
            // [individual], as in FunctionalTermImpl.parse
            result=ElementParser.parse(tokenizer,namespaces);
            DescriptionBase.expectToken(tokenizer,']');
        }
        else {
            // [symbol term ...], as in FunctionalTermImpl.parse
            Object functionSymbol=ConstantParser.parseConstant(tokenizer,namespaces);
            List<Term> arguments=new ArrayList<Term>();
            while (tokenizer.ttype!=']')
                arguments.add(FunctionalTermImpl.parse(tokenizer,namespaces));
            result=FunctionalTermImpl.ofList(functionSymbol,arguments);
        }
        // Consumes the closing ']' in all three bracketed cases; a plain term returned above has
        // no bracket to consume.
        DescriptionBase.nextToken(tokenizer);
        return result;
    }

}
