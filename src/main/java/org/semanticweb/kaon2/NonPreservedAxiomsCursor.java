package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

/**
 * A cursor over the axioms of a data store whose text the formatting of the store does not keep: the axioms whose
 * formatting cannot be preserved and, under {@link PreservedFormatting}, the axioms that have no entry in it. The
 * axioms are taken when the cursor is created; the text of an element is the axiom printed with the namespace
 * prefixes of the formatting.
 */
public class NonPreservedAxiomsCursor implements FormattingElementCursor {
    protected final DataStore m_dataStore;
    protected final List<Axiom> m_axioms;
    /** The position: -1 is before the first element, m_axioms.size() after the last. */
    protected int m_position;
    protected boolean m_closed;

    /**
     * A cursor over all non-preserved axioms of the data store.
     */
    public NonPreservedAxiomsCursor(DataStore dataStore) throws KAON2Exception {
        this(dataStore,Axiom.class);
    }

    /**
     * A cursor over the non-preserved axioms of the data store that are instances of the given type.
     */
    public NonPreservedAxiomsCursor(DataStore dataStore,Class<?> axiomType) throws KAON2Exception {
        this(dataStore,collectAxioms(dataStore,axiomType));
    }

    /**
     * A cursor over the given axioms of the data store.
     */
    protected NonPreservedAxiomsCursor(DataStore dataStore,List<Axiom> axioms) {
        m_dataStore=dataStore;
        // The list is copied, so delete never changes the caller's list.
        m_axioms=new ArrayList<Axiom>(axioms);
        m_position=-1;
    }

    protected static List<Axiom> collectAxioms(DataStore dataStore,Class<?> axiomType) throws KAON2Exception {
        Map<String,Indexed> conditions=new HashMap<String,Indexed>();
        // Only axioms of this type are fetched; Axiom.class fetches all.
        conditions.put(AxiomAccessors.AXIOM_TYPES_CONDITION,new SingleValueHolder(axiomType));
        Set<Axiom> axioms=dataStore.getObjects(conditions);
        OntologyFormatting formatting=dataStore.getFormatting();
        List<Axiom> result=new ArrayList<Axiom>();
        // The list is a snapshot; later changes to the store do not show in the cursor.
        for (Axiom axiom : axioms)
            if (!isPreserved(formatting,axiom))
                result.add(axiom);
        return result;
    }

    protected static boolean isPreserved(OntologyFormatting formatting,Axiom axiom) throws KAON2Exception {
        // An axiom whose formatting cannot be preserved is listed under any formatting.
        if (!formatting.canPreserveFormattingForAxiom(axiom))
            return false;
        if (formatting instanceof PreservedFormatting) {
            PreservedFormatting preservedFormatting=(PreservedFormatting)formatting;
            // Entries are read here and inserted in setCurrentText while holding the monitor of
            // the formatting.
            synchronized (preservedFormatting) {
                // findEntry gives -1 when the axiom has no entry.
                return preservedFormatting.findEntry(axiom)!=-1;
            }
        }
        // Under any other formatting, an axiom whose formatting can be preserved counts as
        // preserved and is left out.
        return true;
    }

    protected void checkOpen() throws KAON2Exception {
        if (m_closed)
            throw new KAON2Exception(String.valueOf(m_dataStore.getPhysicalURI()));
    }

    protected void checkOnElement() throws KAON2Exception {
        checkOpen();
        // -1 and m_axioms.size() are the positions before the first and after the last element,
        // with no current axiom.
        if (m_position<0 || m_position>=m_axioms.size())
            throw new KAON2Exception(String.valueOf(m_position));
    }

    public boolean afterLast() throws KAON2Exception {
        checkOpen();
        return m_position>=m_axioms.size();
    }

    public boolean beforeFirst() throws KAON2Exception {
        checkOpen();
        return m_position<0;
    }

    public void next() throws KAON2Exception {
        checkOpen();
        // Stops at m_axioms.size(), so calling next after the last element does nothing. previous
        // likewise stops at -1.
        if (m_position<m_axioms.size())
            m_position++;
    }

    public void previous() throws KAON2Exception {
        checkOpen();
        if (m_position>=0)
            m_position--;
    }

    public void goToAxiom(Axiom axiom) throws KAON2Exception {
        checkOpen();
        // Matches by equals; an axiom not in the snapshot, or already deleted from it, throws.
        int index=m_axioms.indexOf(axiom);
        if (index==-1)
            throw new KAON2Exception(String.valueOf(axiom));
        m_position=index;
    }

    public void goToBeforeFirst() throws KAON2Exception {
        checkOpen();
        m_position=-1;
    }

    public void goToAfterLast() throws KAON2Exception {
        checkOpen();
        m_position=m_axioms.size();
    }

    /**
     * Removes the current element from the cursor, and with <code>fullAxiomSet</code> its axiom from the data
     * store. The cursor then stands on the element after it.
     */
    public void delete(boolean fullAxiomSet) throws KAON2Exception {
        checkOnElement();
        Axiom axiom=m_axioms.get(m_position);
        if (fullAxiomSet)
            m_dataStore.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.REMOVE)));
        // Later elements shift down one place, so the position now names the next one. After
        // deleting the last element it equals m_axioms.size(), after the last.
        m_axioms.remove(m_position);
    }

    public Axiom getCurrentAxiom() throws KAON2Exception {
        checkOnElement();
        return m_axioms.get(m_position);
    }

    public String getCurrentText() throws KAON2Exception {
        checkOnElement();
        StringBuffer buffer=new StringBuffer();
        // The text is printed from the axiom on every call; a text given through setCurrentText is
        // not read here.
        m_axioms.get(m_position).toString(buffer,m_dataStore.getFormatting().getNamespaces());
        return buffer.toString();
    }

    /**
     * Gives the current axiom a text: under {@link PreservedFormatting}, an axiom whose formatting can be preserved
     * gets an entry with this text at the end of the source and so becomes preserved.
     *
     * @throws KAON2Exception   if the formatting of the data store cannot keep the text of the axiom
     */
    public void setCurrentText(String text) throws KAON2Exception {
        checkOnElement();
        Axiom axiom=m_axioms.get(m_position);
        OntologyFormatting formatting=m_dataStore.getFormatting();
        // Only PreservedFormatting can hold a text, and only for axioms whose formatting it can
        // preserve.
        if (!(formatting instanceof PreservedFormatting) || !formatting.canPreserveFormattingForAxiom(axiom))
            throw new KAON2Exception(String.valueOf(axiom));
        PreservedFormatting preservedFormatting=(PreservedFormatting)formatting;
        synchronized (preservedFormatting) {
            int entry=preservedFormatting.findEntry(axiom);
            if (entry==-1)
                entry=preservedFormatting.insertEntry(axiom,-1,false);
            // Each entry takes SLOT_STRIDE slots and its text is in the second. With a stride of
            // 4, entry 2 keeps its text at slot 9.
            preservedFormatting.m_slots[entry*PreservedFormatting.SLOT_STRIDE+1]=text;
        }
    }

    public void close() {
        // Only sets the flag; closing twice is harmless.
        m_closed=true;
    }

}
