package org.semanticweb.kaon2;

/**
 * Opaque flag read by a guard of the XML element tree builder; always false.
 */
public class XmlFlags {
    /**
     * Static and not final, so one value is shared by every reader of this class.
     */
    public static boolean singlePass;
}
