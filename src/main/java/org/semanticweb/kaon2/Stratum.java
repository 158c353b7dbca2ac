package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Builds the ground disjunction that one match of a rule body derives: the atoms of the rule head together with the
 * atoms of the disjunctions that the matched body tuples depend on.
 * <p>
 * A tuple of a predicate with extra columns (see {@link AbstractLiteralNode#hasExtraColumns()}) holds in its last
 * two columns a reference to a disjunction stored in a {@link TableCache}: the tuple holds, or one of the atoms of
 * that disjunction holds. A stored disjunction is a chain of atoms: each atom is a row of the {@link PredicateRow} of
 * its predicate, whose last two columns name the row and the key of the next atom of the chain.
 */
public final class Stratum {

    /** The predicates of the program. */
    protected final PredicateIndex predicates;
    /** The arguments of the atoms, one atom after the other. */
    Object[] data=new Object[32];
    /**
     * This is the number of used slots of data; the atoms occupy data[0..dataSize-1] back to back.
     */
    protected int dataSize;
    /** The atoms of the disjunction, without repetitions. */
    protected final List<TupleView> atoms=new ArrayList<TupleView>();

    public Stratum(PredicateIndex predicates) {
        this.predicates=predicates;
    }

    public void clear() {
        // The used slots are cleared so no arguments stay referenced, and the capacity is kept for
        // the next disjunction.
        Arrays.fill(data,0,dataSize,null);
        dataSize=0;
        atoms.clear();
    }

    /**
     * @return the number of atoms of the disjunction
     */
    public int size() {
        return atoms.size();
    }

    public TupleView getAtom(int index) {
        return atoms.get(index);
    }

    /**
     * Adds the atoms of the disjunctions the rows depend on.
     *
     * @param rows for each body tuple, the row of the first atom of its disjunction, or <code>null</code>
     * @param keys for each body tuple, the key of the first atom of its disjunction
     */
    public void setRows(TupleComparator comparator,PredicateRow[] rows,Integer[] keys) {
        for (int index=0;index<rows.length;index++) {
            PredicateRow row=rows[index];
            Integer key=keys[index];
            // The loop follows the chain up to its last atom, whose next row and key are null.
            while (row!=null && key!=null) {
                int arity=row.getPredicate().getArity();
                Object[] buffer=row.loadArguments(key.intValue());
                addAtom(row.getIndex(),buffer,arity);
                row=(PredicateRow)buffer[arity];
                key=(Integer)buffer[arity+1];
            }
        }
    }

    /**
     * Adds an atom: the predicate with the given index applied to the first arguments of the values.
     */
    public void addTuple(TupleComparator comparator,int predicateIndex,Object[] values) {
        addAtom(predicateIndex,values,predicates.predicateAt(predicateIndex).getArity());
    }

    protected void addAtom(int predicateIndex,Object[] values,int arity) {
        if (dataSize+arity>data.length)
            data=Arrays.copyOf(data,Math.max(data.length*2,dataSize+arity));
        // The arguments are written at the free end before the check. A repeated atom has them
        // cleared again and leaves dataSize unchanged, so those slots are reused.
        System.arraycopy(values,0,data,dataSize,arity);
        TupleView atom=new TupleView(this);
        atom.symbolIndex=predicateIndex;
        atom.offset=dataSize;
        atom.end=dataSize+arity;
        if (atoms.contains(atom))
            Arrays.fill(data,dataSize,dataSize+arity,null);
        else {
            atoms.add(atom);
            dataSize+=arity;
        }
    }

    /**
     * Checks whether one of the atoms is known to hold without a condition.
     */
    public boolean isSatisfied(PredicateTableResolver plan,BindingContext database,TableCache cache) throws KAON2Exception {
        for (TupleView atom : atoms) {
            // A predicate without a table cannot show the atom holding, so it is skipped.
            BindingIterator table=plan.getTable(database,atom.getSymbolIndex());
            if (table==null)
                continue;
            int arity=atom.size();
            // The atom's arguments become the bindings of the query.
            atom.copyTo(table.getBindings());
            table.open();
            try {
                Object[] row=table.getRow();
                while (!table.isAfterLast()) {
                    // A row holds without a condition if the table has no extra columns or its
                    // condition row is null.
                    if (row.length==arity || row[arity]==null)
                        return true;
                    table.next();
                }
            }
            finally {
                table.close();
            }
        }
        return false;
    }

    /**
     * Derives the disjunction: a single atom is added as a tuple without a condition; otherwise the disjunction is
     * stored in the cache and each atom is added with the rest of the disjunction as its condition.
     *
     * @return <code>true</code> if a tuple was added
     */
    public boolean apply(Bound[] criteria,TableCache cache) throws KAON2Exception {
        int size=atoms.size();
        if (size==0)
            throw new KAON2Exception("The rules derive an empty disjunction: the facts are inconsistent.");
        TupleView[] sorted=atoms.toArray(new TupleView[size]);
        // Sorting makes equal sets of atoms produce equal chains.
        if (size>1)
            Arrays.sort(sorted,ORDER);
        boolean changed=false;
        for (int index=0;index<size;index++) {
            TupleView atom=sorted[index];
            int arity=atom.size();
            PredicateRow nextRow=null;
            Integer nextKey=null;
            // This builds, from the back, a chain of every other atom in sorted order. For three
            // atoms and index 1 it stores sorted[2], then sorted[0] pointing to it, so the chain
            // starts at sorted[0]. Each atom gets its own chain, so three atoms store six entries.
            for (int other=size-1;other>=0;other--)
                if (other!=index) {
                    TupleView link=sorted[other];
                    PredicateRow row=cache.getEntry(link.getSymbolIndex());
                    Object[] entry=new Object[link.size()+2];
                    link.copyTo(entry);
                    entry[link.size()]=nextRow;
                    entry[link.size()+1]=nextKey;
                    nextKey=Integer.valueOf(row.add(entry,null));
                    nextRow=row;
                }
            Bound target=criteria[atom.getSymbolIndex()];
            // The tuple takes the full width of the target node, extra columns included.
            Object[] tuple=new Object[((AbstractLiteralNode)target).getWidth()];
            atom.copyTo(tuple);
            // A single atom leaves the extra columns null, which isSatisfied reads as holding
            // without a condition.
            if (size>1) {
                tuple[arity]=nextRow;
                tuple[arity+1]=nextKey;
            }
            if (target.matches(tuple))
                changed=true;
        }
        return changed;
    }

    /** A canonical order of atoms, so that equal disjunctions are stored as equal chains. */
    protected static final TupleComparator ORDER=new TupleComparator();
}
