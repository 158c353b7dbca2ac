/*
 * Empty package-private class that holds no state or behavior.
 */
package org.semanticweb.kaon2;

class Marker2 {
}
