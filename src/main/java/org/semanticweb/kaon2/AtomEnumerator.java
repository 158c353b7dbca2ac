package org.semanticweb.kaon2;

import java.io.IOException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The cursor of a built-in filter: all arguments are bound; the first holds the expression, which is
 * evaluated on the arguments. The cursor returns the arguments as its one row if the expression is true,
 * and no row otherwise (also when the expression cannot be parsed or evaluated).
 */
public class AtomEnumerator implements BindingIterator {
    protected final PredicateAtom owner;
    protected final boolean[] bound;
    protected final Term[] terms;
    protected final Object[] values;
    protected boolean afterLast;

    public AtomEnumerator(PredicateAtom owner,boolean[] bound) {
        this.owner=owner;
        this.bound=bound;
        terms=new Term[owner.getArity()];
        values=new Object[owner.getArity()];
        // No row until open has evaluated the expression.
        afterLast=true;
    }

    public QueryNode getOwner() {
        return owner;
    }

    public Object[] getBindings() {
        return terms;
    }

    public void open() {
        afterLast=true;
        // When the first argument is not a constant holding a String, no row is produced.
        if (terms.length>0 && terms[0] instanceof Constant && ((Constant)terms[0]).getValue() instanceof String) {
            String expression=(String)((Constant)terms[0]).getValue();
            try {
                // terms is filled only through the array that getBindings returns, so callers must
                // set the bindings before open.
                Term result=owner.source.parser.parse(expression).evaluate(owner.source.evaluatorContext,terms);
                if (result instanceof Constant && Boolean.TRUE.equals(((Constant)result).getValue())) {
                    // The row is copied so that later changes to the bindings do not change a row
                    // already returned.
                    System.arraycopy(terms,0,values,0,terms.length);
                    afterLast=false;
                }
            }
            catch (IOException error) {
            }
            catch (KAON2Exception error) {
            }
        }
    }

    public boolean isAfterLast() {
        return afterLast;
    }

    public Object[] getRow() {
        return values;
    }

    public void next() {
        // There is at most one row, so next always ends the cursor.
        afterLast=true;
    }

    public void close() {
        afterLast=true;
    }
}
