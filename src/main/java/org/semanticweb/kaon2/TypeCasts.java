package org.semanticweb.kaon2;

/**
 * Unchecked casts in one place.
 */
public class TypeCasts {

    /**
     * Returns the object as the type the caller expects, without a check.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        // Nothing is checked here, so a wrong type throws ClassCastException only where the caller
        // uses the result.
        return (T)object;
    }

}
