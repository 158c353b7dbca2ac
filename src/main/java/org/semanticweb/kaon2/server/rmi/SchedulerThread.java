/*
 * A named thread that runs its scheduler's processQueue loop and ends when that loop returns.
 */
package org.semanticweb.kaon2.server.rmi;

final class SchedulerThread
extends Thread
{
	final CallScheduler scheduler;

	SchedulerThread(CallScheduler scheduler, String name) {
		super(name);
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.processQueue();
	}

}
