package org.semanticweb.kaon2;

/**
 * An object that is interned in an {@link InternPool}: the pool finds an equal object through
 * {@link #computeHashCode()} and {@link #isEqualTo(CacheableBase)}, and stores what
 * {@link #canonicalize()} returns when there is none yet. The pool passes only objects of the same class.
 */
public interface CacheableBase {
    /**
     * Must agree with isEqualTo: objects that are equal by it must return the same hash.
     */
    int computeHashCode();
    boolean isEqualTo(CacheableBase other);
    CacheableBase canonicalize();
}
