package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public abstract class AbstractLiteralNode implements Bound {
	protected final Predicate predicate;
	protected final Binding node;
	
	public AbstractLiteralNode(Predicate predicate,Binding node) {
		this.predicate=predicate;
		this.node=node;
	}
	
	public Predicate getPredicate() {
		return predicate;
	}
	
	public RuleCompilationContext getNode() {
		return node;
	}
	
	public int getWidth() {
		return predicate.getArity()+(hasExtraColumns()?2:0);
	}
	
	public abstract AbstractLiteralNode withNode(Binding newNode);
	
	public boolean isTrivial() {
		return false;
	}

	public abstract void addChild(AbstractLiteralNode child);
	public abstract void removeChild(AbstractLiteralNode child);
	public abstract void replaceChild(AbstractLiteralNode child);
	public abstract void insertChild(AbstractLiteralNode child);
	public abstract void swapChild(AbstractLiteralNode child1,AbstractLiteralNode child2);

	public int countSelected(Literal front,boolean[] selected) {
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
