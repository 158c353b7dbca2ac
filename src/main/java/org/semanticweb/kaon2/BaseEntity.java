/*
 * Adds nothing to Base; its protected constructor limits creation to subclasses and this package.
 */
package org.semanticweb.kaon2;

public class BaseEntity extends Base {
    protected BaseEntity() {
    }
}
