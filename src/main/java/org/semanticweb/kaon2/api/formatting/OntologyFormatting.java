package org.semanticweb.kaon2.api.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * The formatting of an ontology's source: the name of its format, its namespace prefixes and, where
 * formatting is preserved, the text of each axiom and the whitespace between axioms, in source order.
 * An axiom of <code>null</code> in the whitespace methods stands for the start or the end of the source.
 */
public interface OntologyFormatting {

    /**
     * @return                  the name of the format of the ontology
     * @throws KAON2Exception   if an error occurs
     */
    public String getFormatName() throws KAON2Exception;

    /**
     * @return                  true if the text of the axioms is kept
     * @throws KAON2Exception   if an error occurs
     */
    public boolean formattingPreservationEnabled() throws KAON2Exception;

    /**
     * @param axiom             an axiom
     * @return                  true if the text of the axiom can be kept
     * @throws KAON2Exception   if an error occurs
     */
    public boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception;

    /**
     * @return                  the namespace prefixes of the source
     * @throws KAON2Exception   if an error occurs
     */
    public Namespaces getNamespaces() throws KAON2Exception;

    /**
     * Registers a namespace prefix; a null URI removes the prefix.
     *
     * @param prefix            the prefix
     * @param uri               the namespace URI, or null
     * @throws KAON2Exception   if an error occurs
     */
    public void registerNamespacePrefix(String prefix,String uri) throws KAON2Exception;

    /**
     * @param axiom             an axiom
     * @return                  the text kept for the axiom, or null
     * @throws KAON2Exception   if an error occurs
     */
    public String getAxiomText(Axiom axiom) throws KAON2Exception;

    /**
     * @param axiom             an axiom of the ontology
     * @param text              the text for the axiom
     * @throws KAON2Exception   if the axiom has no place in the formatting
     */
    public void setAxiomText(Axiom axiom,String text) throws KAON2Exception;

    /**
     * Inserts whitespace in front of an axiom.
     *
     * @throws KAON2Exception   if the axiom has no place in the formatting
     */
    public void addWhitespaceBefore(Axiom axiom,String whitespace) throws KAON2Exception;

    /**
     * Inserts whitespace after an axiom.
     *
     * @throws KAON2Exception   if the axiom has no place in the formatting
     */
    public void addWhitespaceAfter(Axiom axiom,String whitespace) throws KAON2Exception;

    /**
     * Deletes the whitespace in front of an axiom.
     *
     * @throws KAON2Exception   if the axiom has no place in the formatting
     */
    public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception;

    /**
     * Deletes the whitespace after an axiom.
     *
     * @throws KAON2Exception   if the axiom has no place in the formatting
     */
    public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception;

    /**
     * @return                  a cursor over the axioms whose text is kept, and the whitespace between them, in source order
     * @throws KAON2Exception   if an error occurs
     */
    public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception;

    /**
     * @return                  a cursor over the axioms of the ontology whose text is not kept
     * @throws KAON2Exception   if an error occurs
     */
    public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception;

    /**
     * Forgets all kept text.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void clear() throws KAON2Exception;

}
