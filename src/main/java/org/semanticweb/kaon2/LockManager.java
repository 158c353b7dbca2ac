package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Grants shared and exclusive locks on {@link TaggedRandomId} objects. Several shared locks may be held at the same
 * time, while an exclusive lock is only granted when no other lock is held.
 */
public final class LockManager {
    /** Nano seconds per millisecond. */
    protected static final long NANOS_PER_MILLI = 1_000_000;
    /** Holders of shared locks. */
    protected final List<TaggedRandomId> readers;
    /** Holder of the exclusive lock, or null. */
    protected TaggedRandomId writer;

    /** Default constructor. */
    public LockManager() {
        this.readers = new ArrayList<>();
        this.writer = null;
    }

    /**
     * Acquires a lock for the specified lock ID. A shared lock is acquired if the lock ID has its sign flag set,
     * otherwise an exclusive lock is acquired.
     *
     * @param lock    a lock ID.
     * @param timeout if -1 the thread blocks until the lock is acquired; otherwise the maximal waiting time in
     *                milliseconds.
     * @throws KAON2Exception if the lock could not be acquired within the timeout.
     */
    public synchronized void acquire(final TaggedRandomId lock, final long timeout) throws KAON2Exception {
        if (timeout == -1) {
            // Shared lock.
            if (lock.hasSignFlag()) {
                // Wait until no writer is active.
                while (writer != null) {
                    try {
                        wait();
                    } catch (final InterruptedException e) {
                        // Keep waiting.
                    }
                }

                readers.add(lock);
                return;
            }

            // Wait until all readers and writers are inactive
            while (!readers.isEmpty() || writer != null) {
                try {
                    wait();
                } catch (final InterruptedException e) {
                    // Keep waiting.
                }
            }

            writer = lock;
        } else {
            final long startTime = System.nanoTime();

            // Shared lock: wait until no writer is active.
            if (lock.hasSignFlag()) {
                while (writer != null) {
                    awaitTimeout(startTime, timeout);
                }

                readers.add(lock);
                return;
            }

            // Wait until all readers and writers are inactive
            while (!readers.isEmpty() || writer != null) {
                awaitTimeout(startTime, timeout);
            }

            writer = lock;
        }
    }

    /**
     * Causes the current thread to wait until it is signalled or interrupted, or the remaining waiting time elapses.
     *
     * @param startTime nanosecond start time.
     * @param timeout   timeout value in milliseconds.
     * @throws KAON2Exception if the timeout value is exceeded.
     */
    protected void awaitTimeout(final long startTime, final long timeout) throws KAON2Exception {
        // Total allowed waiting time in nanoseconds.
        final long timeoutNanos = timeout * NANOS_PER_MILLI;
        // Calculate the remaining nanosecond timeout.
        final long nanosTimeout = timeoutNanos - (System.nanoTime() - startTime);
        // Convert the nanosecond timeout to milliseconds.
        final long millisTimeout = nanosTimeout / NANOS_PER_MILLI;

        // Check the current timeout value.
        if (millisTimeout <= 0) {
            throw new KAON2Exception(LockManager.errorMessages);
        }

        // Await.
        try {
            this.wait(millisTimeout);
        } catch (final InterruptedException e) {
            // Ignored; the caller checks its condition again.
        }

        // Check whether the timeout has been exceeded.
        if (System.nanoTime() - startTime > timeoutNanos) {
            throw new KAON2Exception(LockManager.errorMessages);
        }
    }

    /**
     * Releases a read or write lock as identified by the specified lock ID.
     *
     * @param lock a locked ID.
     */
    public synchronized void release(final TaggedRandomId lock) {
        // If the lock is the write lock, release it
        if (lock.equals(writer)) {
            writer = null;
            // Wake up all waiting threads.
            notifyAll();
            return;
        }

        // If the lock is one of the read locks, release it
        if (readers.remove(lock)) {
            // Wake up all waiting threads.
            notifyAll();
        }
    }

    private static String errorMessages;

    static {
        final String raw = "";
        final char[] cs = raw.toCharArray();
        for (int i = 0; i < cs.length; ++i) {
            final int k;
            switch (i % 5) {
                case 0:
                    k = 11;
                    break;
                case 1:
                    k = 40;
                    break;
                case 2:
                    k = 35;
                    break;
                case 3:
                    k = 40;
                    break;
                default:
                    k = 40;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        errorMessages = String.valueOf(cs).intern();
    }
}
