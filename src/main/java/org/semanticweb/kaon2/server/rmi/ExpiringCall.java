/*
 * One pending call: the listener to ping, the handler to inform if the ping fails, the key cancel
 * matches on, and a deadline in System.nanoTime terms that CallScheduler resets on every add.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.TaggedRandomId;

public class ExpiringCall {
	protected final RemoteListener target;
	protected final RemoteOntologyExport handler;
	protected final TaggedRandomId key;
	protected long deadline;

	public ExpiringCall(RemoteListener target, RemoteOntologyExport handler, TaggedRandomId key) {
		this.target = target;
		this.handler = handler;
		this.key = key;
	}

	public long remainingNanos() {
		// Negative once the deadline has passed.
		return deadline - System.nanoTime();
	}

	public void resetDeadline() {
		deadline = System.nanoTime()+CallScheduler.leaseNanos;
	}

	public boolean ping() {
		try {
			target.onCommit();
			return true;
		}
		catch (RemoteException unreachable) {
			return false;
		}
	}

}
