package org.semanticweb.kaon2;

import java.util.Collections;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * A cursor over the entries of a {@link PreservedFormatting} in source order: the axioms whose text is kept and
 * the whitespace between them. The source starts at the tail of the linked list of entries; the successor of an
 * entry in the source is its link at offset 2, its predecessor the link at offset 3. The cursor works on the live
 * entries, under the lock of the formatting.
 */
public class PreservedAxiomsCursor implements FormattingElementCursor {
    /**
     * -1 marks the end of the link list, so the cursor's own positions use -2 and -3.
     */
    protected static final int BEFORE_FIRST=-2;
    protected static final int AFTER_LAST=-3;

    protected final PreservedFormatting m_formatting;
    /** The current entry, or BEFORE_FIRST or AFTER_LAST. */
    protected int m_current;
    protected boolean m_closed;

    public PreservedAxiomsCursor(PreservedFormatting formatting) {
        m_formatting=formatting;
        m_current=BEFORE_FIRST;
    }

    protected void checkOpen() throws KAON2Exception {
        if (m_closed)
            throw new KAON2Exception(m_formatting.getFormatName());
    }

    protected void checkOnElement() throws KAON2Exception {
        checkOpen();
        // Both BEFORE_FIRST and AFTER_LAST are negative, so neither counts as an entry.
        if (m_current<0)
            throw new KAON2Exception(String.valueOf(m_current));
    }

    protected int successor(int entry) {
        // The links of entry e begin at e*ENTRY_STRIDE in m_links.
        return m_formatting.m_links[entry*PreservedFormatting.ENTRY_STRIDE+2];
    }

    protected int predecessor(int entry) {
        return m_formatting.m_links[entry*PreservedFormatting.ENTRY_STRIDE+3];
    }

    public boolean afterLast() throws KAON2Exception {
        checkOpen();
        return m_current==AFTER_LAST;
    }

    public boolean beforeFirst() throws KAON2Exception {
        checkOpen();
        return m_current==BEFORE_FIRST;
    }

    public void next() throws KAON2Exception {
        checkOpen();
        synchronized (m_formatting) {
            int entry;
            // next from after last stays there; from before first it starts at the tail, where
            // source order begins.
            if (m_current==AFTER_LAST)
                return;
            else if (m_current==BEFORE_FIRST)
                entry=m_formatting.m_tailIndex;
            else
                entry=successor(m_current);
            m_current=(entry==-1 ? AFTER_LAST : entry);
        }
    }

    public void previous() throws KAON2Exception {
        checkOpen();
        synchronized (m_formatting) {
            int entry;
            if (m_current==BEFORE_FIRST)
                return;
            else if (m_current==AFTER_LAST)
                entry=m_formatting.m_headIndex;
            else
                entry=predecessor(m_current);
            m_current=(entry==-1 ? BEFORE_FIRST : entry);
        }
    }

    public void goToAxiom(Axiom axiom) throws KAON2Exception {
        checkOpen();
        synchronized (m_formatting) {
            // The axiom goes through the resolver first, so it is looked up in the form the
            // entries hold; if no entry is found, the cursor does not move.
            int entry=m_formatting.findEntry(m_formatting.m_resolver.transform(axiom));
            if (entry==-1)
                throw new KAON2Exception(String.valueOf(axiom));
            m_current=entry;
        }
    }

    public void goToBeforeFirst() throws KAON2Exception {
        checkOpen();
        m_current=BEFORE_FIRST;
    }

    public void goToAfterLast() throws KAON2Exception {
        checkOpen();
        m_current=AFTER_LAST;
    }

    /**
     * Deletes the current entry; the cursor then stands on the entry after it. With <code>fullAxiomSet</code> the
     * axiom of the entry is removed from the data store as well (which removes its entry); otherwise only its text
     * is forgotten and the axiom stays in the data store, non-preserved.
     */
    public void delete(boolean fullAxiomSet) throws KAON2Exception {
        checkOnElement();
        Axiom axiom;
        int next;
        synchronized (m_formatting) {
            axiom=(Axiom)m_formatting.m_slots[m_current*PreservedFormatting.SLOT_STRIDE];
            // The successor is taken under the lock, before the entry can be removed.
            next=successor(m_current);
            // An entry without axiom, such as whitespace, is always removed here, whatever
            // fullAxiomSet says.
            if (axiom==null || !fullAxiomSet)
                m_formatting.removeEntry(m_current);
        }
        // Runs after the lock is released; the data store removal also removes the entry.
        if (axiom!=null && fullAxiomSet)
            m_formatting.m_dataStore.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.REMOVE)));
        // When the deleted entry was the last, the cursor stands after last.
        m_current=(next==-1 ? AFTER_LAST : next);
    }

    public Axiom getCurrentAxiom() throws KAON2Exception {
        checkOnElement();
        synchronized (m_formatting) {
            return (Axiom)m_formatting.m_slots[m_current*PreservedFormatting.SLOT_STRIDE];
        }
    }

    /**
     * @return  the kept text of the current entry; for an axiom that has no text yet (one added by a change), the
     *          axiom printed with the namespace prefixes of the formatting
     */
    public String getCurrentText() throws KAON2Exception {
        checkOnElement();
        synchronized (m_formatting) {
            int slot=m_current*PreservedFormatting.SLOT_STRIDE;
            String text=(String)m_formatting.m_slots[slot+1];
            Axiom axiom=(Axiom)m_formatting.m_slots[slot];
            // An entry with neither text nor axiom yields null.
            if (text==null && axiom!=null) {
                StringBuffer buffer=new StringBuffer();
                axiom.toString(buffer,m_formatting.m_namespaces);
                text=buffer.toString();
            }
            return text;
        }
    }

    public void setCurrentText(String text) throws KAON2Exception {
        checkOnElement();
        synchronized (m_formatting) {
            // The text is stored as given; a null text makes getCurrentText print the axiom again.
            m_formatting.m_slots[m_current*PreservedFormatting.SLOT_STRIDE+1]=text;
        }
    }

    public void close() {
        // Closing twice is harmless; after close, every method except close throws.
        m_closed=true;
    }

}
