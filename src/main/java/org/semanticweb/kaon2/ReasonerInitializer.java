/*
 * Holds a single static initialize method whose body is empty.
 */
package org.semanticweb.kaon2;

public final class ReasonerInitializer {

  public static void initialize() {
  } // initialize

}
