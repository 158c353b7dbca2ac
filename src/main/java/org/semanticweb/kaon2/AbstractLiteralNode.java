package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public abstract class AbstractLiteralNode implements Bound,QueryNode {
	protected final Predicate predicate;
	protected final AbstractNodeRegistry node;
	/** For a node that shows a range of the rows of another node, that node; otherwise null. */
	protected AbstractLiteralNode base;
	/** The rows shown by this node: from rangeStart (inclusive) to rangeEnd (exclusive). */
	protected int rangeStart;
	protected int rangeEnd=Integer.MAX_VALUE;
	/** The evaluation round for which deltaStart and deltaEnd were set, or -1. */
	protected int round=-1;
	/** The rows added in the round before the current one: from deltaStart to deltaEnd. */
	protected int deltaStart;
	protected int deltaEnd;
	/** The equivalence classes whose representatives replace the arguments of added tuples, or null. */
	protected EquivalenceClasses equivalences;
	
	public AbstractLiteralNode(Predicate predicate,AbstractNodeRegistry node) {
		this.predicate=predicate;
		this.node=node;
	}
	
	public Predicate getPredicate() {
		return predicate;
	}
	
	public AbstractNodeRegistry getNode() {
		return node;
	}
	
	public int getWidth() {
		return predicate.getArity()+(hasExtraColumns()?2:0);
	}
	
	/**
	 * @return <code>true</code> if each tuple carries two more columns: the ground disjunction the tuple depends on
	 */
	public boolean hasExtraColumns() {
		return false;
	}
	
	/**
	 * @return <code>true</code> if a cursor over the node may return the same arguments more than once
	 */
	public boolean requiresDistinct() {
		return hasExtraColumns();
	}
	
	/**
	 * Creates a node that shows a range of the rows of this node and registers it in the registry.
	 */
	public abstract AbstractLiteralNode withNode(PredicateNodeRegistry newNode);
	
	/**
	 * Sets the rows shown by this node, which shows the rows of another node.
	 */
	public void setRange(int start,int end) {
		rangeStart=start;
		rangeEnd=end;
	}
	
	public boolean containsRow(int row) {
		return row>=rangeStart && row<rangeEnd;
	}
	
	/**
	 * Makes the node replace the arguments of the tuples added to it by the representatives of their classes.
	 */
	public void setEquivalences(EquivalenceClasses equivalences) {
		this.equivalences=equivalences;
	}
	
	public boolean isView() {
		return base!=null;
	}
	
	/**
	 * Starts an evaluation round: the rows added since the last round become the delta.
	 * Calls for a round that was already started change nothing.
	 */
	public void startRound(int newRound) {
		if (round!=newRound) {
			round=newRound;
			deltaStart=deltaEnd;
			deltaEnd=getCount();
		}
	}
	
	public int getDeltaStart() {
		return deltaStart;
	}
	
	public int getDeltaEnd() {
		return deltaEnd;
	}
	
	protected void resetRounds() {
		round=-1;
		deltaStart=0;
		deltaEnd=0;
	}
	
	public boolean isTrivial() {
		return false;
	}

	public abstract void addChild(AbstractLiteralNode child);
	public abstract void removeChild(AbstractLiteralNode child);
	public abstract void replaceChild(AbstractLiteralNode child);
	public abstract void insertChild(AbstractLiteralNode child);
	public abstract void swapChild(AbstractLiteralNode child1,AbstractLiteralNode child2);

	public int estimateCost(Literal front,boolean[] selected) {
		int count=0;
		for (int index=0;index<selected.length;index++) {
			if (selected[index])
				count++;
			if (stopRequested)
				break;
		}
		return count;
	}

	public abstract boolean isFinished();
	public abstract void reset();
	public abstract int getCount();
	public abstract void close();

	public abstract Listener createNode(InterruptFlag interruptFlag, BindingContext context, EquivalenceClasses equivalences, TableCache cache, TupleComparator updateComparator, List<Object> arguments, boolean[] partialBinding) throws KAON2Exception;
	
	public static boolean stopRequested;
}
