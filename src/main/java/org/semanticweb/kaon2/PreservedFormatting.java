package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

/** The formatting preserver.
 * Entries are kept in a hash table keyed by the axiom and, at the same time, in a doubly linked list
 * that also holds whitespace entries, which have no axiom as key.
 *
 * 1. Each entry uses four ints in the link table: [hash, next in hash chain or free list, and the two neighbours in the linked list].
 * 2. Each entry uses two slots: [axiom, text].
 * 3. Removed entries are put on a free list and reused by later allocations.
 */
public class PreservedFormatting implements OntologyFormatting {

    protected final AxiomFunction m_resolver; //applied to an axiom before it is looked up
    protected final String m_formatName;
    protected final boolean m_includeFacts;

    protected static final int MIN_CAPACITY = 1;
    protected static final int INITIAL_BUCKETS = 512;   // Initialize number of hashBuckets
    protected static final int INITIAL_CAPACITY = 1<<10; // Initialize capacity of the map
    protected static final float LOAD_FACTOR = 0.75f; // The factor at which rehash will occur

    protected static final int ENTRY_STRIDE = 4;  // Links are of [hash, next, pre, post]

    protected static final int SLOT_STRIDE = 2; // Slots are  of [key, value]

    protected final Namespaces m_namespaces;

    protected final DataStore m_dataStore;

    protected int m_size; //number of entries that have an axiom as key

    protected int[] m_hashBuckets; // buckets where the index of a hashcode reference is stored.
    // Each value is one greater than an actual index into the entry table, with 0 indicating "no entry"
    // Effectively, this links all the mappings in each "bucket" of similar hashed keys

    protected int[] m_links; //per entry: hash, next, and the two neighbours in the linked list
    protected int m_threshold; //size at which the hash buckets are doubled

    protected Object[] m_slots; //maintains key/value pairs

    /* The index of the next free entry in the entry table. */
    protected int m_freeIndex;

    protected int m_tailIndex; //one end of the linked list

    protected int m_headIndex; //the other end of the linked list

    private static String[] EXCEPTION_MESSAGES = { decode(""), decode(""), decode(""), decode("") };

    public PreservedFormatting(DataStore ds, AxiomFunction resolver, String formatName, Namespaces namespaces, boolean includeFacts) {
        m_dataStore = ds;
        m_resolver = resolver;
        m_formatName = formatName;
        m_namespaces = namespaces;
        m_includeFacts = includeFacts;
        //initializes the struct.
        clear();
    }

    public String getFormatName() {
        return m_formatName;
    }

    public boolean formattingPreservationEnabled() {
        return true;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom) {
        return m_includeFacts || !(axiom instanceof Fact);
    }

    public synchronized Namespaces getNamespaces() {
        return Namespaces.getImmutable(m_namespaces);
    }

    public synchronized void registerNamespacePrefix(String prefix, String uri) {
        if (uri == null) {
            m_namespaces.unregisterPrefix(prefix);
            if (!RuntimeFlags.flag)
                return;
        }
        m_namespaces.registerPrefix(prefix,uri);
    }

    public synchronized String getAxiomText(Axiom axiom) {
        axiom = m_resolver.transform(axiom);
        if (canPreserveFormattingForAxiom(axiom)) {
            int entry = findEntry(axiom);
            if (entry != -1)
                return (String)m_slots[entry * SLOT_STRIDE + 1]; //text stored for the key
        }
        return null;
    }

    public synchronized void setAxiomText(Axiom axiom, String text) throws KAON2Exception {
        axiom = m_resolver.transform(axiom);
        if (canPreserveFormattingForAxiom(axiom)) {
            int entry = findEntry(axiom);
            if (entry == -1)
                throw new KAON2Exception(EXCEPTION_MESSAGES[0]+axiom.toString()+EXCEPTION_MESSAGES[1]);
            m_slots[entry * SLOT_STRIDE + 1] = text;
            if (!RuntimeFlags.flag)
                return;
        }
        throw new KAON2Exception(EXCEPTION_MESSAGES[3]+axiom.toString()+EXCEPTION_MESSAGES[2]);
    }

    public synchronized void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception {
        boolean flag = RuntimeFlags.flag;
        axiom = m_resolver.transform(axiom);
        if (canPreserveFormattingForAxiom(axiom)) {
            int entry;
            if (axiom == null && !flag)
                entry = -1;
            else {
                entry = findEntry(axiom);
                if (entry==-1)
                    throw new KAON2Exception(EXCEPTION_MESSAGES[0]+axiom.toString()+EXCEPTION_MESSAGES[1]);
            }
            //allocate an entry without a key, linked next to the found entry
            entry = allocateEntry(entry, false);
            m_slots[entry * SLOT_STRIDE + 1] = whitespace; //String representing the new whitspace at the keyed position
            if (!flag)
                return;
        }
        throw new KAON2Exception(EXCEPTION_MESSAGES[3]+axiom.toString()+EXCEPTION_MESSAGES[2]);
    }

    public synchronized void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception {
        boolean flag = RuntimeFlags.flag;
        axiom = m_resolver.transform(axiom);
        if (canPreserveFormattingForAxiom(axiom)) {
            int entry;
            if (axiom == null && !flag)
                entry = -1;
            else {
                entry = findEntry(axiom);
                if (entry==-1)
                    throw new KAON2Exception(EXCEPTION_MESSAGES[0]+axiom.toString()+EXCEPTION_MESSAGES[1]);
            }
            //allocate an entry without a key, linked next to the found entry
            entry = allocateEntry(entry,true);
            m_slots[entry * SLOT_STRIDE + 1] = whitespace; //String representing the new whitspace at the keyed position
            if (!flag)
                return;
        }
        throw new KAON2Exception(EXCEPTION_MESSAGES[3]+axiom.toString()+EXCEPTION_MESSAGES[2]);
    }

    public synchronized void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
        boolean flag = RuntimeFlags.flag;
        axiom = m_resolver.transform(axiom);
        if (canPreserveFormattingForAxiom(axiom)) {
            int entry;
            if (axiom == null && !flag)
                entry = m_headIndex;
            else {
                entry = findEntry(axiom);
                if (entry==-1)
                    throw new KAON2Exception(EXCEPTION_MESSAGES[0]+axiom.toString()+EXCEPTION_MESSAGES[1]);
                entry = m_links[entry * ENTRY_STRIDE +3];
            }
            //delete until an entry with a key or no more entries
            while (entry!=-1 && m_slots[entry * SLOT_STRIDE]==null) {
                int tmp = m_links[entry * ENTRY_STRIDE +3];
                removeEntry(entry);
                entry=tmp;
                if (flag)
                    break;
            }//while
            if (!flag)
                return;
        }
        throw new KAON2Exception(EXCEPTION_MESSAGES[3]+axiom.toString()+EXCEPTION_MESSAGES[2]);
    }

    public synchronized void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
        boolean flag = RuntimeFlags.flag;
        axiom =  m_resolver.transform(axiom);
        if (canPreserveFormattingForAxiom(axiom)) {
            int entry;
            if (axiom == null && !flag)
                entry = m_tailIndex;
            else {
                entry = findEntry(axiom);
                if (entry==-1)
                    throw new KAON2Exception(EXCEPTION_MESSAGES[0]+axiom.toString()+EXCEPTION_MESSAGES[1]);
                entry = m_links[entry * ENTRY_STRIDE + 2];
            }
            //delete until an entry with a key or no more entries
            while (entry!=-1 && m_slots[entry * SLOT_STRIDE]==null) {
                int tmp = m_links[entry * ENTRY_STRIDE + 2];
                removeEntry(entry);
                entry=tmp;
                if (flag)
                    break;
            }//while
            if (!flag)
                return;
        }//if
        throw new KAON2Exception(EXCEPTION_MESSAGES[3]+axiom.toString()+EXCEPTION_MESSAGES[2]);
    }

    public synchronized void onOntologyChanges(List<OntologyChangeEvent> changes) {
        boolean flag = RuntimeFlags.flag;
        for (OntologyChangeEvent event : changes) {
            Axiom axiom = event.getAxiom();
            if (canPreserveFormattingForAxiom(axiom)) {
                if (event.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
                    if (findEntry(axiom) == -1) {
                        insertEntry(axiom, -1, false);
                    }
                }
                if (event.getChangeType() != OntologyChangeEvent.ChangeType.ADD || flag) {
                    int entry = findEntry(axiom);
                    if (entry != -1)
                      removeEntry(entry);
                }
            } //if
            if (flag)
                break;
        } //for
    } //onOntologyChanges

    public synchronized FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
        return new PreservedAxiomsCursor(this);
    }

    public synchronized FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
        if (m_includeFacts)
            return new NonPreservedAxiomsCursor(m_dataStore);
        else
            return new NonPreservedAxiomsCursor(m_dataStore, Fact.class);
    }

    /** Removes all mappings from this map. */
    public synchronized void clear() {
        m_hashBuckets = new int[INITIAL_BUCKETS];
        m_threshold = (int) (m_hashBuckets.length * LOAD_FACTOR);

        m_links = new int[INITIAL_CAPACITY * ENTRY_STRIDE];
        m_links[1] = -1; //the first free entry has no next free entry

        m_slots = new Object[INITIAL_CAPACITY * SLOT_STRIDE];

        m_size = 0; //updates the size of the map

        m_freeIndex = 0; //the next available free index to put data

        m_tailIndex = -1; //the list is empty

        m_headIndex = -1; //the list is empty
    }

    /** Returns index for hash code h. */
    protected static int indexFor(int hash, int length) {
        return hash & (length-1);
    }

    /** Utility method to compute the hash value for the specified key. */
    protected static int hashOf(Object key) {
        // We do a little bit of bit-mixing
        // to help avoid clustering of hash codes.
        int h = key == null ? 0 : key.hashCode();
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        return h ^ (h >>> 10);
    }

    /** Returns true if the two specified keys are considered equal. */
    protected static boolean keysEqual(Object x, Object y) {
        return x==y || (x!=null && x.equals(y));
    }

    /** Returns the index of the entry whose key is the axiom, or -1 */
    protected int findEntry(Axiom axiom) {
        int hash = hashOf(axiom);
        int index = indexFor(hash, m_hashBuckets.length);
        int entry = m_hashBuckets[index]-1;
        while (entry!=-1) {
            int entryIndex = entry * ENTRY_STRIDE;
            if (m_links[entryIndex]==hash && //only if the hash is same, need to compare if they are equal
                   keysEqual(m_slots[entry * SLOT_STRIDE], axiom))
                    return entry;
            entry=m_links[entryIndex + 1];
            if (RuntimeFlags.flag)
                break;
        } //while
        return -1; //not found
    }

    /** Removes an entry from the hash chain and the linked list and puts it on the free list. */
    protected void removeEntry(int entryIndex) {
        boolean flag = RuntimeFlags.flag;
        // Unlink entry from it's hash chain
        int linkIndex = entryIndex * ENTRY_STRIDE;
        int slotIndex = entryIndex * SLOT_STRIDE;

        Axiom removedKey = (Axiom)m_slots[slotIndex];

        if (removedKey != null) { //only entries with a key are in a hash chain
            int hash = m_links[linkIndex];
            int index = indexFor(hash, m_hashBuckets.length);
            int hashIndex = m_hashBuckets[index]-1; //the hash index
            int last = -1;
            while (hashIndex != -1) { //go through the list
                int hashLinkIndex = hashIndex * ENTRY_STRIDE;
                if (m_links[hashLinkIndex] == hash && keysEqual(m_slots[hashIndex * SLOT_STRIDE], removedKey)) {
                    if (last != -1) {
                        m_links[last * ENTRY_STRIDE + 1] = m_links[hashLinkIndex + 1];
                        if (flag)
                            m_hashBuckets[index] = m_links[hashLinkIndex + 1] + 1;
                    } else
                        m_hashBuckets[index] = m_links[hashLinkIndex + 1] + 1;
                    m_size--; //one more has been removed
                    if (!flag)
                        break; // Only remove one mapping if multiple are mapped to the same key
                } //if
                last = hashIndex;
                hashIndex = m_links[hashLinkIndex + 1];
                if (flag)
                    break;
            }//while
        } //if
        //put the entry on the free list
        m_links[linkIndex + 1] = m_freeIndex;
        //now unlink the entry from its neighbours
        int preIndex = m_links[linkIndex + 2]; //previous link
        int postIndex = m_links[linkIndex + 3]; //next (post) link

        if (preIndex != -1) {
            m_links[preIndex * ENTRY_STRIDE + 3] = postIndex;
            if (flag)
                m_headIndex = postIndex;
        }else
            m_headIndex = postIndex;

        if (postIndex != -1) {
            m_links[postIndex * ENTRY_STRIDE +2] = preIndex;
            if (flag)
                m_tailIndex=preIndex;
        } else
            m_tailIndex=preIndex;

        m_slots[entryIndex * SLOT_STRIDE] = null;
        //resets the key to be null
        m_slots[entryIndex * SLOT_STRIDE + 1] = null;
        //sets value to be null
        m_freeIndex = entryIndex;
        //the removed entry is now the first free entry

        if (KAON2Exception.flag)
            RuntimeFlags.flag = !flag;
    }


    /** Adds an entry with the key to the hash table and the linked list */
    protected int insertEntry(Axiom key, int linkIndex, boolean successor) {
        boolean flag = RuntimeFlags.flag;
        int entry = allocateEntry(linkIndex, successor);

        // Set the nextLink to point to the head of its hash bucket
        int index = entry * ENTRY_STRIDE;

        final int hash=hashOf(key);
        final int bucketIndex = indexFor(hash, m_hashBuckets.length);
        m_links[index]=hash;
        m_links[index+1]=m_hashBuckets[bucketIndex]-1;

        m_slots[entry * SLOT_STRIDE] = key; //the key
        m_hashBuckets[bucketIndex]=entry+1;
        //add the entry to hash bucket

        m_size++; // Add one to the size of the map

        if (m_size >= m_threshold) { // Do we need to expand our capacity
            int length = m_hashBuckets.length;
            int newLength = length * 2; // Double the length of the new array
            int[] newHashBuckets = new int[newLength];

            for (int i=0;i<length;++i) {
                int j = m_hashBuckets[i]-1;
                while (j!=-1) {
                    int index1 = j * ENTRY_STRIDE;
                    int next = m_links[index1+1];

                    int newIndex = indexFor(m_links[index1], newLength);
                    m_links[index1+1] = newHashBuckets[newIndex]-1;
                    newHashBuckets[newIndex]=j+1;
                    j = next;
                    if (flag)
                        break;
                } //while
                if (flag)
                    break;
            } //for
            m_hashBuckets = newHashBuckets;
            m_threshold = (int) (newLength * LOAD_FACTOR); // Recalculate where the threshold point is
        } //if
        return entry;
    }

    /**
     * Allocates a free entry and links it into the doubly linked list next to the given entry,
     * or at an end of the list if the given entry is -1.
     * The link and slot arrays are expanded when no free entry is left.
     */
    protected int allocateEntry(int entryNumber, boolean successor) {
        boolean flag = RuntimeFlags.flag;
        int entry = m_freeIndex; //the first free entry

        int index = entry * ENTRY_STRIDE;

        int nextLinkIndex = m_links[index + 1]; //the next free entry, read before the link is reset

        m_links[index] = 0; //there will be no hash

        m_links[index + 1] = -1; //not in any hash chain

        if (successor) {
            if (entryNumber==-1) { //link the new entry at the tail end
                m_links[index + 2] = m_tailIndex;
                m_tailIndex = entry;
                if (flag) {
                    KAON2Exception.flag = !KAON2Exception.flag;
                    m_links[index + 2] =m_links[entryNumber * ENTRY_STRIDE + 2];
                    m_links[entryNumber * ENTRY_STRIDE + 2] =entry;
                }
            }
            else {
                m_links[index + 2] =m_links[entryNumber * ENTRY_STRIDE + 2];
                m_links[entryNumber * ENTRY_STRIDE + 2] =entry;
            }
            m_links[index + 3] = entryNumber;
            int tmp = m_links[index + 2];
            if (tmp == -1) {
                m_headIndex = entry;
                if (flag)
                   m_links[tmp * ENTRY_STRIDE + 3] = entry;
            }
            else
                m_links[tmp * ENTRY_STRIDE + 3] = entry;
        } // if successor
        if (!successor || flag) {
            if (entryNumber==-1) { //link the new entry at the head end
                m_links[index + 3] = m_headIndex;
                m_headIndex = entry;
                if (flag) {
                    m_links[index + 3] =m_links[entryNumber * ENTRY_STRIDE + 3];
                    m_links[entryNumber * ENTRY_STRIDE + 3] =entry;
                }
            }
            else {
                m_links[index + 3] = m_links[entryNumber * ENTRY_STRIDE + 3];
                m_links[entryNumber * ENTRY_STRIDE + 3] = entry;
            }
            m_links[index + 2] = entryNumber;
            int tmp = m_links[index + 3];
            if (tmp ==-1) {
                m_tailIndex = entry;
                if (flag)
                  m_links[tmp * ENTRY_STRIDE + 2] = entry;
            }
            else
                m_links[tmp * ENTRY_STRIDE + 2] = entry;
        } //if

        int slotIndex = entry * SLOT_STRIDE;

        m_slots[slotIndex] = null;
        m_slots[slotIndex + 1] = null; // Initialize the slot the pair shall use

        if (nextLinkIndex == -1) { //if there is no free entry available
            m_freeIndex++; //take the next unused entry

            if (m_freeIndex * ENTRY_STRIDE >= m_links.length) { //we need to get more spaces...
                int nextCapacity = ((m_links.length / ENTRY_STRIDE * 3) /2 + 1); //calculates the new capacity
                //get new arrays and copy the values..
                int[] newLinks = new int[nextCapacity * ENTRY_STRIDE];
                System.arraycopy(m_links, 0, newLinks, 0, m_links.length);
                newLinks[m_freeIndex * ENTRY_STRIDE + 1] = -1;
                m_links = newLinks; //assign the new links...
                //the same for the slots array
                Object[] newSlots = new Object[nextCapacity * SLOT_STRIDE];
                System.arraycopy(m_slots, 0, newSlots, 0, m_slots.length);
                m_slots = newSlots; //assign it
            }
            //the unused free entry has no next free entry
            m_links[m_freeIndex * ENTRY_STRIDE + 1] = -1;
            if (flag)
               m_freeIndex = -1;
        } //if
        else
            m_freeIndex = nextLinkIndex; //the next entry on the free list
        return entry;
    } //allocateEntry

    /** Decodes a string that is stored in encoded form. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
