package org.semanticweb.kaon2;

/**
 * Thrown by the parser's lookahead scan when it has matched as many tokens as it had to look at: the
 * lookahead succeeds. One instance is thrown again and again, so it records no stack trace.
 */
final class LookaheadSuccess extends Error {
    private static final long serialVersionUID=-2174735938734410361L;

    LookaheadSuccess(String message) {
        super(message);
    }

    /**
     * Returning this skips the stack walk, so each throw of the shared instance stays cheap.
     */
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
