package org.semanticweb.kaon2;

import java.util.List;

/**
 * Hands out slices of shared arrays to hold the premises of clauses: after {@link #loadClauses}, the
 * slice starts at {@link #clauseStart} in {@link #clauses}.
 */
public final class ClauseBuffer {
    protected static final int CHUNK_SIZE=4096;

    protected Clause[] clauses;
    protected int clauseStart;
    protected int used;

    public ClauseBuffer() {
        resetClauses();
    }

    public void resetClauses() {
        clauses=new Clause[CHUNK_SIZE];
        clauseStart=0;
        used=0;
    }

    /**
     * Copies the given clauses into a new slice.
     */
    public void loadClauses(List<Clause> premises) {
        int length=premises.size();
        // A slice that does not fit starts a new array; the array is not grown. Example: with used
        // 4000 and 200 premises, the new array has 4096 slots and the slice starts at 0. Lists
        // longer than CHUNK_SIZE get an array of exactly their size.
        if (used+length>clauses.length) {
            clauses=new Clause[Math.max(CHUNK_SIZE,length)];
            used=0;
        }
        clauseStart=used;
        used+=length;
        for (int i=0;i<length;i++)
            clauses[clauseStart+i]=premises.get(i);
    }
}
