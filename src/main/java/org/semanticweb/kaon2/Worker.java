package org.semanticweb.kaon2;

/** Advances the job's cursor until it is exhausted or the job leaves the running state. */
public class Worker implements Runnable {
	protected final RangeCursor task;
	final ScanJob owner;

	public Worker(ScanJob owner) {
		this.owner = owner;
		this.task = (RangeCursor) owner.source;
	}

	@Override
	public void run() {
		for (;;) {
			if (task.isAfterLast())
				break;
			owner.position = task.getPosition();
			if (owner.state[0] != JobState.RUNNING)
				return;
			task.next();
			if (AbstractLiteralNode.stopRequested)
				break;
		}
		owner.done = true;
	}
}
