/*
 * Checked exception that can be created with no message, a message, or a message and cause.
 */
package org.semanticweb.kaon2;

public class OntologyException extends Exception {
  
  public OntologyException() {
    super();
  }

  public OntologyException(String message) {
    super(message);
  }
  
  public OntologyException(String message,Throwable cause) {
	    super(message, cause);
	  }  
}
