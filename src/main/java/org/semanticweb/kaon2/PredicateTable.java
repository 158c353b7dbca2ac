/*
 * Holds a single-column set of tuples for one predicate, keyed through a hash table built over a
 * tuple store. Rows are added through matches, which first maps values to their equivalence-class
 * representatives when equivalences are present and then inserts; the child-editing methods
 * rebuild the whole row set by copying from other tables. createNode returns either a frame-style
 * node or a cursor over the stored rows, optionally reporting to a listener. The returned Listener
 * re-inserts the representatives of symbols that were removed.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;

public class PredicateTable extends AbstractPredicateNode {

    /**
     * A one-slot out parameter that findOrInsert writes; it is shared by matches and contains, so
     * it only holds a meaningful value right after one of those calls.
     */
    private final boolean[] matchFlag=new boolean[1];
    protected final TupleStore index;
    protected final TupleHashTable lookup;

    protected static final boolean[] trueFlags=new boolean[] { true };
    protected static final boolean[] falseFlags=new boolean[] { false };
    protected static final Object[] scratch=new Object[1];

    public PredicateTable(Predicate predicate, AbstractNodeRegistry resolver, boolean negated, int arity) {
        super(predicate,resolver,negated);
        // The store is sized for the given arity with a capacity argument of 1.
        index=new TupleStore(arity,1);
        lookup=new TupleHashTable(index);
    }

    public BindingIterator createNode(RuleVisitor listener, BindingContext bindingContext, boolean[] filterFlags, int[][] columnMatrix)
    throws KAON2Exception {
       // Column mappings are not supported, and filter flags, when given, must have exactly one
       // entry.
       if (columnMatrix!=null && columnMatrix.length!=0) throw new KAON2Exception(messages[1]);
       if (filterFlags!=null && filterFlags.length!=1) throw new KAON2Exception(messages[0]);
       // A true flag yields a frame-style node, while a false or missing flag yields a cursor over
       // the stored rows; each comes in a listener-reporting variant.
       if (filterFlags!=null && filterFlags[0]) {
           if (listener==null) return new FrameContext(this);
           else return new ListenerRegistration(this,listener);
       } else {
           if (listener==null) return new TableCursor(this,index);
           else return new ListeningTableCursor(this,listener,index);
       }
    }

    public boolean matches(Object[] values) {
        // Values are rewritten to their representatives before the lookup, so equivalent symbols
        // collapse onto one stored row.
        if (equivalences!=null) equivalences.representatives(values,1);
        lookup.findOrInsert(values,matchFlag);
        // Inserts the values if absent and returns the negation of the flag findOrInsert reports,
        // the opposite of contains.
        return !matchFlag[0];
    }

    public boolean accepts(Object[] values) {
        // A pure lookup: unlike matches and contains, it never inserts.
        return lookup.find(values)!=-1;
    }

    public boolean contains(Object[] values) {
        lookup.findOrInsert(values,matchFlag);
        // Also inserts when absent, but does not map values to representatives first.
        return matchFlag[0];
    }

    public boolean find(Object[] values) {
        // Removes the row and reports whether it was present.
        return (lookup.remove(values)!=-1);
    }

    @Override
    public void setColumns(int[] flags) { }

    @Override
    public void reset() {
        // Only the hash table and the round counters are cleared here.
        lookup.clear();
        resetRounds();
    }

    @Override
    public int getCount() {
        return index.size();
    }

    @Override
    public boolean isFinished() {
        // A fresh cursor is opened each time; the table counts as finished when that cursor starts
        // past the last row.
        RangeCursor cursor=index.openCursor();
        cursor.open();
        return cursor.isAfterLast();
    }

    @Override
    public void close() {
        reset();
    }

    /**
     * Creates a copy of this table and registers it in the registry.
     */
    @Override
    public AbstractLiteralNode withNode(PredicateNodeRegistry registry) {
        // The copy gets this table's capacity, then removeChild(this) copies this table's rows
        // into it before it is registered.
        PredicateTable copy=new PredicateTable(predicate,registry,negated,index.getCapacity());
        copy.removeChild(this);
        registry.register(copy);
        return copy;
    }

    /** Makes the rows of this table those of the child. */
    @Override
    public void addChild(AbstractLiteralNode child) {
        reset();
        // Clearing first means the result holds only the child's rows, with no rows of its own
        // left over.
        copyRows((PredicateTable)child,null);
    }

    /** Adds the rows of the child. */
    @Override
    public void removeChild(AbstractLiteralNode child) {
        copyRows((PredicateTable)child,null);
    }

    /** Removes all rows. */
    @Override
    public void replaceChild(AbstractLiteralNode child) {
        reset();
    }

    /** Makes the rows of this table those of the child. */
    @Override
    public void insertChild(AbstractLiteralNode child) {
        addChild(child);
    }

    /** Makes the rows of this table those of the first child that are not rows of the second child. */
    @Override
    public void swapChild(AbstractLiteralNode child1,AbstractLiteralNode child2) {
        reset();
        copyRows((PredicateTable)child1,(PredicateTable)child2);
    }

    protected void copyRows(PredicateTable child,PredicateTable excluded) {
        // The row array is fetched once before opening and is refilled by the cursor on each step,
        // so each iteration reads the current row through it.
        RangeCursor cursor=child.index.openCursor();
        Object[] row=cursor.getRow();
        cursor.open();
        while (!cursor.isAfterLast()) {
            // Rows that the excluded table holds are skipped, which gives the set difference used
            // by swapChild; insertion goes through matches, so duplicates are stored once.
            if (excluded==null || !excluded.accepts(row))
                matches(row);
            cursor.next();
        }
    }

    /**
     * Creates the operator that replaces the symbols that lost their equivalence class by the representatives.
     */
    @Override
    public Listener createNode(InterruptFlag interruptFlag, BindingContext context, final EquivalenceClasses equivalences, TableCache cache, TupleComparator updateComparator, final List<Object> arguments, final boolean[] partialBinding) {
        return new Listener() {
            public void execute() throws KAON2Exception {
                // One single-slot array is reused for every argument.
                Object[] value=new Object[1];
                for (int i=0;i<arguments.size();i++) {
                    value[0]=arguments.get(i);
                    // Only arguments that were present are replaced: the symbol is removed, then
                    // its representative is inserted, and partialBinding[0] is set when matches
                    // returns true for it.
                    if (find(value)) {
                        value[0]=equivalences.representative(value[0]);
                        if (matches(value))
                            partialBinding[0]=true;
                    }
                }
            }
            public void accept(Event event) {
            }
        };
    }

    private static String[] messages;

    static {
        // The two messages are the errors createNode throws for bad filter flags and column
        // matrices.
        messages=new String[2];
        messages[0]=decode("");
        messages[1]=decode("");
    }

    // Strings are stored masked with a rotating XOR key.
    private static String decode(String masked) {
        // Same position-mod-5 XOR as in the other classes, but with this class's own five keys.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 73; break;
                case 1: key = 51; break;
                case 2: key = 122; break;
                case 3: key = 6; break;
                default: key = 74; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
