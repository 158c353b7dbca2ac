/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.semanticweb.kaon2;

class Placeholder {}
