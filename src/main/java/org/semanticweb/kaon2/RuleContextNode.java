/*
 * Answers equality literals from the shared equivalence classes. estimateCost rates the access
 * patterns, and createNode rejects one with no bound argument. Otherwise createNode returns a
 * ClassMemberCursor. Its caller must fill getBindings() before open(), because open reads them. It
 * then reads getRow() while isAfterLast() is false and calls next() between rows. The visitor, if
 * not null, is told of each open, next and close.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The equality predicate answered from the equivalence classes of the rules being evaluated: with one
 * argument bound it returns the members of that argument's class, with both bound it checks that they
 * share a class. A symbol that was never merged is equal only to itself.
 */
public class RuleContextNode implements QueryNode {
    public static final PredicateSymbol PREDICATE=PredicateRegistry.EQUALITY;

    protected final BuiltinPredicateResolver resolver;
    protected final EquivalenceClasses equivalenceClasses;

    public RuleContextNode(BuiltinPredicateResolver resolver,EquivalenceClasses equivalenceClasses) {
        this.resolver=resolver;
        this.equivalenceClasses=equivalenceClasses;
    }

    public Predicate getPredicate() {
        return PREDICATE;
    }

    /**
     * Both arguments bound gives 2, one gives 1, and none gives -5, the pattern that createNode
     * refuses.
     */
    public int estimateCost(Literal literal,boolean[] bound) {
        if (bound[0] && bound[1])
            return 2;
        else if (bound[0] || bound[1])
            return 1;
        else
            return -5;
    }

    public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] bound,int[][] index) throws KAON2Exception {
        if (bound==null || !bound[0] && !bound[1])
            throw new KAON2Exception("The equality needs a bound argument.");
        return new ClassMemberCursor(visitor,bound);
    }

    /**
     * Enumerates the pairs of equal symbols for the bound arguments.
     */
    protected class ClassMemberCursor implements BindingIterator {
        protected final RuleVisitor visitor;
        protected final boolean[] bound;
        protected final Object[] bindings;
        protected final Object[] row;
        protected final EquivalenceClassIterator members;
        protected boolean afterLast;

        public ClassMemberCursor(RuleVisitor visitor,boolean[] bound) {
            this.visitor=visitor;
            this.bound=bound;
            bindings=new Object[2];
            row=new Object[2];
            members=equivalenceClasses.iterator();
            // The cursor reports no rows until open is called.
            afterLast=true;
        }

        public QueryNode getOwner() {
            return RuleContextNode.this;
        }

        public Object[] getBindings() {
            return bindings;
        }

        public void open() {
            if (bound[0] && bound[1]) {
                Object first=equivalenceClasses.representative(bindings[0]);
                Object second=equivalenceClasses.representative(bindings[1]);
                // There is one row, the two bindings, when their representatives are equal or both
                // null, and otherwise none.
                afterLast=!(first==null ? second==null : first.equals(second));
                row[0]=bindings[0];
                row[1]=bindings[1];
            }
            else {
                // from is the index of the bound argument, and the members of its class fill the
                // other position. For bound={false,true}, from is 1 and each member goes into
                // row[0].
                int from=bound[0] ? 0 : 1;
                members.start(bindings[from]);
                row[from]=bindings[from];
                row[1-from]=members.current();
                afterLast=members.isDone();
            }
            if (visitor!=null)
                visitor.visitCursorOpen(this);
        }

        public boolean isAfterLast() {
            return afterLast;
        }

        public Object[] getRow() {
            return row;
        }

        public void next() {
            // With both arguments bound there is at most one row, so next always ends the cursor.
            if (bound[0] && bound[1])
                afterLast=true;
            else {
                members.advance();
                afterLast=members.isDone();
                // The row is changed only while members remain, so after the end it still holds
                // the last member.
                if (!afterLast)
                    row[bound[0] ? 1 : 0]=members.current();
            }
            if (visitor!=null)
                visitor.visitCursorNext(this);
        }

        public void close() {
            if (visitor!=null)
                visitor.visitCursorClose(this);
            afterLast=true;
        }
    }
}
