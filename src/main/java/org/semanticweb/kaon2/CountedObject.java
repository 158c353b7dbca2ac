package org.semanticweb.kaon2;

import java.io.Serializable;

/*
 * Base class for objects carrying a numeric id.
 */
public abstract class CountedObject implements Serializable {
    public CountedObject() {
        this.id=0;  // unknown instance 0
    }
    
    public CountedObject(boolean increment) {
        this.id=++instanceCounter;
    }
    
    public CountedObject(int id) {
        this.id=id;
    }
    
    /** Get the id of this instance. */
    public final int getId() {
        return id;
    }
    
    /** Counter for instances, used to get a new id. */
    protected static volatile int instanceCounter=0;

    /** Id of this instance. */
    protected final transient int id;
}
