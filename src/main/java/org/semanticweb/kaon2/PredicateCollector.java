/*
 * Walks an evaluation tree and records in the outer index every QueryNode predicate it reaches,
 * keyed by its string form. Programs lead to rules, rules to rounds, and rounds to targets, each
 * through accept, while the other overloads descend into cursors and their delegates. The loops
 * stop early when ExecutionFlags.guard is nonzero.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Collects the predicates reached from the visited nodes into the outer index, keyed by name.
 */
final class PredicateCollector implements Event {
	
	final PredicateIndex outer;

	PredicateCollector(PredicateIndex outer) {
		this.outer = outer;
	}

	public void visit(ResultIterator iterator) {
		visit(iterator.getOutput().getOwner());
		visit(iterator.getInput());
	}

	public void visit(RuleCursorBase table) {
		visit(table.getDelegate());
	}

	public void visit(LiteralFilter filter) {
		// A filter may have no probe, so only its input is walked then.
		if (filter.getProbe() != null)
			visit(filter.getProbe().getOwner());
		visit(filter.getInput());
	}

	public void visit(RuleSetEvaluator runner) {
	}

	public void visit(RuleEvaluator3 program) {
		Listener[] rules = program.getChildren();
		for (int i = 0; i < rules.length; i++) {
			rules[i].accept(this);
			if (ExecutionFlags.guard != 0)
				break;
		}
	}

	public void visit(RuleAxiom rule) {
		EvaluationRound[] statements = rule.getEvaluators();
		for (int i = 0; i < statements.length; i++) {
			statements[i].accept(this);
			if (ExecutionFlags.guard != 0)
				break;
		}
	}

	public void visit(EvaluationRound statement) {
		Listener[] children = statement.getTargets();
		for (int i = 0; i < children.length; i++) {
			children[i].accept(this);
			if (ExecutionFlags.guard != 0)
				break;
		}
	}

	public void visit(RuleBodyEvaluator table) {
		visit(table.getCursor());
	}

	public void visit(RuleRunner table) {
		visit(table.getIterator());
	}

	/**
	 * A predicate cursor is left by walking into its own program, so nested programs are collected
	 * too.
	 */
	public void visit(PredicateCursor table) {
		table.getProgram().accept(this);
	}

	// Records the predicate under its name.
	protected void visit(QueryNode table) {
		Predicate predicate = table.getPredicate();
		// Two predicates with the same string form share one key, and the later put wins.
		outer.predicatesByName.put(predicate.toString(), predicate);
	}

	// Visits the cursor only if it accepts visitors.
	protected void visit(Cursor2 element) {
		if (element instanceof Visitable)
			((Visitable) element).accept(this);
	}

}
