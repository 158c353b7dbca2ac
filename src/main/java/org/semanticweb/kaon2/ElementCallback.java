package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Receives the description that a description element of an OWL/XML document stands for; see
 * {@link OwlXmlParser#handleDescriptionElement}.
 */
public interface ElementCallback {

    /**
     * @param description   the description read
     */
    public void addRestriction(Description description);

}
