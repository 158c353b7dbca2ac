package org.semanticweb.kaon2;

import java.io.IOException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Binding iterator that evaluates the expression given by the first term and
 * binds the result to the last position.
 */
public class TermBindingCursor implements BindingIterator {

	protected final boolean[] flags;
	protected final Term[] terms;
	protected final Object[] values;

	protected boolean stale;
	protected int step;
	
	final PredicateNode owner;

	/**
	 * Create a new term binding iterator.
	 *
	 * @param owner the node owning this iterator.
	 * @param flags the flags indicating which variables should be returned.
	 */
	public TermBindingCursor(PredicateNode owner,boolean[] flags) {
        this.owner=owner;
		this.flags=flags;
		terms=new Term[owner.getArity()];
		values=new Object[owner.getArity()];
		stale=true;
	}

	/**
	 * Get the owner node of this binding iterator.
	 *
	 * @return the node owning this binding iterator.
	 */
	public QueryNode getOwner() {
        return owner;
    }

	/**
	 * @return the flags indicating which terms should be returned.
	 */
	public boolean[] getFlags() {
		return flags;
	}

	/**
	 * @return <code>null</code>.
	 */
	public int[][] getIndexes() {
		return null;
	}

	/**
	 * Get the array of input terms.
	 *
	 * @return an array of terms.
	 */
	public Object[] getBindings() {
		return terms;
	}

	/**
	 * @return the arity of the iterator.
	 */
	public int getArity() {
		return owner.getArity();
	}

	/**
	 * Evaluate the expression held by the first term and, if the result
	 * matches the last term (or the last term is not bound), store the binding.
	 */
	public void open() {
		step=0;
		stale=true;
		if (terms[0] instanceof Constant) {
			Object value=((Constant) terms[0]).getValue();
			if (value instanceof String) {
				String expr=(String)value;
				try {
					Term result=owner.resolver.parser.parse(expr).evaluate(owner.resolver.evaluatorContext,terms);
					int lastPos=flags.length-1;
					if (!flags[lastPos] || result.equals(terms[lastPos])) {
                        System.arraycopy(terms,0,values,0,flags.length);
                        values[lastPos]=result;
						stale=false;
					}
				} catch (IOException ex) {
				} catch (KAON2Exception ex) {
				}
			}
		}
	}

	/**
	 * Mark this iterator as having no current binding.
	 */
	public void close() {
		stale=true;
	}

	/**
	 * Return an array of values of the current binding.
	 *
	 * @return an array of values of the current binding.
	 */
	public Object[] getRow() {
		return values;
	}

	/**
	 * Check whether this iterator has no current binding.
	 *
	 * @return <code>true</code> if there is no current binding.
	 */
	public boolean isAfterLast() {
		return stale;
	}

	/**
	 * Increment the number of steps this variable binding iterator does without
	 * deriving a matching binding.
	 */
	public void next() {
		step++;
		stale=true;
	}

	/**
	 * Return the number of steps this iterator did without
	 * deriving a matching binding since the last time it
	 * derived a matching binding.
	 *
	 * @return number of derivation steps without a binding.
	 */
	public int getStep() {
		return step;
	}
}
