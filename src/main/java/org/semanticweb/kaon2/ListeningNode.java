/*
 * Adds RuleVisitor notifications to ScanCursor for open, next and close. Open and next notify
 * after the base work is done, so the visitor sees the new state; close notifies first, while the
 * cursor is still open.
 */
package org.semanticweb.kaon2;

public class ListeningNode extends ScanCursor {
	protected RuleVisitor listener;

	public ListeningNode(final FlagState flagState, RuleVisitor listener) {
		super(flagState);
		this.flagState = flagState;
		this.listener = listener;
	}

	@Override
	public void open() {
		super.open();
		listener.visitCursorOpen(this);
	}

	@Override
	public void close() {
		listener.visitCursorClose(this);
		super.close();
	}

	@Override
	public void next() {
		super.next();
		listener.visitCursorNext(this);
	}

	final FlagState flagState;
}
