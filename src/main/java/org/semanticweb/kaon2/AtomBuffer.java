package org.semanticweb.kaon2;

import java.util.List;

/**
 * Hands out slices of shared arrays to hold the literals of clauses: after {@link #reserve} or
 * {@link #loadAtoms}, the slice starts at {@link #atomStart} in {@link #atoms}.
 */
public final class AtomBuffer {
    protected static final int CHUNK_SIZE=4096;

    protected Atom[] atoms;
    protected int atomStart;
    protected int used;

    public AtomBuffer() {
        resetAtoms();
    }

    public void resetAtoms() {
        // Resetting abandons the current array, and with it every slice handed out.
        atoms=new Atom[CHUNK_SIZE];
        atomStart=0;
        used=0;
    }

    /**
     * Reserves a slice of the given length.
     */
    public void reserve(int length) {
        // When a slice does not fit, a new array is started instead of growing this one, so
        // earlier slices never move.
        if (used+length>atoms.length) {
            // A slice longer than CHUNK_SIZE gets an array of exactly its length: reserve(5000)
            // allocates 5000 slots.
            atoms=new Atom[Math.max(CHUNK_SIZE,length)];
            used=0;
        }
        atomStart=used;
        used+=length;
    }

    /**
     * Copies the given literals into a new slice.
     */
    public void loadAtoms(List<Atom> literals) {
        reserve(literals.size());
        for (int i=0;i<literals.size();i++)
            atoms[atomStart+i]=literals.get(i);
    }
}
