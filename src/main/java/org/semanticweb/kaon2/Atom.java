/*
 * Represents a clause literal as an equation between two Term2 values with a polarity. A predicate
 * atom is encoded with the shared TermFactory.top as its right side, so isPredicateAtom is a
 * reference check. The structural tests isEqual, isVariantOf, isTrivial and isTautology delegate
 * to the terms. isMarked and getDepth walk the argument terms through copyWith. The two appendTo
 * overloads render the literal, and the second passes a TermFactory down to the terms.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.List;

public class Atom {

    protected final boolean positive;
    protected final Term2 left;
    protected final Term2 right;
    private static String separator;
    public static final List<Atom> empty;

    public Atom( boolean positive, Term2 left, Term2 right ) {
        this.positive = positive;
        this.left = left;
        this.right = right;
    }

    public final boolean isPositive() {
        return this.positive;
    }

    public final Term2 getLeft() {
        return this.left;
    }

    public final Term2 getRight() {
        return this.right;
    }

    public final boolean isPredicateAtom() {
        return this.right == TermFactory.top;
    }

    /**
     * A positive literal is trivial when both sides are equal terms; a negative one only when its
     * left side is a variable and SubsumptionChecker reports the two sides EQUAL.
     */
    public final boolean isTrivial() {
        if( this.positive )
            return this.left.isEqual( this.right );
        else
            return this.left.isVariable() && SubsumptionChecker.INSTANCE.compare( this.left, this.right ) == Comparison.EQUAL;
    }

    public final boolean isEqual( Atom atom ) {
        return this.positive == atom.positive && this.left.isEqual( atom.left ) && this.right.isEqual( atom.right );
    }

    public final boolean isVariantOf( Atom atom ) {
        return this.positive == atom.positive && this.left.isVariantOf( atom.left ) && this.right.isVariantOf( atom.right );
    }

    /**
     * Returns whether this literal makes its clause valid: a positive equation between equal terms.
     */
    public final boolean isTautology() {
        return this.positive && this.left.isEqual( this.right );
    }

    /**
     * Returns whether this literal is an atom of a binary predicate.
     */
    public final boolean isBinary() {
        return this.isPredicateAtom() && this.left.getKind() == 2;
    }

    /**
     * Returns whether some term of this literal is marked, that is, was introduced by a substitution.
     */
    public final boolean isMarked() {
        // The right side of a predicate atom is the top constant, so it is skipped.
        return containsMarked( this.left ) || ( !this.isPredicateAtom() && containsMarked( this.right ) );
    }

    /**
     * Variables never count as marked. A non-variable term counts as marked when its own
     * isPositive is true; otherwise its getKind() sub-terms are searched depth first, stopping at
     * the first marked one.
     */
    protected static boolean containsMarked( Term2 term ) {
        if( term.isVariable() )
            return false;
        if( term.isPositive() )
            return true;
        for( int i = 0; i < term.getKind(); i++ )
            if( containsMarked( term.copyWith( i ) ) )
                return true;
        return false;
    }

    /**
     * Returns the depth of this literal: the depth of the deepest argument of its predicate, or of the deeper side of an equation.
     */
    public final int getDepth() {
        // The predicate symbol itself does not count, only its arguments, so a predicate atom with
        // no arguments has depth 0.
        if( this.isPredicateAtom() ) {
            int depth = 0;
            for( int i = 0; i < this.left.getKind(); i++ )
                depth = Math.max( depth, this.left.copyWith( i ).getDepth() );
            return depth;
        }
        else
            return Math.max( this.left.getDepth(), this.right.getDepth() );
    }

    @Override
    public boolean equals( Object that ) {
        return that instanceof Atom && this.isEqual( (Atom)that );
    }

    @Override
    public int hashCode() {
        // The hash depends on the identity of the two term headers, not on their contents: the
        // left identity hash times 7, plus the right one, plus 1 for a positive literal.
        return System.identityHashCode( this.left.getHeader() ) * 7 + System.identityHashCode( this.right.getHeader() ) + ( this.positive ? 1 : 0 );
    }

    public void appendTo( StringBuffer buf ) {
        // Clause.mode is read once. When it is zero, a predicate atom prints as an optional '!'
        // followed by its left term. An equation prints as left, then '=' when positive or
        // Atom.separator when negative, then right.
        int obfuscationFlags = Clause.mode;
        if( this.isPredicateAtom() ) {
            if( !this.isPositive() )
                buf.append( "!" );
            this.left.appendTo( buf, false );
            if( obfuscationFlags == 0 )
                return;
        }
        this.left.appendTo( buf, false );
        if( this.isPositive() ) {
            buf.append( '=' );
            if( obfuscationFlags != 0 )
                buf.append( Atom.separator );
        }
        else
            buf.append( Atom.separator );
        this.right.appendTo( buf, false );
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        this.appendTo( buf );
        return buf.toString();
    }

    /**
     * Same layout as appendTo(StringBuffer), with the TermFactory handed to each term's appendTo.
     */
    public void appendTo( StringBuffer buf, TermFactory termFactory ) {
        int obfuscationFlags = Clause.mode;
        if( this.isPredicateAtom() ) {
            if( !this.isPositive() )
                buf.append( "!" );
            this.left.appendTo( buf, false, termFactory );
            if( obfuscationFlags == 0 )
                return;
        }
        this.left.appendTo( buf, false, termFactory );
        if( this.isPositive() ) {
            buf.append( '=' );
            if( obfuscationFlags != 0 )
                buf.append( Atom.separator );
        }
        else
            buf.append( Atom.separator );
        this.right.appendTo( buf, false, termFactory );
    }

    public String format( TermFactory termFactory ) {
        StringBuffer buf = new StringBuffer();
        this.appendTo( buf, termFactory );
        return buf.toString();
    }

    static {
        Atom.separator = "".intern();
        // Collections.emptyList returns an immutable list, and this one instance is shared by
        // every caller.
        empty = Collections.emptyList();
    }

}
