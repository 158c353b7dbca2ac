package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The order of the literals of a clause. A literal is greater than another one when it is deeper, then
 * when its left term is greater, then when it is negative and the other one is positive, then when its
 * right term is greater. The literals of a clause are kept in descending order, so its first literal is
 * its maximal one.
 */
public final class ClauseComparators {
    /** compares two literals; a positive result means that the first one is the greater one */
    public static final Comparator<Atom> LITERAL_COMPARATOR=new Comparator<Atom>() {
        public int compare(Atom atom1,Atom atom2) {
            // Deeper literals are greater. Literals of equal depth are compared by their left
            // terms.
            int result=atom1.getDepth()-atom2.getDepth();
            if (result!=0)
                return result;
            result=compareTerms(atom1.getLeft(),atom2.getLeft());
            if (result!=0)
                return result;
            if (atom1.isPositive()!=atom2.isPositive())
                return atom1.isPositive() ? -1 : 1;
            return compareTerms(atom1.getRight(),atom2.getRight());
        }
    };

    /** sorts literals into descending order */
    protected static final Comparator<Atom> DESCENDING=new ReverseClauseComparator();

    private ClauseComparators() {
    }

    /**
     * A total order of terms regardless of marking: variables are smaller than other terms and ordered by
     * index; other terms are ordered by depth, then by symbol, then by their arguments from left to right.
     */
    public static int compareTerms(Term2 term1,Term2 term2) {
        // Equal terms return 0 before the variable checks, so a variable compares equal to itself.
        if (term1.isEqual(term2))
            return 0;
        // Variables sort below every other term. Two variables compare by index, so index 2 comes
        // before index 5.
        if (term1.isVariable() || term2.isVariable()) {
            if (!term2.isVariable())
                return -1;
            if (!term1.isVariable())
                return 1;
            return ((VariableTerm)term1).getIndex()-((VariableTerm)term2).getIndex();
        }
        int result=term1.getDepth()-term2.getDepth();
        if (result!=0)
            return result;
        result=term1.getStart()-term2.getStart();
        if (result!=0)
            return result;
        // Past this check both terms have the same kind, so the loop below takes the same number
        // of copyWith parts from each.
        result=term1.getKind()-term2.getKind();
        if (result!=0)
            return result;
        for (int i=0;i<term1.getKind();i++) {
            result=compareTerms(term1.copyWith(i),term2.copyWith(i));
            if (result!=0)
                return result;
        }
        return 0;
    }

    /**
     * Sorts literals into descending order, the maximal literal first.
     */
    public static void sort(List<Atom> literals) {
        // Collections.sort is stable, so literals that compare equal keep their relative order.
        Collections.sort(literals,DESCENDING);
    }
}
