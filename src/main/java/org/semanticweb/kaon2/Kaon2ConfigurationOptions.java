package org.semanticweb.kaon2;

/**
 * Holds the flag that the branches of {@link IntNodePool2} read; it is always false.
 */
public class Kaon2ConfigurationOptions {
    /**
     * Neither final nor set here: it starts as false, and any code may change it.
     */
    public static boolean enabled;
}
