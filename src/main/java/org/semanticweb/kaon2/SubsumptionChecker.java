/*
 * Orders two Term2 values recursively: equal headers give EQUAL, variables are decided by a flag,
 * and other terms by end position and then by their arguments. compareDeep and its two helpers
 * take each argument through copyWith(i) and call compare on it again. INSTANCE is shared, and the
 * class has no instance fields.
 */
package org.semanticweb.kaon2;

/**
 * Compares two terms by a recursive ordering.
 */
public class SubsumptionChecker {
    public static final SubsumptionChecker INSTANCE = new SubsumptionChecker();

    protected SubsumptionChecker() {
    }

    public final Comparison compare(Term2 term1, Term2 term2) {
        // first, compare the headers
        if (term1.hasSameHeader(term2))
            return Comparison.EQUAL;
        // then, handle variable terms
        else if (term2 instanceof VariableTerm) {
            // When term2 is a variable, term1 is GREATER unless it has the flag; this branch also
            // applies when both are variables.
            if (!term1.hasFlag())
                return Comparison.GREATER;
            else
                return Comparison.LESS;
        }
        else if (term1 instanceof VariableTerm)
            return Comparison.LESS;
        // finally, compare general terms
        else {
            // A larger end position wins outright, e.g. ends 7 and 5 give GREATER; only equal ends
            // reach compareDeep.
            int table1EndPos = term1.getEnd();
            int table2EndPos = term2.getEnd();
            // compare depending on the end positions
            if (table1EndPos > table2EndPos)
                return Comparison.GREATER;
            else if (table1EndPos < table2EndPos)
                return Comparison.LESS;
            else
                return compareDeep(term1, term2);
        }
    }

    protected final Comparison compareDeep(Term2 term1, Term2 term2) {
        // A larger start means term1 must beat every argument of term2; a smaller start means one
        // argument of term1 must reach term2.
        if (term1.getStart() > term2.getStart())
            return compareAllFrom(0, term1, term2);
        else if (term1.getStart() == term2.getStart()) {
            int size = term1.getKind();
            // With equal starts, the first argument pair with different headers decides which
            // helper checks the remaining arguments.
            for (int i = 0; i < size; ++i) {
                final Term2 arg1 = term1.copyWith(i);
                final Term2 arg2 = term2.copyWith(i);
                if (arg1.hasSameHeader(arg2) == false) {
                    if (compare(arg1, arg2) == Comparison.GREATER)
                        return compareAllFrom(i+1, term1, term2);
                    else
                        return compareAnyFrom(i+1, term1, term2);
                }
            }
            // this point should never be reached
            throw new IllegalStateException(message);
        } else
            return compareAnyFrom(0, term1, term2);
    }

    /**
     * GREATER only when table1 is GREATER than each argument of table2 from offset on; an empty
     * range gives GREATER.
     */
    protected final Comparison compareAllFrom(int offset, Term2 table1, Term2 table2) {
        int size = table2.getKind();
        for (int i=offset; i<size; ++i)
            if (compare(table1,table2.copyWith(i))!=Comparison.GREATER)
                return Comparison.LESS;
        return Comparison.GREATER;
    }

    /**
     * GREATER as soon as one argument of table1 from offset on is GREATER than or EQUAL to table2;
     * an empty range gives LESS.
     */
    protected final Comparison compareAnyFrom(int offset, Term2 table1, Term2 table2) {
        Comparison comp;
        int size = table1.getKind();
        for (int i=offset; i<size; ++i) {
            comp = compare(table1.copyWith(i), table2);
            if (comp == Comparison.GREATER || comp == Comparison.EQUAL)
                return Comparison.GREATER;
        }
        return Comparison.LESS;
    }

    /**
     * Decodes a string by XOR-ing each character with a key chosen by its position.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Built once when the class loads and used only as the text of compareDeep's
     * IllegalStateException.
     */
    private static String message = decode("");
}
