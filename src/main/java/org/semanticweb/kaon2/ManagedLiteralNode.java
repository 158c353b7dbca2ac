/*
 * Wraps an expression so that a RuleVisitor hears of each lifecycle step: it is told before
 * preparation starts, and after completion and release have finished.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ManagedLiteralNode extends Expression {
	protected final RuleVisitor manager;

	public ManagedLiteralNode(RuleVisitor manager, InterruptFlag interruptFlag, BindingContext context, Cursor2 cursor, QueryNode target, NodeOptions options) throws KAON2Exception {
		super(manager,interruptFlag,context,cursor,target,options);
		this.manager=manager;
	}

	@Override
	public void prepare() throws KAON2Exception {
		manager.onPrepare(this);
		super.prepare();
	}

	@Override
	public void complete() throws KAON2Exception {
		super.complete();
		manager.onComplete(this);
	}

	@Override
	public void release() throws KAON2Exception {
		super.release();
		manager.onRelease(this);
	}
}
