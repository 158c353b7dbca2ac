package org.semanticweb.kaon2.api.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over the elements of an ontology's formatting: the axioms together with the text that
 * stands for each of them. It is positioned on one element, before the first or after the last.
 */
public interface FormattingElementCursor {

    /**
     * @return                  true if the cursor stands after the last element
     * @throws KAON2Exception   if an error occurs
     */
    public boolean afterLast() throws KAON2Exception;

    /**
     * @return                  true if the cursor stands before the first element
     * @throws KAON2Exception   if an error occurs
     */
    public boolean beforeFirst() throws KAON2Exception;

    /**
     * Moves to the next element.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void next() throws KAON2Exception;

    /**
     * Moves to the previous element.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void previous() throws KAON2Exception;

    /**
     * Moves to the element of the given axiom.
     *
     * @param axiom             the axiom
     * @throws KAON2Exception   if the axiom has no element in this cursor
     */
    public void goToAxiom(Axiom axiom) throws KAON2Exception;

    /**
     * @throws KAON2Exception   if an error occurs
     */
    public void goToBeforeFirst() throws KAON2Exception;

    /**
     * @throws KAON2Exception   if an error occurs
     */
    public void goToAfterLast() throws KAON2Exception;

    /**
     * Deletes the current element.
     *
     * @param fullAxiomSet      whether the axiom of the element is removed as well
     * @throws KAON2Exception   if an error occurs
     */
    public void delete(boolean fullAxiomSet) throws KAON2Exception;

    /**
     * @return                  the axiom of the current element, or null for whitespace
     * @throws KAON2Exception   if an error occurs
     */
    public Axiom getCurrentAxiom() throws KAON2Exception;

    /**
     * @return                  the text of the current element
     * @throws KAON2Exception   if an error occurs
     */
    public String getCurrentText() throws KAON2Exception;

    /**
     * @param text              the new text of the current element
     * @throws KAON2Exception   if an error occurs
     */
    public void setCurrentText(String text) throws KAON2Exception;

    /**
     * Closes the cursor.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void close() throws KAON2Exception;

}
