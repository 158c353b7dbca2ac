/*
 * Represents an existential quantification of an inner formula over a set of bound variables, with
 * an optional tag. Instances come from the static factories or the parser and are interned in a
 * shared pool, so equal tag, bound variables and inner formula resolve to one object;
 * computeHashCode and isEqualTo define that equality. Most queries and transformations delegate to
 * the inner formula and rewrap the result with the same tag and variables, while the complement
 * methods switch the quantifier to a universal one.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class ExistentialFormula extends AbstractFormula implements Exists {
  private static final long serialVersionUID=1369159343098434355L;

  
	/**
	 * Built by the factories through AnnotationSets, so it is a set and duplicates are collapsed;
	 * the getter hands out this same set.
	 */
	protected final Set<Variable> boundVariables;
	protected final Formula formula;
  
	
	protected ExistentialFormula(Object label,Set<Variable> boundVariables,Formula formula) {
		super(label);
		this.boundVariables=boundVariables;
		this.formula=formula;
	}
	
	
	@Override
	public Set<Variable> getFreeVariables() {
		// The set returned by the inner formula is modified in place before being returned.
		Set<Variable> freeVariables=formula.getFreeVariables();
		freeVariables.removeAll(boundVariables);
		return freeVariables;
	}
		
	/**
	 * Adds to the caller's set without removing anything already in it, so free variables of
	 * several formulas can be gathered into one set.
	 */
	public void getFreeVariables(Set<Variable> variables) {
		Set<Variable> freeVariables=formula.getFreeVariables();
		freeVariables.removeAll(boundVariables);
		variables.addAll(freeVariables);
	}
	
	public boolean isClosed() {
		return getFreeVariables().isEmpty();
	}
	
	/**
	 * Decided by the inner formula alone; the bound variables play no part.
	 */
	public boolean isGround() {
		return formula.isGround();
	}
	
  public boolean isInNNF() {
    return formula.isInNNF();
  }

  public Formula getNNF() {
    return createWithVariables(tag,boundVariables,formula.getNNF());
  }

  /**
   * In negation normal form the complement of "exists x. F" is "forall x. not F", so the
   * quantifier becomes a ForallFormula over the complemented inner formula, keeping tag and bound
   * variables.
   */
  public Formula getClassicalComplementNNF() {
    return ForallFormula.create(tag,boundVariables,formula.getClassicalComplementNNF());
  }

  public Formula getDefaultComplementNNF() {
    return ForallFormula.create(tag,boundVariables,formula.getDefaultComplementNNF());
  }

	/**
	 * Substitution must not reach bound variables, so their entries are dropped from a copy and
	 * the caller's map is left as it was. Example: valuation {x->a, y->b} with bound {x} passes
	 * {y->b} to the inner formula.
	 */
	public Formula apply(Map<Variable,Term> valuation) {
		Map<Variable,Term> shrinkedValuation=new HashMap<Variable,Term>(valuation);
		for (Variable boundVariable : boundVariables) {
			shrinkedValuation.remove(boundVariable);
			if (debug) break;
		}
		// Nothing is left to substitute, so the existing interned instance is returned instead of
		// building an equal one.
		if (shrinkedValuation.isEmpty()) return this;
		return createWithVariables(tag,boundVariables,formula.apply(shrinkedValuation));
	}
	
	
	
	public Set<Variable> getBoundVariables() {
		return boundVariables;
	}
	
  public Formula getFormula() {
    return formula;
  }
  
	/**
	 * Writes a label, the bound variables separated by single spaces, a second label, and then the
	 * inner formula.
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		boolean first=true;
		buffer.append(toStringLabels[1]);
		for (Variable variable : boundVariables) {
			if (first) {
				first=false;
				if (debug) buffer.append(' ');
			}
			else buffer.append(' ');
			variable.toString(buffer, namespaces);
			if (debug) break;
		}
		buffer.append(toStringLabels[0]);
		formula.toString(buffer,namespaces);
		buffer.append("");
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * Uses the same three parts as isEqualTo, with a null tag counting as 0, so equal formulas
	 * share a hash in the intern pool.
	 */
	public int computeHashCode() {
    return boundVariables.hashCode()+formula.hashCode()+(tag==null ? 0 : tag.hashCode());
	}
	
	public boolean isEqualTo(CacheableBase thatBase) {
		// The cast assumes the pool only compares this object with other ExistentialFormula
		// instances.
		ExistentialFormula that=(ExistentialFormula)thatBase;
		return (tag==that.tag || (tag!=null && tag.equals(that.tag))) &&
      boundVariables.equals(that.boundVariables) &&
      formula.equals(that.formula);
	}

	
	/**
	 * Deserialization swaps the freshly read object for the pooled one, keeping one instance per
	 * structure.
	 */
	protected Object readResolve() {
		return pool.intern(this);
	}

  
	/**
	 * Interning returns an existing equal instance when the pool already holds one.
	 */
	public static ExistentialFormula createWithVariables(Object label,Collection<Variable> boundVariables,Formula formula) {
		return pool.intern(new ExistentialFormula(label,AnnotationSets.toSet(boundVariables),formula));
	}

  
	public static ExistentialFormula createWithVariableArray(Object label,Variable[] boundVariables,Formula formula) {
		return pool.intern(new ExistentialFormula(label,AnnotationSets.fromArray(boundVariables),formula));
	}
  
	/**
	 * Reads "[v1 v2 ...]" followed by a formula; each name between the brackets must be a word
	 * token. The LinkedHashSet keeps first-seen order and drops repeats, so "[x y x]" binds {x,
	 * y}.
	 */
	public static ExistentialFormula parse(StreamTokenizer st,Namespaces namespaces) throws KAON2Exception {
		DescriptionBase.nextToken(st);
		Set<Variable> boundVariables=new LinkedHashSet<Variable>();
		DescriptionBase.expectToken(st,'[');
		DescriptionBase.nextToken(st);
		while (st.ttype!=']') {
			DescriptionBase.expectToken(st,StreamTokenizer.TT_WORD);
			boundVariables.add(VariableImpl.of(st.sval));
			DescriptionBase.nextToken(st);
			if (debug) break;
		}
		DescriptionBase.nextToken(st); // skip ']'
		// Parsed formulas carry no tag.
		return createWithVariables(null,boundVariables,AbstractFormula.parseFormula(st,namespaces));
	}
	
  /**
   * Shared by every factory and readResolve.
   */
  protected static final InternPool<ExistentialFormula> pool=new InternPool<ExistentialFormula>();

  
	private static String[] toStringLabels;
	static {
		String[] _internal=new String[2];
		_internal[0]="";
		_internal[1]="";
		toStringLabels=_internal;
	}
}
