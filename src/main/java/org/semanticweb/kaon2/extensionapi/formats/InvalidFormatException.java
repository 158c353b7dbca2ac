package org.semanticweb.kaon2.extensionapi.formats;

/**
 * Exception thrown by an ontology format handler when a parsed ontology is not in that format.
 */
public class InvalidFormatException extends Exception {
    
    public static int checkMode;
    
}
