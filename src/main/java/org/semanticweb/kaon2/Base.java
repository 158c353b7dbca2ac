package org.semanticweb.kaon2;

/**
 * The checked exception of the text readers that do not throw KAON2Exception themselves, such as
 * {@link GroundTermParser}: a syntax error, or (as {@link WrappedKAON2Exception}) a KAON2Exception
 * raised while reading.
 */
public class Base extends Exception {
    private static final long serialVersionUID=-3520271834410398525L;

    /**
     * Without a message, getMessage() returns null.
     */
    public Base() {
    }

    public Base(String message) {
        super(message);
    }

}
