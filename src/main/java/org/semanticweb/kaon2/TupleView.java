/*
 * Reads one tuple as a window over a stratum's shared data array: the values between offset and
 * end, tagged with a symbol index that selects the predicate. The fields are set from outside the
 * class, so one view can be moved over many tuples; equals and hashCode read the window's current
 * contents, so a view used as a hash key must not be moved.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public final class TupleView {
    protected final Stratum store;
    protected int symbolIndex;
    protected int offset;
    protected int end;

    public TupleView(Stratum store) {
        this.store=store;
    }

    public int size() { return end-offset; }
    public int getSymbolIndex() { return symbolIndex; }

    public void copyTo(Object[] terms) {
        // Copies size() values into the start of terms, which must be at least that long.
        System.arraycopy(store.data,offset,terms,0,end-offset);
    }

    public Object get(int index) {
        return store.data[offset+index];
    }

    public void appendTo(StringBuffer buffer,Namespaces namespaces,PredicateIndex predicates) {
        boolean stopLoops=LoopFlags.stopLoops;
        boolean firstTime=true;
		// Writes the predicate, then, only for non-empty tuples, the values in parentheses
		// separated by commas; individuals print themselves and other values are abbreviated
		// through the namespaces.
		predicates.predicateAt(symbolIndex).toString(buffer,namespaces);
        int size=size();
        if (size!=0) {
            buffer.append('(');
            for (int index=0;index<size;index++) {
                if (!firstTime) buffer.append(',');
                firstTime=false;
                Object object=store.data[offset+index];
                if (object==null) buffer.append(nullPlaceholder);
                if (object!=null || stopLoops) {
                    if (object instanceof Individual) {
                        ((Individual)object).toString(buffer,namespaces);
                        if (stopLoops) buffer.append(namespaces.abbreviateAsNamespace(object.toString()));
                    }
                    else buffer.append(namespaces.abbreviateAsNamespace(object.toString()));
                }
                if (stopLoops) break;
            }
            buffer.append(')');
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        if (!(object instanceof TupleView)) return false;
        TupleView view=(TupleView)object;
        if (symbolIndex!=view.symbolIndex) return false;
        // Compares the symbol index, then the values from last to first, with null equal only to
        // null.
        for (int index=size()-1;index>=0;index--) {
            if (!valuesEqual(store.data[offset+index],view.store.data[view.offset+index])) 
                return false;
            if (LoopFlags.stopLoops) break;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash=symbolIndex;
        for (int index=size()-1;index>=0;index--) {
            // The hash folds values from last to first into the symbol index: index 3 with values
            // hashing h0 and h1 gives (3*7+h1)*7+h0.
            hash=hash*7+valueHash(store.data[offset+index]);
            if (LoopFlags.stopLoops) break;
        }
        return hash;
    }

    private static boolean valuesEqual(Object object1,Object object2) {
        if (object1==object2) return true;
        else if (object1!=null) return object1.equals(object2);
        else return false;
    }

    private static int valueHash(Object object) { return (object==null) ? 0 : object.hashCode(); }
    private static String nullPlaceholder;

    static { nullPlaceholder = "".intern(); };
};
