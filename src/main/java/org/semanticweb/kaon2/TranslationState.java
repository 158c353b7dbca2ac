/*
 * Gives object and data properties integer indices from one shared counter, so no two properties
 * in a state get the same index. Each property keeps its index once it has one. It also gathers
 * data ranges and two one-way flags, complete and marked. The copy constructor gives the copy its
 * own collections, so later allocations in either state do not affect the other.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Stores allocated property indices, registered data ranges and state flags.
 */
public final class TranslationState {
    
    protected final Map<ObjectProperty,Integer> objectPropertyIndices; // the index for each object property
    protected final Map<DataProperty,Integer> dataPropertyIndices; // the index for each data property
    protected final Set<DataRange> dataRanges; // all registered data ranges
    protected int nextIndex; // the next index to be allocated for object and data properties
    protected boolean indexed; // true if nextIndex was incremented at least once
    /**
     * Set once through setComplete and never cleared by this class.
     */
    protected boolean complete;
    /**
     * Set once through mark and never cleared by this class.
     */
    protected boolean marked;
    
    public TranslationState() {
        objectPropertyIndices=new HashMap<ObjectProperty,Integer>();
        dataPropertyIndices=new HashMap<DataProperty,Integer>();
        dataRanges=new HashSet<DataRange>();
        nextIndex=0;
        indexed=false;
        complete=false;
        marked=false;
    }
    
    /**
     * The maps and the set are new collections holding the same properties and ranges, so adding
     * to the copy leaves the original unchanged.
     */
    public TranslationState(TranslationState original) {
        objectPropertyIndices=new HashMap<ObjectProperty,Integer>(original.objectPropertyIndices);
        dataPropertyIndices=new HashMap<DataProperty,Integer>(original.dataPropertyIndices);
        dataRanges=new HashSet<DataRange>(original.dataRanges);
        nextIndex=original.nextIndex;
        indexed=original.indexed;
        complete=original.complete;
        marked=original.marked;
    }
    
    public boolean isIndexed() {
        return indexed;
    }
    
    /**
     * Returns the current value and then increments, so the first call gives 0 and the second
     * gives 1.
     */
    public int allocateIndex() {
        indexed=true;
        int result=nextIndex;
        nextIndex++;
        return result;
    }
    
    /**
     * An index is allocated only on first lookup. For example, object property P then data
     * property D get 0 and 1, and a second lookup of P returns 0 again.
     */
    public int getObjectPropertyIndex(ObjectProperty objectProperty) {
        Integer index=objectPropertyIndices.get(objectProperty);
        if (index==null) {
            index=allocateIndex();
            objectPropertyIndices.put(objectProperty,index);
        }
        return index;
    }
    
    public int getDataPropertyIndex(DataProperty dataProperty) {
        Integer index=dataPropertyIndices.get(dataProperty);
        if (index==null) {
            index=allocateIndex();
            dataPropertyIndices.put(dataProperty,index);
        }
        return index;
    }
    
    public boolean isComplete() {
        return complete;
    }
    
    public void setComplete() {
        complete=true;
    }
    
    public boolean isMarked() {
        return marked;
    }
    
    public void mark() {
        marked=true;
    }
    
    public void addDataRange(DataRange dataRange) {
        dataRanges.add(dataRange);
    }
    
    public Set<DataRange> getDataRanges() {
        // Returns the live set, so callers see later additions and can modify it.
        return dataRanges;
    }
}
