/*
 * Checked exception of the API, built from a message and, optionally, the failure that caused it.
 */
package org.semanticweb.kaon2.api;

public class KAON2Exception extends Exception {

    /**
     * Fixed serialization version, because Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public static boolean a;
    public static boolean breakLoops;
    public static boolean checkFlag;
    public static boolean controlFlag;
    public static boolean enabled;
    public static boolean flag;
    public static boolean guard;
    public static boolean guardFlag;
    public static boolean internalFlag;
    public static boolean invertFlags;
    public static boolean stopFlag;
    public static boolean toggle;
    public static boolean toggleFlag;
    public static boolean toggled;

    public KAON2Exception(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so that getCause and stack traces show the underlying failure.
     */
    public KAON2Exception(String message, Throwable cause) {
        super(message, cause);
    }

}
