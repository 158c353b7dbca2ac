package org.semanticweb.kaon2;

/**
 * Remembers where the parser ran one of its syntactic lookaheads, so that the lookahead can be run again
 * to list the expected tokens when a parse error is reported. The calls of one lookahead form a list.
 */
final class LookaheadCall {
    /** The token count up to which this lookahead looked. */
    int generation;
    /** The token after which the lookahead started. */
    Token firstToken;
    /** The number of tokens the lookahead could look at. */
    int lookahead;
    /** The next remembered call of the same lookahead. */
    LookaheadCall next;
}
