package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Like, the name says, this object represents the state of a boolean flag which can be switch on or off.
 * 
 */
public class FlagState extends AbstractLiteralNode {
    protected final FlagState parent;

    protected boolean           flag;

    protected static final Object[]   emptyObjects = new Object[0];

    protected static final boolean[]  emptyFlags   = new boolean[0];

    /**
     * Creates a FlagState with the given predicate and registry.
     * 
     * @param predicate
     *            The predicate this state represents.
     * @param registry
     *            The registry of this rule node.
     * @param parent
     *            The state whose set flag blocks this one, or null.
     */
    public FlagState(Predicate predicate, AbstractNodeRegistry registry, FlagState parent) {
        super(predicate, registry);

        this.parent = parent;
        this.base = parent;
        flag = false;
    }

    @Override
    public AbstractLiteralNode withNode(PredicateNodeRegistry registry) {
        FlagState result = new FlagState(predicate, registry, this);
        registry.predicateNodes.put(predicate, result);
        return result;
    }

    public boolean isExhausted() { return false; }

    /**
     * @return whether the flag is set; a state with a parent shows the parent's flag if its range holds row 0
     */
    public boolean isSet() {
        if (parent != null)
            return parent.isSet() && containsRow(0);
        return flag;
    }

    public BindingIterator createNode(RuleVisitor visitor, BindingContext bindings, boolean[] evaluated, int[][] equalities) throws KAON2Exception {
        if (visitor == null)
            return new ScanCursor(this);
        else
            return new ListeningNode(this, visitor);
    }

    public boolean matches(Object[] values) {
        if (parent != null)
            return parent.matches(values);
        else {
            boolean result = flag;
            flag = true;
            return !result;
        }
    }

    @Override
    public int getCount() { return (parent != null ? parent.flag : flag) ? 1 : 0; };

    @Override
    public boolean isFinished() { return !isSet(); };

    @Override
    public void reset() { flag = false; resetRounds(); };

    @Override
    public void addChild(AbstractLiteralNode node) { flag = ((FlagState)node).flag; };

    @Override
    public void removeChild(AbstractLiteralNode node) {
        if (((FlagState)node).flag)
            flag = true;
    };

    @Override
    public void replaceChild(AbstractLiteralNode node) { flag = false; };

    @Override
    public void insertChild(AbstractLiteralNode node) { flag = ((FlagState)node).flag; };

    @Override
    public void swapChild(AbstractLiteralNode node1, AbstractLiteralNode node2) { flag = !((FlagState)node2).flag && ((FlagState)node1).flag; };

    @Override
    public void close() { flag = false; };

    @Override
    public Listener createNode(InterruptFlag stopFlag, BindingContext bindingContext, EquivalenceClasses answerClasses, TableCache tables, TupleComparator comparator, List<Object> tuple, boolean[] tupleFlags) { return NoOpListener.INSTANCE; };
}
