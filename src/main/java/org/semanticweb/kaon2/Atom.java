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
        return this.right == TermFactory.TRUE;
    }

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

    public void appendTo( StringBuffer buf ) {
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
        empty = Collections.emptyList();
    }

}
