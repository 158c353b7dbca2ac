/*
 * Declares no members, so implementing it only tags a class with this type.
 */
package org.semanticweb.kaon2;

public interface Marker {
}
