/*
 * Pairs a formula with an ordered array of distinguished variables and an optional axiom
 * identifier, as an immutable query definition shared through an intern pool. Both create methods
 * and readResolve pass instances through the pool, which uses computeHashCode and isEqualTo to
 * return an existing equal query. toString writes the variables and formula in a bracketed text
 * form, and parse reads a bracketed variable list followed by a formula back, always with a null
 * axiom identifier.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A simple query definition of distinguished variables. In addition to the
 * distinguished variables, this query also stores the formula defining the
 * variables and an axiom identifier.
 */
public class DistinguishedVariableQuery implements CacheableBase,Serializable,QueryDefinition {

	private static final long serialVersion=-2010289363985794741L;

	protected final Object axiomID;
	protected final Formula formula;
	protected final Variable[] distinguishedVariables;

	protected static final InternPool<DistinguishedVariableQuery> interner=new InternPool<DistinguishedVariableQuery>();

	public DistinguishedVariableQuery(Object axiomID,Formula formula,Variable[] distinguishedVariables) {
		this.axiomID=axiomID;
		this.formula=formula;
		this.distinguishedVariables=distinguishedVariables;
	}

	public Object getAxiomID() {
		return axiomID;
	}
	
	public Formula getFormula() {
		return formula;
	}

	public int getNumberOfDistinguishedVariables() {
		return distinguishedVariables.length;
	}

	public Variable getDistinguishedVariable(int index) {
		return distinguishedVariables[index];
	}

	public Variable[] getDistinguishedVariables() {
		// Returns a copy so callers cannot reorder or replace the variables held by this query.
		return distinguishedVariables.clone();
	}

	@Override
	public String toString() {
		StringBuffer buffer=new StringBuffer();
		toString(buffer,Namespaces.INSTANCE);
		return buffer.toString();
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(strings[0]);
		for(int i=0;i<distinguishedVariables.length;i++) {
			// A space goes only between variables, so X and Y render as X Y with no trailing
			// space.
			if (i!=0) buffer.append(' ');
			buffer.append(distinguishedVariables[i].toString());
		}
		buffer.append(strings[1]);
		formula.toString(buffer,namespaces);
		buffer.append(']');
	}

/** Part of the visitor's double dispatch. */
public Object accept(KAON2Visitor visitor) {
	return visitor.visit(this);
}

	public int computeHashCode() {
		// Summing makes the hash independent of variable order: [X,Y] and [Y,X] hash alike but are
		// told apart by isEqualTo, which compares by position. A null axiom identifier adds 0.
		int hash=formula.hashCode()+(axiomID==null?0:axiomID.hashCode());
		for(int i=0;i<distinguishedVariables.length;i++)
			hash+=distinguishedVariables[i].hashCode();
		return hash;
	}

	public boolean isEqualTo(CacheableBase other) {
		DistinguishedVariableQuery query=(DistinguishedVariableQuery)other;
		// The first clause holds only when the identifiers differ by reference and are not equal,
		// so two null identifiers match; a different formula or variable count also rejects.
		if (axiomID!=query.axiomID && (axiomID==null || !axiomID.equals(query.axiomID)) || !formula.equals(query.formula) || distinguishedVariables.length!=query.distinguishedVariables.length) return false;
		for(int i=0;i<distinguishedVariables.length;i++) if (!distinguishedVariables[i].equals(query.distinguishedVariables[i])) return false;
		return true;
	}

	public CacheableBase canonicalize() {
		return this;
	}

	protected Object readResolve() {
		// Deserialization yields a fresh object; interning it here keeps one shared instance per
		// equal query.
		return interner.intern(this);
	}

	/**
	 * Create a new distinguished variable query.
	 *
	 * @param axiomID the axiom identifier or <code>null</code>.
	 * @param formula the formula defining the variables.
	 * @param distinguishedVariables the array of distinguished variables.
	 * @return the interned distinguished variable query.
	 */
	public static DistinguishedVariableQuery create(Object axiomID,Formula formula,Variable[] distinguishedVariables) {
		return interner.intern(new DistinguishedVariableQuery(axiomID,formula,distinguishedVariables));
	}

	/**
	 * Create a new distinguished variable query.
	 *
	 * @param axiomID the axiom identifier or <code>null</code>.
	 * @param formula the formula defining the variables.
	 * @param distinguishedVariables the list of distinguished variables.
	 * @return the interned distinguished variable query.
	 */
	public static DistinguishedVariableQuery create(Object axiomID,Formula formula,List<Variable> distinguishedVariables) {
		// Copies the list into a fresh array of exactly its size, so later changes to the list do
		// not reach the query.
		Variable[] vars=new Variable[distinguishedVariables.size()];
		distinguishedVariables.toArray(vars);
		return interner.intern(new DistinguishedVariableQuery(axiomID,formula,vars));
	}
    
	public static DistinguishedVariableQuery parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
	    DescriptionBase.nextToken(tokenizer);
	    // The token after the current one must open the variable list.
	    DescriptionBase.expectToken(tokenizer,'[');
	    DescriptionBase.nextToken(tokenizer);
	    List<Variable> vars=new ArrayList<Variable>();
	    // Collects variable names in order until the closing bracket; each token before it is
	    // checked to be a word, so [X Y] yields X then Y.
	    while (tokenizer.ttype!=']') {
	    	DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
	    	vars.add(VariableImpl.of(tokenizer.sval));
	    	DescriptionBase.nextToken(tokenizer);
	    }
	    // Steps past the closing bracket so the formula parser starts on the formula's first
	    // token.
	    DescriptionBase.nextToken(tokenizer);
		return DistinguishedVariableQuery.create(
	                null,
	    		AbstractFormula.parseFormula(tokenizer,namespaces),
	    		vars
	    	);
	}

    /**
     * strings[0] opens the rendered form and strings[1] separates the variable list from the
     * formula; the static block fills both when the class is initialised.
     */
    private static String[] strings;
    static {
        String[] __strings=new String[2];
        String s="";
        char cs[]=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 32;  break;
                    case 1:  cs[i] ^= 115;  break;
                    case 2:  cs[i] ^= 113;  break;
                    case 3:  cs[i] ^= 15;  break;
                    default: cs[i] ^= 90; break;
                }
            }
        }
        __strings[0]=new String(cs).intern();
        s="";
        cs=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 32;  break;
                    case 1:  cs[i] ^= 115;  break;
                    case 2:  cs[i] ^= 113;  break;
                    case 3:  cs[i] ^= 15;  break;
                    default: cs[i] ^= 90; break;
                }
            }
        }
        __strings[1]=new String(cs).intern();
        strings=__strings;
    }
}
