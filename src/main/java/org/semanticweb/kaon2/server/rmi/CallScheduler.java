/*
 * Keeps listener calls alive on a lease: each enqueued ExpiringCall gets a deadline one lease
 * ahead, and a daemon worker repeatedly removes the head of the pending list once that deadline
 * has passed. The worker pings the call's target; on success the call goes back on the tail with a
 * fresh deadline, on failure its handler is told through notifyAxiomRemoved. Every entry is
 * appended with the same lease, so the head holds the earliest deadline. The pending list is
 * guarded by this object's monitor, and notifyAll wakes the waiting worker after enqueue or
 * cancel.
 */
package org.semanticweb.kaon2.server.rmi;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.semanticweb.kaon2.TaggedRandomId;

public class CallScheduler {
	protected static final long nanosPerMilli = 1000000L;
	/**
	 * Lease length in nanoseconds, i.e. 60 seconds.
	 */
	protected static final long leaseNanos = 60000000000L;

	protected final List<ExpiringCall> pending = new LinkedList<ExpiringCall>();
	protected final Thread worker = new SchedulerThread(this, strings);

	public CallScheduler() {
		// Daemon, so the worker does not keep the JVM running on its own.
		worker.setDaemon(true);
		worker.start();
	}

	public void shutdown() {
		// The interrupt surfaces as InterruptedException from a wait in takeNext, which ends
		// processQueue; join then blocks until the worker has exited.
		worker.interrupt();
		try {
			worker.join();
		}
		catch (InterruptedException ignored) {
		}
	}

	public synchronized void enqueue(RemoteListener target, RemoteOntologyExport handler, TaggedRandomId key) {
		addEntry(new ExpiringCall(target, handler, key));
		notifyAll();
	}

	/**
	 * Removes at most the first entry with an equal key, then wakes the worker so it re-examines
	 * the head; key must not be null.
	 */
	public synchronized void cancel(TaggedRandomId key) {
		Iterator<ExpiringCall> i = pending.iterator();
		while_loop:
		while (true) {
			if (!i.hasNext()) {
				break while_loop;
			}
			if (key.equals(i.next().key)) {
				i.remove();
				notifyAll();
				break while_loop;
			}
			if (RemoteOntology.j) break while_loop;
		}
	}

	protected void processQueue() {
		try {
			while (true) {
				ExpiringCall call = takeNext();
				boolean drop_loop = RemoteOntology.j;
				// The ping runs without holding the lock, so enqueue and cancel are not blocked by
				// the remote call; while it runs, the call is outside the list and cancel cannot
				// find it.
				if (call.ping()) {
					addEntry(call);
					if (!drop_loop) continue;
				}
				call.handler.notifyAxiomRemoved(call.target, call.key);
			}
		}
		catch (InterruptedException interrupt) {
		}
	}

	protected synchronized void addEntry(ExpiringCall call) {
		call.resetDeadline();
		pending.add(call);
	}

	protected synchronized ExpiringCall takeNext() throws InterruptedException {
		boolean skip_loop = RemoteOntology.j;
		//check if leases exceeded
		while (true) {
			if (pending.isEmpty()) {
				wait();
				if (!skip_loop) continue;
			}
			ExpiringCall head = pending.get(0);
			long remaining = head.remainingNanos();
			if (remaining < 0) {
				//remove call that exceeded lease
				pending.remove(0);
				return head;
			}
			// Adding one rounds up, so a remainder under a millisecond never becomes wait(0),
			// which would block until notified; e.g. 1,500,000 ns waits 2 ms.
			wait(remaining / nanosPerMilli + 1);
		}
	}

	private static String strings;
	static {
		strings = decode("");
	}

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
