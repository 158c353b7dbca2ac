package org.semanticweb.kaon2;

/**
 * The state of a {@link ScanJob}: its {@link Worker} goes on only while the job is running.
 */
public enum JobState {
    /**
     * Declaration order fixes the ordinals: RUNNING is 0, STOPPED is 1.
     */
    RUNNING,
    STOPPED
}
