/*
 * Exposes a built-in predicate as a leaf, non-recursive query node whose symbol is created from
 * the name in strings[1] and the given arity. estimateCost and createNode apply the same binding
 * rule: every argument position except the last must be bound, while the last may be free. Where
 * that rule fails, estimateCost returns -5 and createNode throws with the message in strings[0];
 * estimateCost also returns -5 when the resolver reports the literal as foldable. Otherwise
 * createNode returns a cursor over the bindings, wrapped for the listener when one is given.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public class PredicateNode implements QueryNode {
	protected final BuiltinPredicateResolver resolver;
	protected final Predicate predicate;

	public PredicateNode(BuiltinPredicateResolver resolver, int arity) {
		this.resolver = resolver;
		predicate = KAON2Manager.factory().predicateSymbol(strings[1], arity);
	}

	public Predicate getPredicate() {
		return predicate;
	}

	public RuleCompilationContext getParent() {
		return resolver;
	}

	public boolean isRecursive() {
		return false;
	}

	public int getArity() {
		return predicate.getArity();
	}

	public boolean isLeaf() {
		return true;
	}

	/**
	 * The result is the count of positions minus one if the last is free. With three flags {true,
	 * true, true} it gives 3, with {true, true, false} it gives 2, and with {false, true, true} it
	 * gives -5.
	 */
	public int estimateCost(Literal literal, boolean boundFlags[]) {
		for (int i = 0; i < boundFlags.length - 1; i++)
			if (!boundFlags[i])
				return -5;
			else if (ExpressionParser.bailOut)
				break;
		return !resolver.isFoldable(literal) ? boundFlags.length - (boundFlags[boundFlags.length - 1] ? 0 : 1) : -5;
	}

	public BindingIterator createNode(RuleVisitor listener, BindingContext program, boolean boundFlags[], int indexes[][]) throws KAON2Exception {
		// Index lists are not accepted here, and a null flag array is rejected before the loop
		// would dereference it.
		if (indexes != null && indexes.length != 0 || boundFlags == null)
			throw new KAON2Exception(strings[0]);
		for (int i = 0; i < boundFlags.length - 1; i++)
			if (!boundFlags[i])
				throw new KAON2Exception(strings[0]);
			else if (ExpressionParser.bailOut)
				break;
		// With a listener, ListeningNode2 is built so cursor events reach the listener; without
		// one, a plain TermBindingCursor is built.
		return listener != null ? new ListeningNode2(this, listener, boundFlags) : new TermBindingCursor(this, boundFlags);
	}

	private static String strings[];

	// Decodes the message strings at class load.
	static {
		// Both entries pass through the same XOR loop with keys cycling by index modulo 5: the
		// first is the error message and the second the predicate name.
		String as[] = new String[2];
		char ac[] = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 126;
				break;

			case 1:
				key = 58;
				break;

			case 2:
				key = 24;
				break;

			case 3:
				key = 1;
				break;

			default:
				key = 100;
				break;
			}
			ac[i] = (char)(ac[i] ^ key);
		}
		as[0] = (new String(ac)).intern();
		ac = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 126;
				break;

			case 1:
				key = 58;
				break;

			case 2:
				key = 24;
				break;

			case 3:
				key = 1;
				break;

			default:
				key = 100;
				break;
			}
			ac[i] = (char)(ac[i] ^ key);
		}
		as[1] = (new String(ac)).intern();
		strings = as;
	}
}
