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
    public FlagState(Predicate predicate, PredicateNodeRegistry registry, FlagState parent) {
        super(predicate, registry);

        this.parent = parent;
        flag = false;
    }

    @Override
    public AbstractLiteralNode withNode(PredicateNodeRegistry registry) {
        FlagState result = new FlagState(predicate, registry, this);
        registry.predicateNodes.put(predicate, result);
        return result;
    }

    public boolean isExhausted() { return false; }

    public Enumerator createNode(RuleVisitor visitor, BindingContext bindings, boolean[] evaluated, int[][] equalities) throws KAON2Exception {
        if (visitor == null)
            return new ScanCursor(this);
        else
            return new ListeningNode(this, visitor);
    }

    public boolean testAndSet(Object[] values) {
        if (parent != null && parent.flag)
            return false;
        else {
            boolean result = flag;
            flag = true;
            return result;
        }
    }

    @Override
    public int getCount() { return flag ? 1 : 0; };

    @Override
    public boolean isFinished() { return !flag; };

    @Override
    public void reset() { flag = false; };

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
    public Listener createListener(InterruptFlag stopFlag, BindingContext bindingContext, EquivalenceClasses answerClasses, TableCache tables, TupleComparator comparator, List<Object> tuple, boolean[] tupleFlags) { return NoOpListener.INSTANCE; };
}
