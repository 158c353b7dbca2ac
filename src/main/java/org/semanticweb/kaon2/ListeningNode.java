package org.semanticweb.kaon2;

public class ListeningNode extends ScanCursor {
	protected Listener listener;

	public ListeningNode(final FlagState flagState, Listener listener) {
		super(flagState);
		this.flagState = flagState;
		this.listener = listener;
	}

	@Override
	public void reset() {
		super.reset();
		listener.visitCursorOpen(this);
	}

	@Override
	public void markChanged() {
		listener.visitCursorNext(this);
		super.markChanged();
	}

	@Override
	public void advance() {
		super.advance();
		listener.visitCursorClose(this);
	}

	final FlagState flagState;
}
